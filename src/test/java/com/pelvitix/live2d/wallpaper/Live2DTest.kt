/*
 * Checks how stored Live2D model choices reach JniBridgeJava, whose static fields the tests read
 * back: models per apply type, surface height, scale, location and a stopped flag. After a
 * set_wallpaper call stores two models, the 'live2d' platform view and the wallpaper service's
 * engines are built. Their renderers are then driven by hand with a do-nothing GL10. Synthetic
 * touch events check pinch, drag and double-tap under the scale and draw locks.
 */
package com.pelvitix.live2d.wallpaper

import android.opengl.GLSurfaceView
import android.os.Looper
import android.preference.PreferenceManager
import android.view.InputDevice
import android.view.MotionEvent
import android.view.MotionEvent.*
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import com.pelvitix.live2d.wallpaper.jni.JniBridgeJava
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.render.Live2DModelV20
import com.pelvitix.live2d.wallpaper.ui.service.LiveWallpaperV2Service
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@RunWith(RobolectricTestRunner::class)
class Live2DTest {
    private val gl = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
    private val mgr = Live2DMgr.getInstance()
    private lateinit var home: FlutterHomeActivity

    @Before
    fun reset() {
        MyPreferenceUtil.preferences = PreferenceManager.getDefaultSharedPreferences(App.mContext)
        MyPreferenceUtil.preferences.edit().clear().commit()
        // Live2DMgr is one instance shared by all tests, so its scale lock, scale, location and
        // take-pic flag are reset before each one.
        mgr.setScaleLock(true); mgr.setScale(1f); mgr.setModelLocation(0, 0); mgr.setTakePic(false)
        home = Robolectric.buildActivity(FlutterHomeActivity::class.java).setup().get()
    }

    private fun set(map: Map<String, String>) =
        home.flutterEngine.dartExecutor.binaryMessenger.invokeMethod("channel:set_wallpaper", "setWallpaper", map, null)

    /**
     * The comma-separated names are expected to become two models nested under led.
     */
    private fun setLive2d() = set(mapOf("tag" to "live2d", "live2dfiles" to "led,wuling", "id" to "7", "downloadurl" to ""))

    private fun assertModels(type: Int) {
        val c = home.cacheDir.toString()
        assertArrayEquals(arrayOf("$c/led/led/", "$c/led/wuling/"), JniBridgeJava.modelDirs[type])
        assertArrayEquals(arrayOf("led", "wuling"), JniBridgeJava.modelFiles[type])
    }

    private fun previewView() = home.flutterEngine.platformViewsController.registry.getFactory("live2d")!!.create(home, 1, null)

