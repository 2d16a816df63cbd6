/*
 * Download callback for the ad video that logs through HSdkLog and, on failure, also deletes the
 * file.
 */
package com.pelvitix.live2d.wallpaper.ui.activity

import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog
import com.pelvitix.live2d.wallpaper.manager.AssetsMgr
import java.io.File

/**
 * Caches the video ad for the next launch.
 */
class ADActivityDownloadListener : AssetsMgr.DownloadListener {
    override fun onSuccess(file: File) {
        HSdkLog.d("ad download success: ${file.path}")
    }

    override fun onFail(file: File, e: Exception) {
        HSdkLog.e("ad download failed: ${file.path} $e")
        // 删除未下载完的文件，否则下次启动会当作已缓存播放
        file.delete()
    }
}
