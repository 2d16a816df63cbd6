/*
 * ShowUtils calls dismiss with true whenever its loading dialog closes.
 */
package com.pelvitix.live2d.wallpaper.utils

/**
 * Told when ShowUtils' loading dialog is dismissed.
 */
interface DismissListener {
    fun dismiss(needDismiss: Boolean)
}
