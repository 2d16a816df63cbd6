/*
 * File and package helpers: splitting a path into name and parent, copying into public media
 * folders, converting dp to pixels, and launching or checking installed apps.
 */
package com.pelvitix.live2d.wallpaper.utils

import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Environment
import com.pelvitix.live2d.wallpaper.App
import java.io.File
import java.io.IOException

/**
 * The last path segment ("a/b/c.mp4" gives "c.mp4"), without its extension unless withExtension.
 */
fun getFileName(path: String, withExtension: Boolean): String {
    val name = path.substringAfterLast('/')
    // substringBeforeLast keeps the whole name when there is no dot and drops only the last part.
    // So "README" stays "README", and "c.tar.gz" gives "c.tar".
    return if (withExtension) name else name.substringBeforeLast('.')
}

/**
 * The parent folder as File.path writes it ("a/b/c.mp4" gives "a/b"), "" when there is none.
 */
fun getParentFilePath(path: String): String = File(path).parent ?: ""

/**
 * Copies the file into the public Pictures (images) or Movies folder and has it scanned.
 */
fun copyFile(path: String, fileName: String, isImage: Boolean): Boolean {
    val dir = Environment.getExternalStoragePublicDirectory(
        if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
    )
    return try {
        // Overwrites a same-named file. A missing source raises NoSuchFileException, which is an
        // IOException, so the result is false.
        val target = File(path).copyTo(File(dir, fileName), true)
        // Scanning is asynchronous, and true is returned without waiting for it.
        MediaScannerConnection.scanFile(App.mContext, arrayOf(target.path), null, null)
        true
    } catch (e: IOException) {
        false
    }
}

/**
 * Adding 0.5 before truncation rounds to the nearest pixel: 10 at density 2.625 is 26.25, which
 * gives 26.
 */
fun Int.dp(): Int = (this * App.mContext.resources.displayMetrics.density + 0.5f).toInt()

/**
 * Starts the app, throwing NameNotFoundException when it is not installed.
 */
fun openPackage(context: Context, packageName: String) {
    // The launch intent is also null for an installed app without a launcher activity, which
    // throws the same exception.
    val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        ?: throw PackageManager.NameNotFoundException(packageName)
    context.startActivity(intent)
}

fun checkPackInfo(context: Context, packageName: String): Boolean = try {
    context.packageManager.getPackageInfo(packageName, 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
