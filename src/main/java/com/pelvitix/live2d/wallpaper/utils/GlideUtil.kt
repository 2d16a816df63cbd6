/*
 * Loads the url into the view with Glide, tied to the view's lifecycle.
 */
package com.pelvitix.live2d.wallpaper.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtil {

    fun loadCoverImage(imageView: ImageView, url: String) {
        Glide.with(imageView).load(url).into(imageView)
    }
}
