/*
 * Moves work between threads. runInUi targets the main looper, and runInReadOrNetwork uses one
 * shared cached pool that starts threads as needed and reuses idle ones, so background tasks may
 * run at the same time in any order.
 */
package com.pelvitix.live2d.wallpaper.live2d.common.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object TaskUtil {
    private val handler = Handler(Looper.getMainLooper())
    private val executor = Executors.newCachedThreadPool()

    /**
     * Runs on the main thread, at once when already on it.
     */
    fun runInUi(task: () -> Unit) {
        // Off the main thread the task is posted, so it runs later and the caller does not wait
        // for it.
        if (Looper.myLooper() == Looper.getMainLooper()) task() else handler.post { task() }
    }

    /**
     * Runs on a background thread, for file and network work.
     */
    fun runInReadOrNetwork(task: () -> Unit) {
        executor.execute { task() }
    }
}
