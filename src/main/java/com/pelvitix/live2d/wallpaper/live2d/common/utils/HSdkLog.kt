/*
 * Sends debug, info and error messages to Logcat, all under the single tag "HSdk".
 */
package com.pelvitix.live2d.wallpaper.live2d.common.utils

import android.util.Log

object HSdkLog {
    private const val TAG = "HSdk"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
