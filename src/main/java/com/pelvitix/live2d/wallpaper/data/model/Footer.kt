/*
 * List footer item carrying a load status, START_LOAD or FINISH_LOAD, typed as FOOTER's ordinal.
 */
package com.pelvitix.live2d.wallpaper.data.model

data class Footer(var status: Int,override var dataTypes: Int = DataType.FOOTER.ordinal) : Model() {

    companion object {
        /**
         * 开始加载
         */
        const val START_LOAD = 1

        /**
         * 当前已经加载完成，没有更多数据
         */
        const val FINISH_LOAD = 2
    }

}
