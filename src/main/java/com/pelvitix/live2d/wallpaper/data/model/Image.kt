/*
 * Image model holding a URL with its width and height.
 */
package com.pelvitix.live2d.wallpaper.data.model

data class Image(
    val url: String,
    val width: Int,
    val height: Int,
) : Model()
