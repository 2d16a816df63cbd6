/*
 * Robolectric tests of ADActivity, each started with an ADEntity page of type, url, jump url and
 * package. They check three things. An image ad goes home after at least five seconds, or at once
 * on skip, and only once. A click prefers the jump url, then an installed app, and otherwise shows
 * a toast, with the click also logged. An uncached video is downloaded into the cache and the next
 * launch plays the local file. Real time is waited on by polling with waitFor.
 */
package com.pelvitix.live2d.wallpaper

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.pelvitix.live2d.wallpaper.data.model.ADEntity
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import com.pelvitix.live2d.wallpaper.ui.activity.ADActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ADActivityTest {
    /**
     * No server is started for this address; the image tests check visibility and navigation, not
     * the picture.
     */
    private val url = "http://127.0.0.1:9/a.png"

    private fun start(type: String, u: String = url, jump: String? = null, pkg: String? = null): ADActivity {
        val i = Intent(RuntimeEnvironment.getApplication(), ADActivity::class.java)
            .putExtra("adData", ADEntity(ADEntity.Page(type, u, jump, pkg)))
        // setup() drives the activity through create, start and resume on the main looper.
        return Robolectric.buildActivity(ADActivity::class.java, i).setup().get()
    }

    /**
     * Pops the next started intent from the shadow, or null when none is left.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    // started intents but the timed jumps home
    private fun clicks(a: Activity) = generateSequence { next(a) }
        .filter { it.component?.className != FlutterHomeActivity::class.java.name }.toList()

    /**
     * Polls every 50 ms for up to 10 s, idling the main looper each time so posted tasks run, then
     * asserts that the condition held.
     */
    private fun waitFor(ok: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!ok() && System.currentTimeMillis() < end) {
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(ok())
    }

    @Test
    fun imageAdGoesHomeAfterFiveSecondsOrOnceOnSkip() {
        // Two activities: skipped is skipped at once, while a waits out its timer.
        val skipped = start("image")
        val t = System.currentTimeMillis()
        val a = start("image")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_ad)!!.visibility)
        // Nothing has started yet, so a has not left early.
        assertNull(next(a))
        skipped.findViewById<View>(R.id.btn_skip)!!.performClick()
        assertEquals(FlutterHomeActivity::class.java.name, next(skipped).component!!.className)
        waitFor { a.isFinishing }
        // At least 5000 ms passed from just before a was started.
        assertTrue(System.currentTimeMillis() - t >= 5000)
        assertEquals(FlutterHomeActivity::class.java.name, next(a).component!!.className)
        // After the skip, the timer of skipped must not start home a second time.
        Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
        assertNull(next(skipped))
    }

    @Test
    fun clickOpensJumpUrlBeforePackageElseInstalledAppElseToast() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val cn = ComponentName("com.other.game", "com.other.game.Main")
        // Registers a launcher activity for the package so getLaunchIntentForPackage finds it.
        pm.addActivityIfNotPresent(cn)
        pm.addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val both = start("image", jump = "https://example.org/x", pkg = "com.other.game")
        both.findViewById<View>(R.id.btn_link)!!.performClick()
        // With both a jump url and a package, only the url is opened.
        assertEquals(listOf("https://example.org/x"), clicks(both).map { it.dataString })
        // The click is also tracked, and the test reads it from the ThinkingAnalytics log tag.
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").any { "ClickLaunchAd" in it.msg && "example.org" in it.msg })
        val app = start("image", pkg = "com.other.game")
        app.findViewById<View>(R.id.iv_ad)!!.performClick()
        assertEquals(listOf(cn), clicks(app).map { it.component })
        // A package that is not installed starts nothing and shows the toast.
        val none = start("image", pkg = "com.not.there")
        none.findViewById<View>(R.id.iv_ad)!!.performClick()
        assertEquals(emptyList<Intent>(), clicks(none))
        assertEquals("没有安装该应用", ShadowToast.getTextOfLatestToast())
        // All three still go home on their timers.
        waitFor { both.isFinishing && app.isFinishing && none.isFinishing }
    }

    @Test
    fun uncachedVideoIsFetchedForNextLaunchAndGoesHomeAtOnce() {
        val body = ByteArray(3000) { it.toByte() }
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v.mp4") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { o -> o.write(body) } }
        server.start()
        try {
            val a = start("video", "http://127.0.0.1:${server.address.port}/v.mp4")
            // Without a cached file, the ad goes home at once while the download carries on.
            assertEquals(FlutterHomeActivity::class.java.name, next(a).component!!.className)
            assertTrue(a.isFinishing)
            // Stored under the cache's aoki_ad folder, named by the url's file name.
            val f = File(a.cacheDir, "aoki_ad/v.mp4")
            waitFor { f.exists() && f.readBytes().contentEquals(body) }
            // the next launch plays the cached copy
            val p = start("video", "http://127.0.0.1:${server.address.port}/v.mp4").let {
                // Reads the private player field by reflection to see which media item was set.
                it.javaClass.getDeclaredField("player").apply { isAccessible = true }.get(it) as ExoPlayer
            }
            assertEquals(Uri.fromFile(f), p.currentMediaItem!!.localConfiguration!!.uri)
        } finally {
            server.stop(0)
        }
    }
}
