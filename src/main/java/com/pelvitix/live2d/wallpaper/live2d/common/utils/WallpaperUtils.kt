/*
 * Queries and resets the device wallpaper through WallpaperManager. A static wallpaper has null
 * wallpaperInfo, so isLiveWallpaperRunning then gives false.
 */
package com.pelvitix.live2d.wallpaper.live2d.common.utils

import android.app.WallpaperManager
import android.content.Context
import java.io.IOException

object WallpaperUtils {

    /**
     * Whether the current wallpaper is a live wallpaper of packageName.
     */
    fun isLiveWallpaperRunning(context: Context, packageName: String) =
        WallpaperManager.getInstance(context).wallpaperInfo?.packageName == packageName

    /**
     * Resets the wallpaper to the system default; an IOException is only printed, not thrown.
     */
    fun clear(context: Context) {
        try {
            WallpaperManager.getInstance(context).clear()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
