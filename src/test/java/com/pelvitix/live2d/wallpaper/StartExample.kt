/*
 * Walks the app's real start chain from the launcher intent and prints each step instead of
 * asserting: the privacy dialog's texts, the tap on its enter button, the splash screen, the
 * Flutter home screen and the reply of the action channel's 'channel' method. open builds whatever
 * activity an intent names, so the chain is followed without naming its classes. Preferences are
 * not cleared, and the run expects no stored consent, since StartTest shows the dialog is skipped
 * when consent is stored.
 */
package com.pelvitix.live2d.wallpaper

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.TextView
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartExample {
    private fun open(i: Intent): Activity = Robolectric.buildActivity(
        Class.forName(i.component!!.className).asSubclass(Activity::class.java), i).setup().get()
        .also { println("screen: ${it.javaClass.simpleName}") }

    @Test
    fun start() {
        MyPreferenceUtil.preferences = PreferenceManager.getDefaultSharedPreferences(App.mContext)
        val launcher = open(App.mContext.packageManager.getLaunchIntentForPackage(App.mContext.packageName)!!)
        val d = ShadowDialog.getLatestDialog()
        fun text(id: Int) = d.findViewById<TextView>(id)!!.text
        println("dialog: ${d.javaClass.simpleName}: ${text(R.id.tv_privacy_tips)} [${text(R.id.btn_exit)}] [${text(R.id.btn_enter)}]")
        println("tap: ${text(R.id.btn_enter)}")
        d.findViewById<TextView>(R.id.btn_enter)!!.performClick()
        val splash = open(shadowOf(launcher).nextStartedActivity)
        // Two seconds cover the test splash SDK's one-second countdown, after which the splash
        // starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val home = open(shadowOf(splash).nextStartedActivity) as FlutterActivity
        // Prints whichever of success, error or notImplemented the native handler answers.
        home.flutterEngine.dartExecutor.binaryMessenger.invokeMethod("channel:action", "channel", null,
            object : MethodChannel.Result {
                override fun success(r: Any?) = println("reply: $r")
                override fun error(c: String, m: String?, x: Any?) = println("error: $c $m")
                override fun notImplemented() = println("reply: not implemented")
            })
    }
}
