/*
 * Checks the start chain: the launcher shows a privacy dialog unless consent is stored. Agreeing
 * stores consent and opens LingYeSplashActivity, while refusing finishes with nothing started. The
 * splash then starts FlutterHomeActivity exactly once, whether its ad closes after the countdown
 * or fails to load for lack of room. Preferences are cleared before each test so consent never
 * carries over.
 */
package com.pelvitix.live2d.wallpaper

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import com.pelvitix.live2d.wallpaper.advertise.LingYeSplashActivity
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val splashName = LingYeSplashActivity::class.java.name

    @Before
    fun clean() {
        MyPreferenceUtil.preferences = PreferenceManager.getDefaultSharedPreferences(App.mContext)
            .also { it.edit().clear().commit() }
    }

    private fun start(i: Intent) = Robolectric.buildActivity(
        Class.forName(i.component!!.className).asSubclass(Activity::class.java), i).setup().get()

    private fun launch() = start(App.mContext.packageManager.getLaunchIntentForPackage(App.mContext.packageName)!!)

    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    private fun tap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()

    private fun assertHomeOnce(splash: Activity) {
        // Three seconds cover the test ad's one-second countdown; a second next() returning null
        // proves home was started only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(FlutterHomeActivity::class.java.name, next(splash).component!!.className)
        assertNull(next(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreeGoesOnToSplashThenHomeOnAdClose() {
        val launcher = launch()
        tap(R.id.btn_enter)
        assertTrue(MyPreferenceUtil.AGREEPRIVACY && launcher.isFinishing)
        val splash = start(next(launcher))
        assertTrue(splash is LingYeSplashActivity)
        // Right after the splash starts, the ad is still counting down, so nothing has been
        // started yet.
        assertNull(next(splash))
        assertHomeOnce(splash)
    }

    @Test
    fun refuseFinishes() {
        val launcher = launch()
        tap(R.id.btn_exit)
        assertTrue(launcher.isFinishing)
        assertNull(next(launcher))
    }

    @Test
    fun storedConsentSkipsDialog() {
        MyPreferenceUtil.AGREEPRIVACY = true
        val launcher = launch()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(splashName, next(launcher).component!!.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun adErrorOnNoRoomGoesHomeOnce() {
        val c = Robolectric.buildActivity(LingYeSplashActivity::class.java).create()
        // With the container gone before start, the ad gets a zero width or height, which the test
        // SDK answers with an error; the splash must still go home, once.
        c.get().flSplash.visibility = View.GONE
        c.start().resume().visible()
        assertHomeOnce(c.get())
    }
}
