/*
 * Drives the home activity's Flutter channels under Robolectric and checks what the native
 * handlers do. A Live2D set asks about audio, downloads and unzips the model from a local HTTP
 * server and opens the live wallpaper chooser. A video set stores its path. An image set offers a
 * bottom sheet that puts a screen-sized, centre-cropped bitmap on the lock screen, home screen or
 * both. Further tests cover clearCache in each launch mode, the folder layout of several models
 * and saveBitmapToGallery, and each test starts from cleared preferences and a new activity.
 */
package com.pelvitix.live2d.wallpaper

import android.app.WallpaperManager
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color.GREEN
import android.graphics.Color.RED
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.ui.customView.SetWallpaperAudioDialog
import com.pelvitix.live2d.wallpaper.ui.service.LiveWallpaperV2Service
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class FlutterWallpaperTest {
    lateinit var a: FlutterHomeActivity
    val main get() = shadowOf(Looper.getMainLooper())
    val P = MyPreferenceUtil

    @Before
    fun setUp() {
        // The preferences are cleared before the activity is built, so flags such as NEVER_SHOW
        // never carry over from one test to the next.
        P.preferences = PreferenceManager.getDefaultSharedPreferences(App.mContext).apply { edit().clear().commit() }
        a = Robolectric.buildActivity(FlutterHomeActivity::class.java).setup().get()
    }

    fun call(ch: String, m: String, args: Any?) {
        // The reply callback is null, so only side effects are checked; idling afterwards runs
        // whatever the handler posted to the main looper.
        a.flutterEngine.dartExecutor.binaryMessenger.invokeMethod("channel:$ch", m, args, null)
        main.idle()
    }

    fun set(vararg p: Pair<String, String>) = call("set_wallpaper", "setWallpaper", mapOf(*p))
    fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
    fun mk(p: String) = File(a.cacheDir, p).apply { parentFile!!.mkdirs(); writeText("") }

    /**
     * Passes only for the system live wallpaper chooser intent that preselects
     * LiveWallpaperV2Service.
     */
    fun picker(i: Intent?) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i!!.action)
        val c = i.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        assertEquals(LiveWallpaperV2Service::class.java.name, c!!.className)
    }

    fun poll(): Intent? {
        // The download finishes off the main thread, so this idles and checks for a started
        // activity up to 100 times, 50 ms apart; null means nothing started within about five
        // seconds.
        repeat(100) { main.idle(); shadowOf(a).nextStartedActivity?.let { return it }; Thread.sleep(50) }
        return null
    }

    @Test
    fun live2dAsksAudioDownloadsUnzipsAndOpensPicker() {
        // A zip with one entry, m/led.json; the test expects it unpacked under cacheDir/led, the
        // folder named by live2dfiles.
        val zip = ByteArrayOutputStream().also { ZipOutputStream(it).use { z -> z.putNextEntry(ZipEntry("m/led.json")); z.write(1) } }.toByteArray()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/m.zip") { it.sendResponseHeaders(200, zip.size.toLong()); it.responseBody.use { o -> o.write(zip) } }
        s.start()
        try {
            val m = arrayOf("tag" to "live2d", "live2dfiles" to "led", "id" to "7", "downloadurl" to "http://127.0.0.1:${s.address.port}/m.zip")
            set(*m)
            assertTrue(ShadowDialog.getLatestDialog() is SetWallpaperAudioDialog)
            // Never-show is ticked and then cancel is pressed, so audio must stay off and
            // never-show must be stored.
            click(R.id.iv_never_show)
            click(R.id.btn_cancel)
            assertFalse(P.OPEN_AUDIO)
            assertTrue(P.NEVER_SHOW)
            picker(poll())
            assertTrue(File(a.cacheDir, "led/m/led.json").exists())
            assertEquals(0, P.WALLPAPER_LAUNCH_MODE)
            set(*m)
            // This second set must reach the chooser without asking about audio again, since
            // never-show was stored.
            picker(poll())
            assertEquals(1, ShadowDialog.getShownDialogs().count { it is SetWallpaperAudioDialog })
        } finally {
            s.stop(0)
        }
    }

    @Test
    fun videoStoresPathAndOpensPicker() {
        set("tag" to "video", "videoFile" to "/v/a.mp4")
        assertEquals(1, P.WALLPAPER_LAUNCH_MODE)
        assertEquals("/v/a.mp4", P.CURRENT_VIDEO_PATH)
        // Video needs no dialog or download, so the chooser intent is already queued and no
        // polling is needed.
        picker(shadowOf(a).nextStartedActivity)
    }

    /**
     * Pixel i lies at x = i % w, y = i / w; naming the file after its width keeps images of
     * different widths from overwriting each other.
     */
    fun png(w: Int, h: Int, green: (Int, Int) -> Boolean) = File(a.cacheDir, "$w.png").apply {
        outputStream().use { Bitmap.createBitmap(IntArray(w * h) { i -> if (green(i % w, i / w)) GREEN else RED }, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    fun image(f: String, btn: Int) {
        set("tag" to "image", "imageFile" to f)
        assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog)
        click(btn)
        main.idle()
    }

    @Test
    fun imageSheetSetsLockHomeOrBoth() {
        val f = png(4, 4) { _, _ -> true }
        // The shadow keeps one bitmap per flag, so object identity shows what each button set:
        // lock sets only FLAG_LOCK, home leaves that same lock bitmap in place, and both replaces
        // both.
        val wm = shadowOf(WallpaperManager.getInstance(a))
        image(f, R.id.btn_lock)
        val l = wm.getBitmap(FLAG_LOCK)
        assertNotNull(l)
        assertNull(wm.getBitmap(FLAG_SYSTEM))
        image(f, R.id.btn_main)
        val h = wm.getBitmap(FLAG_SYSTEM)
        assertNotNull(h)
        assertSame(l, wm.getBitmap(FLAG_LOCK))
        image(f, R.id.btn_all)
        assertNotSame(l, wm.getBitmap(FLAG_LOCK))
        assertNotSame(h, wm.getBitmap(FLAG_SYSTEM))
        assertEquals(a.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast())
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as a device: no image from a corrupt file
        // A file that decodes to no image and a path that does not exist must both end in the same
        // fixed error toast.
        image(mk("bad.png").path, R.id.btn_lock)
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast())
        image("/none.png", R.id.btn_lock)
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imageIsCroppedToScreenAroundItsCentre() {
        val wm = shadowOf(WallpaperManager.getInstance(a))
        val d = a.resources.displayMetrics
        // Green covers the middle third of the wide image and the middle two thirds of the tall
        // one, so scaling to cover the screen and keeping the centre leaves both corners green.
        // For example, on a 320×470 screen 300×100 scales by 4.7, and the kept columns map back to
        // about x 116..184.
        for ((f, flag) in listOf(png(300, 100) { x, _ -> x in 100..199 } to FLAG_LOCK, png(100, 300) { _, y -> y in 50..249 } to FLAG_SYSTEM)) {
            image(f, if (flag == FLAG_LOCK) R.id.btn_lock else R.id.btn_main)
            val b = wm.getBitmap(flag)!!
            assertEquals(d.widthPixels to d.heightPixels, b.width to b.height)
            assertEquals(GREEN, b.getPixel(0, 0))
            assertEquals(GREEN, b.getPixel(b.width - 1, b.height - 1))
        }
    }

    @Test
    fun clearCacheKeepsRunningVideoAndGlideCache() {
        // In mode 1, clearCache must keep the current video's folder and Glide's disk cache, and
        // delete nested folders and loose files alike.
        P.WALLPAPER_LAUNCH_MODE = 1
        P.CURRENT_VIDEO_PATH = mk("vid/v.mp4").path
        mk("image_manager_disk_cache/g")
        mk("x/y/z")
        mk("f")
        call("setting", "clearCache", null)
        assertEquals(listOf("image_manager_disk_cache", "vid"), a.cacheDir.list()!!.sorted())
        assertTrue(File(a.cacheDir, "vid/v.mp4").exists())
        assertEquals(a.getString(R.string.clean_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearCacheKeepsModelFolderInMode0AndImageFolderInMode2() {
        set("tag" to "live2d", "live2dfiles" to "['led','wuling']")
        P.CURRENT_VIDEO_PATH = mk("vid/v").path
        P.CURRENT_IMG_PATH = mk("img/i").path
        for ((mode, kept) in listOf(0 to "led", 2 to "img")) {
            // These files are recreated each round because the previous clearCache deleted them;
            // mode 0 keeps only the first model's folder and mode 2 keeps only the image's folder.
            mk("led/wuling/m"); mk("vid/v"); mk("img/i")
            P.WALLPAPER_LAUNCH_MODE = mode
            call("setting", "clearCache", null)
            assertEquals(listOf(kept), a.cacheDir.list()!!.toList())
        }
    }

    @Test
    fun setModelsNestsSeveralModelsUnderTheFirst() {
        val c = a.cacheDir.toString() + "/"
        val g = Live2DMgr.getInstance()
        set("tag" to "live2d", "live2dfiles" to "led")
        assertEquals(listOf(c + "led/"), g.modelsDir.toList())
        assertEquals(listOf("led"), g.modelsFileName.toList())
        set("tag" to "live2d", "live2dfiles" to "['led','wuling']")
        // A bracketed list gives two models, and both, led included, go under the first model's
        // folder.
        assertEquals(listOf(c + "led/led/", c + "led/wuling/"), g.modelsDir.toList())
        assertEquals(listOf("led", "wuling"), g.modelsFileName.toList())
    }

    /**
     * Query and insert both return null, so an insert into the media store gets no Uri.
     */
    class NoRow : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun saveBitmapToGalleryAnswersFalseOnEachFailure() {
        val b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val r = shadowOf(a.contentResolver)
        // The test relies on the shadow resolver handing out ids 1 and 2 in insert order: the
        // first save writes into o, and the second meets a FileNotFoundException.
        fun u(i: Int) = Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$i")
        val o = ByteArrayOutputStream()
        r.registerOutputStream(u(1), o)
        r.registerOutputStreamSupplier(u(2)) { throw FileNotFoundException() }
        assertTrue(a.saveBitmapToGallery(a, b, "a.jpg"))
        assertTrue(o.size() > 0)
        assertFalse(a.saveBitmapToGallery(a, b, "b.jpg"))
        // Inserts now go to NoRow, so the third save gets a null Uri and must answer false.
        Robolectric.buildContentProvider(NoRow::class.java).create("media")
        assertFalse(a.saveBitmapToGallery(a, b, "d.jpg"))
    }
}
