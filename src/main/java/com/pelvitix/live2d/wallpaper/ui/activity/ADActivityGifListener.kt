/*
 * Glide listener for gif ads: failures are logged through HSdkLog with the model and the
 * exception, and both callbacks return false.
 */
package com.pelvitix.live2d.wallpaper.ui.activity

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog

/**
 * Logs a failed gif ad load; returning false lets Glide go on as usual.
 */
class ADActivityGifListener : RequestListener<GifDrawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
        HSdkLog.e("ad gif load failed: $model $e")
        return false
    }

    /**
     * Returns false on success too, so Glide shows the gif in its target and nothing is logged.
     */
    override fun onResourceReady(
        resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean,
    ) = false
}
