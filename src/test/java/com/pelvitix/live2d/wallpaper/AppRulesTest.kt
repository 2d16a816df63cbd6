/*
 * Robolectric tests for app-wide rules: connectivity broadcasts turned into EventBus messages,
 * path helpers, preference storage, Live2D manager permissions, and downloading and unzipping
 * model assets. The tests share singletons: the default EventBus, Live2DMgr, AssetsMgr and
 * MyPreferenceUtil. So @Before wipes the preferences, and tests that change a singleton restore or
 * unregister it in finally. Asynchronous work is driven by idling the main looper, because the
 * callbacks land there.
 */
package com.pelvitix.live2d.wallpaper

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.preference.PreferenceManager
import com.pelvitix.live2d.wallpaper.data.model.Message
import com.pelvitix.live2d.wallpaper.manager.AssetsMgr
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import com.pelvitix.live2d.wallpaper.utils.getFileName
import com.pelvitix.live2d.wallpaper.utils.getParentFilePath
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class AppRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Subscriber that records the type of every Message posted, in arrival order.
     */
    class Sink {
        val types = mutableListOf<Int>()
        @Subscribe fun on(m: Message) { types += m.type }
    }

    @Before
    fun prefs() {
        // Clears the default preferences and points MyPreferenceUtil at them, so each test starts
        // from defaults such as TAB_SELECT being -1.
        MyPreferenceUtil.preferences = PreferenceManager.getDefaultSharedPreferences(app).also { it.edit().clear().commit() }
    }

    @Test
    fun connectivityBroadcastsPostNetworkMessages() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Sets the active network (null means none), fires the connectivity broadcast and idles
        // the main looper, so the receiver runs before the next send.
        fun send(type: Int?) {
            cm.setActiveNetworkInfo(type?.let {
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
            })
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val sink = Sink()
        EventBus.getDefault().register(sink)
        try {
            send(null)
            send(ConnectivityManager.TYPE_MOBILE)
            send(ConnectivityManager.TYPE_WIFI)
            send(ConnectivityManager.TYPE_WIFI)
            // Trace: no network posts 5, mobile posts 4 and the switch to Wi-Fi posts 6. The
            // repeated Wi-Fi broadcast posts nothing, so an unchanged state must not emit a
            // message.
            assertEquals(listOf(5, 4, 6), sink.types)
        } finally {
            EventBus.getDefault().unregister(sink)
        }
    }

    @Test
    fun fileNameHelpers() {
        // The boolean keeps or strips the extension: the last path segment v.mp4 comes back whole
        // with true and as v with false. A name with no slash is returned whole, and a path with
        // no slash has an empty parent.
        assertEquals("v.mp4", getFileName("http://h/ad/v.mp4", true))
        assertEquals("v", getFileName("http://h/ad/v.mp4", false))
        assertEquals("led", getFileName("/c/led", false))
        assertEquals("c.mp4", getFileName("c.mp4", true))
        assertEquals("/a/b", getParentFilePath("/a/b/c.mp4"))
        assertEquals("", getParentFilePath("c.mp4"))
    }

    @Test
    fun preferenceValuesSurviveANewRead() {
        assertEquals(-1, MyPreferenceUtil.TAB_SELECT)
        MyPreferenceUtil.TAB_SELECT = 3
        MyPreferenceUtil.AGREEPRIVACY = true
        MyPreferenceUtil.CURRENT_VIDEO_PATH = "/v/a.mp4"
        MyPreferenceUtil.MYFAVORSET = mutableSetOf("a", "b")
        val p = PreferenceManager.getDefaultSharedPreferences(app)
        // Re-reading through a fresh preferences object shows the setters wrote to storage, not
        // only to memory.
        MyPreferenceUtil.preferences = p
        assertEquals(3, p.getInt("TAB_SELECT", 0))
        assertEquals(3, MyPreferenceUtil.TAB_SELECT)
        assertTrue(MyPreferenceUtil.AGREEPRIVACY)
        assertEquals("/v/a.mp4", MyPreferenceUtil.CURRENT_VIDEO_PATH)
        assertEquals(setOf("a", "b"), MyPreferenceUtil.MYFAVORSET)
    }

    @Test
    fun live2dAllowRules() {
        val m = Live2DMgr.getInstance()
        try {
            // Scale changes are allowed only while unlocked. Scale reset is allowed only when the
            // scale differs from 1, and location reset when either offset is non-zero.
            m.isScaleLock = true; assertFalse(m.allowScale())
            m.isScaleLock = false; assertTrue(m.allowScale())
            m.scale = 1f; assertFalse(m.allowResetScale())
            m.scale = 1.5f; assertTrue(m.allowResetScale())
            m.setModelLocation(0, 0); assertFalse(m.allowResetLocation())
            m.setModelLocation(0, 4); assertTrue(m.allowResetLocation())
            m.setModelLocation(-4, 0); assertTrue(m.allowResetLocation())
        } finally {
            // Live2DMgr is a singleton shared with other tests, so its defaults are put back even
            // when an assertion fails.
            m.isScaleLock = true; m.scale = 1f; m.setModelLocation(0, 0)
        }
    }

    @Test
    fun prepareAssetsUnzipsIntoTargetAndCleansUpOnError() {
        // In-memory zip with a directory entry, a nested binary file and a top-level JSON file, so
        // both nested and top-level extraction are checked.
        val zip = ByteArrayOutputStream().also { b ->
            ZipOutputStream(b).use { z ->
                z.putNextEntry(ZipEntry("tex/"))
                z.putNextEntry(ZipEntry("tex/t.png")); z.write(byteArrayOf(1, 2))
                z.putNextEntry(ZipEntry("led.model3.json")); z.write("{}".toByteArray())
            }
        }.toByteArray()
        // Port 0 takes a free ephemeral port. Only /m.zip answers with the archive; every other
        // path gets 404 with no body (length -1).
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val ok = ex.requestURI.path == "/m.zip"
            ex.sendResponseHeaders(if (ok) 200 else 404, if (ok) zip.size.toLong() else -1)
            ex.responseBody.use { if (ok) it.write(zip) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        val dir = File(app.cacheDir, "led")
        // Runs prepareAssets and polls up to 10 s for its callback, idling the main looper every
        // 20 ms so callbacks posted there can run. Returns an empty string on timeout.
        fun prepare(url: String): String {
            var r = ""
            AssetsMgr.getInstance().prepareAssets(dir.path, listOf(url), "7", object : AssetsMgr.SimpleAssetsAdapter() {
                override fun onComplete() { r = "ok" }
                override fun onError() { r = "err" }
            })
            val end = System.currentTimeMillis() + 10000
            while (r == "" && System.currentTimeMillis() < end) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            return r
        }
        try {
            assertEquals("ok", prepare("$base/m.zip"))
            assertEquals("{}", File(dir, "led.model3.json").readText())
            assertArrayEquals(byteArrayOf(1, 2), File(dir, "tex/t.png").readBytes())
            // The test expects no 7.zip, matching the id argument, to be left in the cache dir
            // once unzipping ends.
            assertFalse(File(app.cacheDir, "7.zip").exists())
            // While the target dir is still filled, a 404 still completes. Once the dir is gone,
            // the same URL reports an error and leaves no partial dir behind.
            assertEquals("ok", prepare("$base/gone.zip"))
            dir.deleteRecursively()
            assertEquals("err", prepare("$base/gone.zip"))
            assertFalse(dir.exists())
        } finally {
            server.stop(0)
        }
    }
}
