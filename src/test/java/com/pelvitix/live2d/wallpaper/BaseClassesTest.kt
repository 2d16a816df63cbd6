/*
 * Robolectric tests for the base activity, fragment and bottom-sheet classes, chiefly the
 * wallpaper-setting flow of the dynamic preview screens. Small subclasses at the top fill in the
 * abstract members with one layout and one model, and Screen logs every hook it sees so call order
 * can be asserted. A test starts an action, waits for the activity launch the code posts, then
 * feeds a result back. It then checks the stored launch mode, Live2DMgr state and JniBridgeJava
 * flags. @Before resets those shared singletons and the static loading dialog, because they
 * outlive each test.
 */
package com.pelvitix.live2d.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.app.WallpaperManager.*
import android.content.*
import android.graphics.*
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.view.*
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle.State.*
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvitix.live2d.wallpaper.data.model.Message
import com.pelvitix.live2d.wallpaper.databinding.LayoutTitleBarBinding
import com.pelvitix.live2d.wallpaper.jni.JniBridgeJava
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.render.Live2DModelV20
import com.pelvitix.live2d.wallpaper.ui.activity.BaseDynamicPreviewActivity
import com.pelvitix.live2d.wallpaper.ui.base.*
import com.pelvitix.live2d.wallpaper.ui.service.LiveWallpaperV2Service
import com.pelvitix.live2d.wallpaper.utils.*
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Minimal host activity that only gives Screen a container.
 */
class Host : BaseVmActivity<LayoutTitleBarBinding>() {
    override fun getLayoutId() = R.layout.layout_title_bar
    override fun getTAG() = "H"
    override fun init(s: Bundle?) {}
}

class PreviewAct : BaseDynamicPreviewActivity<LayoutTitleBarBinding>() {
    override val filenames = arrayOf("m.json")
    override val dirs = arrayOf("m/")
    override val modelid = "1"
    override fun handleWallpaperSetCancel() {}
    var missing = setOf<String?>()
    /**
     * Throws for intent actions listed in missing, imitating a device that lacks that wallpaper
     * picker; other intents start normally.
     */
    override fun startActivityForResult(i: Intent, c: Int) =
        if (i.action in missing) throw ActivityNotFoundException() else super.startActivityForResult(i, c)
    override fun getLayoutId() = R.layout.layout_title_bar
    override fun getTAG() = "P"
    override fun init(s: Bundle?) {}
}

class Screen : BaseDynamicPreviewFragment<LayoutTitleBarBinding>() {
    /**
     * Hook names in call order. initFragment appends the title view id to prove the binding is
     * ready by then.
     */
    val log = mutableListOf<String>()
    override fun getTAG() = "S"
    override fun getLayoutId() = R.layout.layout_title_bar
    override fun getModelid() = "1"
    override fun getDirs() = arrayOf("m/")
    override fun getFilenames() = arrayOf("m.json")
    override fun handleWallpaperSetCancel() {}
    override fun initFragment() { log += "initFrag" + binding.titleTv.id }
    override fun init(s: Bundle?) { log += "init" }
    override fun observe() { log += "observe" }
    override fun onClick() { log += "onClick" }
    override fun lazyInit() { log += "lazy" }
    override fun fetchData() {}
    override fun refreshData() {}
    // a device echoes the suggested size
    override fun setWallpaperManagerFitScreen(context: Activity) = context.resources.displayMetrics
    override fun onNetworkAvailable() { log += "4" }
    override fun onNetworkUnavailable() { log += "5" }
    override fun onNetworkTypeChanged() { log += "6" }
    /**
     * Exposes the protected loading helpers to the test.
     */
    fun load(on: Boolean) = if (on) showLoading() else dismissLoading()
}

class Sheet : BaseBottomSheetDialog() {
    override fun onCreateView(i: LayoutInflater, c: ViewGroup?, s: Bundle?) =
        i.inflate(R.layout.dialog_image_wallpaper, c, false)
}

