/*
 * Shared download helper reached through getInstance. downloadFile and prepareAssets both run
 * their work on TaskUtil's background pool and report to their listener or adapter through
 * TaskUtil.runInUi. download streams a URL into a file, replacing any earlier content, and unzip
 * expands an archive beneath a folder.
 */
package com.pelvitix.live2d.wallpaper.manager

import com.pelvitix.live2d.wallpaper.live2d.common.utils.TaskUtil
import com.pelvitix.live2d.wallpaper.utils.getFileName
import java.io.File
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Downloads files and model zips on a background thread; listeners are told on the main thread.
 */
class AssetsMgr {

    interface DownloadListener {
        fun onSuccess(file: File)

        /**
         * file may hold a partial download.
         */
        fun onFail(file: File, e: Exception)
    }

    /**
     * Both hooks default to doing nothing, so callers override only the ones they need.
     */
    abstract class SimpleAssetsAdapter {
        open fun onComplete() {}
        open fun onError() {}
    }

    /**
     * Returns true for any existing path, whether a file or a folder.
     */
    fun checkDirExit(path: String) = File(path).exists()

    /**
     * Downloads url into dir under the url's file name.
     */
    fun downloadFile(url: String, dir: String, listener: DownloadListener) {
        val file = File(dir, getFileName(url, true))
        TaskUtil.runInReadOrNetwork {
            try {
                download(url, file)
                TaskUtil.runInUi { listener.onSuccess(file) }
            } catch (e: Exception) {
                TaskUtil.runInUi { listener.onFail(file, e) }
            }
        }
    }

    /**
     * Completes at once when targetDir already holds the model; otherwise downloads each zip (as
     * "<id>.zip" beside targetDir) and unzips it into targetDir. A failure removes targetDir.
     */
    fun prepareAssets(targetDir: String, urls: List<String>, id: String, adapter: SimpleAssetsAdapter) {
        val dir = File(targetDir)
        // list() returns null when the folder is missing, which counts as empty and leads to a
        // download. Any entry at all counts as ready, which is why a failure below deletes the
        // folder.
        if (!dir.list().isNullOrEmpty()) {
            TaskUtil.runInUi { adapter.onComplete() }
            return
        }
        TaskUtil.runInReadOrNetwork {
            // All urls share this one zip file, overwritten by each url in turn and deleted in
            // finally. Later archives overwrite same-named entries from earlier ones, and an empty
            // urls list completes at once.
            val zip = File(dir.parentFile, "$id.zip")
            try {
                for (url in urls) {
                    download(url, zip)
                    unzip(zip, dir)
                }
                TaskUtil.runInUi { adapter.onComplete() }
            } catch (e: Exception) {
                e.printStackTrace()
                dir.deleteRecursively()
                TaskUtil.runInUi { adapter.onError() }
            } finally {
                zip.delete()
            }
        }
    }

    private fun download(url: String, file: File) {
        file.parentFile?.mkdirs()
        // HttpURLConnection 在 4xx/5xx 时 getInputStream 抛出 IOException
        URL(url).openConnection().getInputStream().use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
    }

    private fun unzip(zip: File, dir: File) {
        ZipInputStream(zip.inputStream().buffered()).use { zis ->
            var entry = zis.nextEntry
            while (entry != null) {
                val file = File(dir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    // Parent folders are made for each file because an archive may list files
                    // without their folder entries.
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zis.copyTo(it) }
                }
                entry = zis.nextEntry
            }
        }
    }

    companion object {
        private val instance = AssetsMgr()

        fun getInstance() = instance
    }
}
