/*
 * Entry screen that routes to LingYeSplashActivity either at once or through MoePrivacyDialog,
 * depending on the stored AGREEPRIVACY flag.
 */
package com.pelvitix.live2d.wallpaper

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvitix.live2d.wallpaper.advertise.LingYeSplashActivity
import com.pelvitix.live2d.wallpaper.ui.customView.MoePrivacyDialog
import com.pelvitix.live2d.wallpaper.ui.customView.PrivacyDialogListener
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil

/**
 * 启动页：未同意隐私政策时先弹出同意框，同意后进入开屏广告，拒绝则退出。
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the flag is already true, the dialog is never created.
        if (MyPreferenceUtil.AGREEPRIVACY) {
            goOn()
            return
        }
        val dialog = MoePrivacyDialog(this, object : PrivacyDialogListener {
            override fun onAgree() = goOn()

            override fun onDisagree() = finish()
        })
        dialog.showButtons(this)
        dialog.showDialog()
    }

    /**
     * Calling finish right after startActivity drops the launcher from the back stack, so pressing
     * back on the splash does not return here.
     */
    private fun goOn() {
        startActivity(Intent(this, LingYeSplashActivity::class.java))
        finish()
    }
}
