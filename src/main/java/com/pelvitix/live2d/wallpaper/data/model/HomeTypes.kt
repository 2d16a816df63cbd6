/*
 * Defines a closed set of seven home categories, each pairing a value string with a display name.
 */
package com.pelvitix.live2d.wallpaper.data.model

sealed class HomeTypes(val value: String, val name: String) {

    object Recommend : HomeTypes("recommend", "推荐")

    object Latest : HomeTypes("latest", "最新")

    object Live2d : HomeTypes("live2d", "L2D")

    object Animation : HomeTypes("video", "动态")

    object Static : HomeTypes("image", "静态")

    object Favorite : HomeTypes("favorite", "收藏")

    object More : HomeTypes("more", "更多")




    companion object {
        /**
         * Builds a new list on each call, in this fixed order.
         */
        fun allTypes(): ArrayList<HomeTypes> = arrayListOf(
            Recommend,
            Latest,
            Live2d,
            Animation,
            Static,
            Favorite,
            More,
        )

        /**
         * Index i here matches index i of allTypes, so a title position maps straight back to its
         * type.
         */
        fun allTitles(): List<String> = allTypes().map { it.name }
    }
}