@RunWith(RobolectricTestRunner::class)
class BaseClassesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val wm get() = WallpaperManager.getInstance(app)
    /**
     * Delegates to the stored launch mode, so tests read and write it like a local.
     */
    private var mode by MyPreferenceUtil::WALLPAPER_LAUNCH_MODE
    private val service get() = ComponentName(app, LiveWallpaperV2Service::class.java)

    @Before
    fun reset() {
        MyPreferenceUtil.preferences = PreferenceManager.getDefaultSharedPreferences(app)
        mode = -1
        Live2DMgr.getInstance().setModels(arrayListOf("m/"), arrayListOf("m.json"))
        JniBridgeJava.stopped = false
        // The loading dialog is cached in a static field. Clearing it stops a dialog tied to an
        // earlier test's activity from being reused.
        ReflectionHelpers.setStaticField(ShowUtils::class.java, "loadingDialog", null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(c: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Fails after 5 s. Each turn idles the main looper so posted work and timers can advance.
        while (!c()) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(10); idle() }
    }

    private fun started(a: Activity): Intent {
        // The launch happens in posted work, so wait for it before taking it off the queue.
        waitFor { shadowOf(a).peekNextStartedActivityForResult() != null }
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    /**
     * Checks that the live wallpaper picker was asked for our service without
     * FLAG_ACTIVITY_NEW_TASK, which would make the result return as cancelled at once. The preview
     * must already be stopped and the mode set to 0. The helper then makes the service the active
     * wallpaper and answers OK, expecting the running flag, the model files and a finishing
     * activity.
     */
    private fun pickerThenRunning(a: Activity, i: Intent) {
        assertEquals(ACTION_CHANGE_LIVE_WALLPAPER, i.action)
        assertEquals(0, i.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(service, i.getParcelableExtra<ComponentName>(EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertTrue(JniBridgeJava.stopped)
        assertEquals(0, mode)
        // Setting the component needs this permission; the reflective call imitates the user
        // confirming in the picker.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        ReflectionHelpers.callInstanceMethod<Any>(wm, "setWallpaperComponent",
            ClassParameter(ComponentName::class.java, service))
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null)
        assertTrue(Live2DMgr.getInstance().isHasWallPaperRunning)
        assertArrayEquals(arrayOf("m.json"), JniBridgeJava.runningFiles)
        assertTrue(a.isFinishing)
    }

    /**
     * A model built for WALLPAPER must reject a GL view with IllegalStateException, while a
     * PREVIEW model accepts one.
     */
    private fun <T> refuses(set: (GLSurfaceView, Live2DModelV20) -> T) {
        assertThrows(IllegalStateException::class.java) {
            set(GLSurfaceView(app), Live2DModelV20(app, Live2DMgr.WALLPAPER))
        }
        set(GLSurfaceView(app), Live2DModelV20(app, Live2DMgr.PREVIEW))
    }

    // init runs on a timer 1 s after onCreate
    private fun preview() = Robolectric.buildActivity(PreviewAct::class.java).setup().get().also { Thread.sleep(1100) }

    /**
     * commitNow attaches the fragment at once, so its view and hooks exist on return.
     */
    private fun screen() = Robolectric.buildActivity(Host::class.java).setup().get().let { h ->
        h to Screen().also { h.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
    }

    @Test
    fun previewActivityAppliesLive2D() {
        val a = preview()
        refuses(a::setGlView)
        a.toSetWallpaper()
        pickerThenRunning(a, started(a))
    }

    @Test
    fun previewActivityFallsBack() {
        val a = preview()
        // With both picker actions missing, the code gives up with a toast. With only the first
        // missing, it falls back to the chooser, and a cancelled result still finishes the
        // activity.
        a.missing = setOf(ACTION_CHANGE_LIVE_WALLPAPER, ACTION_LIVE_WALLPAPER_CHOOSER)
        a.toSetWallpaper()
        waitFor { ShadowToast.getTextOfLatestToast() == "打开壁纸设置失败" }
        a.missing = setOf(ACTION_CHANGE_LIVE_WALLPAPER)
        a.toSetWallpaper()
        val i = started(a)
        assertEquals(ACTION_LIVE_WALLPAPER_CHOOSER to 0, i.action to (i.flags and Intent.FLAG_ACTIVITY_NEW_TASK))
        shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null)
        assertTrue(a.isFinishing)
    }

    @Test
    fun previewFragmentVideoThenLive2D() {
        val (host, s) = screen()
        refuses(s::setGlView)
        // Trace: mode 0 before setting a video wallpaper becomes 1 after it, and a following
        // live2d request goes back through the picker and sets 0.
        mode = 0
        s.toSetWallpaper("video")
        val v = started(host)
        assertEquals(ACTION_CHANGE_LIVE_WALLPAPER to 0, v.action to (v.flags and Intent.FLAG_ACTIVITY_NEW_TASK))
        assertEquals(1, mode)
        s.toSetWallpaper("live2d")
        pickerThenRunning(host, started(host))
    }

    @Test
    fun previewFragmentCroppedImage() {
        val (host, s) = screen()
        val dm = host.resources.displayMetrics
        val sw = shadowOf(wm)
        // thirds R, G, B on the long side
        fun apply(w: Int, h: Int, m: String, which: Int): Bitmap {
            val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            for (x in 0 until w) for (y in 0 until h)
                // Worked example for 600x100: x from 0 to 199 gives index 0, 200 to 399 gives 1,
                // and 400 to 599 gives 2.
                b.setPixel(x, y, intArrayOf(Color.RED, Color.GREEN, Color.BLUE)[if (w > h) 3 * x / w else 3 * y / h])
            s.mWallpaperBitmap = b
            val old = sw.getBitmap(which)
            s.toSetWallpaper("image", m)
            // Compared by identity, since each set stores a new bitmap object.
            waitFor { sw.getBitmap(which) !== old }
            val r = sw.getBitmap(which)!!
            assertEquals(dm.widthPixels to dm.heightPixels, r.width to r.height)
            // The result is scaled to the screen size and is green at both corners, so it was
            // cropped to the centre third of the long side.
            assertEquals(Color.GREEN, r.getPixel(0, 0))
            assertEquals(Color.GREEN, r.getPixel(r.width - 1, r.height - 1))
            return r
        }
        // home writes only the system wallpaper, lock only the lock one, and all writes one bitmap
        // to both. Any image set leaves mode 2.
        apply(600, 100, "home", FLAG_SYSTEM)
        assertNull(sw.getBitmap(FLAG_LOCK))
        val tall = apply(100, 600, "lock", FLAG_LOCK)
        assertNotSame(tall, sw.getBitmap(FLAG_SYSTEM))
        assertSame(apply(600, 100, "all", FLAG_LOCK), sw.getBitmap(FLAG_SYSTEM))
        assertEquals(2, mode)
    }

    @Test
    fun fragmentBases() {
        val (host, s) = screen()
        // On first creation the hooks run once, in this order.
        assertEquals(listOf("initFrag" + R.id.title_tv, "init", "observe", "onClick", "lazy"), s.log)
        assertSame(s.view, s.view!!.findViewById<View>(R.id.title_tv)!!.parent)
        val fm = host.supportFragmentManager
        // Raising the lifecycle to RESUMED does not repeat lazyInit. Detaching and attaching
        // rebuilds the view, so init and lazyInit run a second time.
        for (st in listOf(STARTED, RESUMED)) fm.beginTransaction().setMaxLifecycle(s, st).commitNow()
        assertEquals(1, s.log.count { it == "lazy" })
        fm.beginTransaction().detach(s).commitNow()
        fm.beginTransaction().attach(s).commitNow()
        assertEquals(2, s.log.count { it == "lazy" })
        assertEquals(2, s.log.count { it == "init" })
        assertNotNull(s.view!!.findViewById<View>(R.id.title_tv))
        s.log.clear()
        s.load(true)
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        // A second show reuses the dialog instead of stacking another.
        s.load(true)
        assertSame(d, ShadowDialog.getLatestDialog())
        s.load(false)
        assertFalse(d.isShowing)
        // Types 4, 5 and 6 map to network available, unavailable and type changed.
        for (t in 4..6) EventBus.getDefault().post(Message(type = t))
        assertEquals(listOf("4", "5", "6"), s.log)
    }

    @Test
    fun bottomSheetExpandedAt70Percent() {
        val a = Robolectric.setupActivity(FragmentActivity::class.java)
        Sheet().show(a.supportFragmentManager, "s")
        idle()
        val sheet = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.design_bottom_sheet)!!
        // The sheet is 70 percent of the screen height (1920 px gives 1344) and opens expanded.
        assertEquals((a.resources.displayMetrics.heightPixels * 0.7).toInt(), sheet.layoutParams.height)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).state)
    }
}
