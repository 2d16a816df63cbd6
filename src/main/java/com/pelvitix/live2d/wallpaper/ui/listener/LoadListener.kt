/*
 * Declares a callback that receives LoadMessage values whose status is one of the seven integer
 * codes in the companion.
 */
package com.pelvitix.live2d.wallpaper.ui.listener

interface LoadListener {
    fun loadCallback(loadMessage: LoadMessage)

    /**
     * The defaults are status LOAD_ING and message "". block is an optional action that the
     * receiver may run.
     */
    data class LoadMessage(
        var status: Int = LOAD_ING, // 1:loading || 2:loadFinish || 3:loadError || 4:loadMoreing || 5:loadMoreFinish || 6:loadMoreErro || 7:noNetworkData
        var message: String? = "",
        var block: (() -> Unit)? = null
    )

    companion object {
        const val LOAD_ING = 1
        const val LOAD_FINISH = 2
        const val LOAD_ERROR = 3
        const val LOAD_MORE_ING = 4
        const val LOAD_MORE_FINISH = 5
        const val LOAD_MORE_ERROR = 6
        const val LOAD_NO_NETWORK_DATA_CODE = 7
    }
}
