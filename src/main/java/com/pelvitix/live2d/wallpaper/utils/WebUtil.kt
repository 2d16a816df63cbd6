/*
 * Opens a url with an ACTION_VIEW intent. Uri.parse does not validate the url, and only a missing
 * handler is caught, which becomes a toast through ShowUtils.
 */
package com.pelvitix.live2d.wallpaper.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object WebUtil {

    /**
     * Opens the url in a browser, or shows a toast when there is none.
     */
    fun openExplorer(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ShowUtils.showToast("没有可用的浏览器")
        }
    }
}
