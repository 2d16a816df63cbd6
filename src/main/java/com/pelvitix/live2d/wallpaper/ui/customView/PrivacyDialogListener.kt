/*
 * Callbacks that MoePrivacyDialog invokes on agree or exit.
 */
package com.pelvitix.live2d.wallpaper.ui.customView

interface PrivacyDialogListener {
    fun onAgree()
    fun onDisagree()
}