    @Test
    fun previewViewRendersStoredModels() {
        setLive2d()
        val pv = previewView()
        val view = pv.view as GLSurfaceView
        val r = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }.get(view) as Live2DModelV20
        assertEquals(Live2DMgr.PREVIEW, r.applyType)
        // No GL thread runs here, so the callbacks are made by hand; the height of 480 must reach
        // the bridge, and dispose must mark it stopped.
        r.onSurfaceCreated(gl, object : EGLConfig() {})
        r.onSurfaceChanged(gl, 320, 480)
        assertModels(Live2DMgr.PREVIEW)
        assertEquals(480, JniBridgeJava.surfaceHeight)
        pv.dispose()
        assertTrue(JniBridgeJava.stopped)
    }

    /**
     * onCreateEngine is expected to pick the engine class from WALLPAPER_LAUNCH_MODE, so each test
     * sets the mode first.
     */
    private fun engine() = Robolectric.buildService(LiveWallpaperV2Service::class.java).create().get().onCreateEngine()

    @Test
    fun live2dEngineHandsWallpaperRendererTheModels() {
        setLive2d()
        MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 0
        val r = (engine() as LiveWallpaperV2Service.Live2DEngine).renderer
        assertEquals(Live2DMgr.WALLPAPER, r.applyType)
        r.onSurfaceCreated(gl, object : EGLConfig() {})
        assertModels(Live2DMgr.WALLPAPER)
    }

    @Test
    fun videoEnginePlaysCurrentVideo() {
        MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 1
        MyPreferenceUtil.CURRENT_VIDEO_PATH = "/sdcard/v.mp4"
        // A fresh engine each round reads OPEN_AUDIO anew, giving volume 0 when it is off and 1
        // when it is on; onDestroy must drop the player.
        for (audio in listOf(false, true)) {
            MyPreferenceUtil.OPEN_AUDIO = audio
            val e = engine() as LiveWallpaperV2Service.VideoEngine
            e.onCreate(e.surfaceHolder)
            val p = e.player!!
            assertEquals("/sdcard/v.mp4", p.currentMediaItem!!.localConfiguration!!.uri.toString())
            assertEquals(if (audio) 1f else 0f, p.volume)
            e.onDestroy()
            assertNull(e.player)
        }
    }

    /**
     * Event times grow by 50 ms per event, which keeps a pair of taps inside the double-tap
     * window.
     */
    private var t = 0L
    /**
     * xy holds one x,y pair per pointer, with pointer ids counted from 0.
     */
    private fun ev(a: Int, vararg xy: Float): MotionEvent {
        val n = xy.size / 2
        val props = Array(n) { PointerProperties().apply { id = it; toolType = TOOL_TYPE_FINGER } }
        val coords = Array(n) { PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        t += 50
        return obtain(0, t, a, n, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun gestures() {
        setLive2d()
        val v = previewView().view
        val r = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }.get(v) as Live2DModelV20
        fun touch(a: Int, vararg xy: Float) = v.dispatchTouchEvent(ev(a, *xy))
        // The fingers start 100 px apart and end 200 px apart, a 2× spread; after pointer 1 lifts,
        // the remaining finger moves dx on both axes.
        fun pinchDrag(dx: Float) {
            touch(ACTION_DOWN, 100f, 100f)
            touch(ACTION_POINTER_DOWN or (1 shl ACTION_POINTER_INDEX_SHIFT), 100f, 100f, 200f, 100f)
            touch(ACTION_MOVE, 100f, 100f, 300f, 100f)
            touch(ACTION_POINTER_UP or (1 shl ACTION_POINTER_INDEX_SHIFT), 100f, 100f, 300f, 100f)
            touch(ACTION_MOVE, 100f + dx, 100f + dx)
            touch(ACTION_UP, 100f + dx, 100f + dx)
            idle()
        }
        fun doubleTap() {
            touch(ACTION_DOWN, 10f, 10f); touch(ACTION_UP, 10f, 10f); touch(ACTION_DOWN, 10f, 10f); touch(ACTION_UP, 10f, 10f)
            idle()
        }
        mgr.setScaleLock(false)
        // With drawLock false, a pinch is expected to leave the scale at 1 even though the scale
        // lock is off.
        r.drawLock = false
        r.onDrawFrame(gl)
        pinchDrag(30f)
        assertEquals(1f, mgr.scale)
        r.setDrawLock(true)
        r.onDrawFrame(gl)
        mgr.setScaleLock(true)
        pinchDrag(0f)
        assertEquals(1f, mgr.scale)
        mgr.setScaleLock(false)
        pinchDrag(30f)
        // With the scale lock off, the 2× spread sets scale 2 in both places and the 30 px drag
        // sets location 30.
        assertEquals(2f, JniBridgeJava.scale)
        assertEquals(2f, mgr.scale)
        assertEquals(30, JniBridgeJava.locationX)
        assertEquals(30, mgr.modelY)
        mgr.setScaleLock(true)
        // Under the scale lock, a double tap leaves scale and position as they were.
        doubleTap()
        assertEquals(2f, JniBridgeJava.scale)
        assertEquals(30, mgr.modelX)
        mgr.setScaleLock(false)
        mgr.setScale(1f)
        JniBridgeJava.scale = 5f
        // With the lock off and the manager at scale 1, a double tap leaves the bridge scale at 5
        // but zeroes the location.
        doubleTap()
        assertEquals(5f, JniBridgeJava.scale)
        assertEquals(0, mgr.modelX)
        assertEquals(0, JniBridgeJava.locationX)
        assertEquals(0, JniBridgeJava.locationY)
        mgr.setScale(2f)
        JniBridgeJava.locationX = 9
        // With the manager at scale 2, a double tap instead resets the bridge scale to 1 and keeps
        // location 9.
        doubleTap()
        assertEquals(1f, JniBridgeJava.scale)
        assertEquals(9, JniBridgeJava.locationX)
    }
}
