/*
 * A one-method callback that takes a needDismiss flag.
 */
package com.pelvitix.live2d.wallpaper.ui.base

interface LoadingDismissListener {
    fun needDismiss(needDismiss: Boolean)
}
