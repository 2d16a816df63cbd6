/*
 * Robolectric tests for the method-channel handlers of FlutterHomeActivity: downloads to shared
 * storage, app and web launches, analytics logging, language switching, login, ads and the exit
 * gesture. Each test sends a method call into the activity's Flutter engine. It then checks side
 * effects through Robolectric shadows: started activities, toasts, logs and content inserts.
 * Private state such as the ad listener is read by reflection through the backing fields of lazy
 * properties.
 */
package com.pelvitix.live2d.wallpaper

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import com.blankj.utilcode.util.LanguageUtils
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import com.pelvitix.live2d.wallpaper.flutter.SimpleAdvertisementManager
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.ui.activity.WebViewActivity
import com.taptap.sdk.Profile
import com.taptap.sdk.TapLoginHelper
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FlutterActionTest {
    private lateinit var a: FlutterHomeActivity

    @Before
    fun setUp() {
        // Clears any logged-in profile, so login tests start signed out.
        TapLoginHelper.setCurrentProfile(null)
        a = Robolectric.buildActivity(FlutterHomeActivity::class.java).setup().get()
    }

    private fun call(ch: String, m: String, args: Any? = null): List<Any?> {
        val r = mutableListOf<Any?>()
        // Every success value is appended to the returned list, even ones sent later; errors and
        // not-implemented replies add nothing.
        a.flutterEngine.dartExecutor.binaryMessenger.invokeMethod("channel:$ch", m, args, object : MethodChannel.Result {
            override fun success(o: Any?) { r += o }
            override fun error(c: String?, s: String?, d: Any?) {}
            override fun notImplemented() {}
        })
        return r
    }

    private fun act(m: String, args: Any? = null) = call("action", m, args)
    /**
     * Drains all launches queued so far, oldest first.
     */
    private fun started() = generateSequence { shadowOf(a).nextStartedActivity }.toList()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun pub(d: String) = Environment.getExternalStoragePublicDirectory(d)
    /**
     * Reads a private field by reflection. A $delegate field holds the Lazy behind a by-lazy
     * property.
     */
    private fun Any.f(n: String): Any? = javaClass.getDeclaredField(n).apply { isAccessible = true }.get(this)

    @Test
    fun downloadImageSavesShareCard() {
        val f = File(a.cacheDir, "p.png")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val cr = shadowOf(a.contentResolver)
        // Fixes the id sequence so the inserted image can be read back at a known URI.
        cr.setNextDatabaseIdForInserts(0)
        act("download", mapOf("tag" to "image", "imageFile" to f.path, "id" to "c.jpg", "isMember" to "0"))
        assertEquals("c.jpg", cr.insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        val saved = a.contentResolver.openInputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"))!!.use { BitmapFactory.decodeStream(it) }
        // The saved card is scaled to the screen width.
        assertEquals(Live2DMgr.getScreenWidth(), saved.width)
        assertEquals("下载成功 ${File(pub(Environment.DIRECTORY_PICTURES), "c.jpg")}", toast())
    }

    @Test
    fun downloadOtherTagCopiesFile() {
        val f = File(a.cacheDir, "v.mp4").apply { writeText("x") }
        act("download", mapOf("tag" to "video", "imageFile" to f.path))
        assertEquals("x", File(pub(Environment.DIRECTORY_MOVIES), "v.mp4").readText())
        assertEquals("下载成功", toast())
        // A missing source file shows a different toast, and a call with no imageFile shows none
        // at all.
        act("download", mapOf("tag" to "video", "imageFile" to f.path + "0"))
        assertEquals("下载失败", toast())
        ShadowToast.reset()
        act("download", mapOf("tag" to "video"))
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun openHorcruxPrefersFirstThenSecondThenWeb() {
        val pm = shadowOf(a.packageManager)
        fun open() = act("openHorcrux").let { started().map { it.component?.packageName ?: it.dataString } }
        fun install(p: String) {
            pm.installPackage(PackageInfo().apply { packageName = p })
            val c = ComponentName(p, "org.cocos2dx.lua.AppActivity")
            pm.addActivityIfNotPresent(c)
            pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // With no package installed, a web page opens. With the first package installed, two
        // launches are recorded, both for it. Once the second is installed too, it is chosen over
        // the first.
        assertEquals(listOf("https://www.game-portal.example"), open())
        install("com.pelvitix.hcollege.bilibili")
        assertEquals(listOf("com.pelvitix.hcollege.bilibili", "com.pelvitix.hcollege.bilibili"), open())
        install("com.pelvitix.hcollege.feiyu")
        assertEquals(listOf("com.pelvitix.hcollege.feiyu", "com.pelvitix.hcollege.feiyu"), open())
    }

    @Test
    fun startsApkInstallWebScreenAndBrowser() {
        act("installAPK", File(a.cacheDir, "x.apk").apply { writeText("") }.path)
        val i = started().single()
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("application/vnd.android.package-archive", i.type)
        // The APK is shared through the app's file provider with a read grant, so the installer
        // can open a file in private cache.
        assertEquals("content://com.pelvitix.live2d.wallpaper.fileprovider/cache/x.apk", i.dataString)
        assertTrue(i.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        act("openSpecialWebView", mapOf("isPrivacy" to true))
        val w = started().single()
        assertEquals(WebViewActivity::class.java.name, w.component!!.className)
        assertTrue(w.getBooleanExtra("isPrivacy", false))
        act("openLink", mapOf("url" to "https://a.example/p"))
        val b = started().single()
        assertEquals(Intent.ACTION_VIEW to "https://a.example/p", b.action to b.dataString)
    }

    @Test
    fun channelUpdateEventsAndClose() {
        assertEquals(listOf("moepadWallpaper"), act("channel"))
        act("TapTapUpdate")
        // Update handling only logs a cancel message under the activity tag.
        assertEquals("TapTapUpdate cancel", ShadowLog.getLogsForTag("FlutterHomeActivity").last().msg)
        act("pageView", mapOf("k" to "v"))
        act("closeActivity", mapOf("n" to "1"))
        // pageView logs its arguments as JSON, and closeActivity logs its own as a chatInfo event
        // before finishing the activity.
        assertEquals(listOf("pageView {\"k\":\"v\"}", "chatInfo {\"n\":\"1\"}"),
            ShadowLog.getLogsForTag("ThinkingAnalytics").map { it.msg })
        assertTrue(a.isFinishing)
    }

    @Test
    fun languageSwitchesOnlyZhAndEn() {
        fun lang(l: String) = act("language", mapOf("langauge" to l)).let { idle(); LanguageUtils.getAppContextLanguage().language }
        assertEquals("zh", lang("zh"))
        // An unsupported code leaves the language at zh.
        assertEquals("zh", lang("fr"))
        assertEquals("en", lang("en"))
    }

    @Test
    fun taptapLogin() {
        val r = call("login", "taptapLogin")
        // Signed out, the call answers false at once.
        assertEquals(listOf(false), r)
        (TapLoginHelper::class.java.getDeclaredField("loginCallback").apply { isAccessible = true }.get(null)
            as TapLoginHelper.TapLoginResultCallback).onLoginError(null)
        // The stored login callback answers the same call again, so an error adds a second false
        // to the list.
        assertEquals(listOf(false, false), r)
        TapLoginHelper.setCurrentProfile(Profile("id7"))
        // With a profile set, the reply is its id.
        assertEquals(listOf("id7"), call("login", "taptapLogin"))
    }

    @Test
    fun splashAdShownThenNextLoaded() {
        call("advertise", "showSplashAd")
        val held = { ((a.f("simpleAdvertisementManager\$delegate") as Lazy<*>).value!!.f("loadListener\$delegate") as Lazy<*>).value!!.f("screenVideoAd") }
        // Showing the splash ad starts loading the next one, which is held only after the main
        // looper runs.
        assertNull(held())
        idle()
        assertNotNull(held())
        // an ad shown between its load and cached callbacks is not taken again
        val l = (a.f("simpleAdvertisementManager\$delegate") as Lazy<SimpleAdvertisementManager>).value.AdLoadListener(a)
        val ad = TTFullScreenVideoAd()
        l.onFullScreenVideoAdLoad(ad)
        l.showAd(null, null)
        l.onFullScreenVideoCached(ad)
        assertNull(l.f("screenVideoAd"))
    }

    @Test
    fun homeTwiceFinishes() {
        val s = shadowOf(a)
        // The first press only shows a toast. After 2001 ms the next press counts as a first press
        // again, and a press right after it finishes the activity.
        s.clickMenuItem(android.R.id.home)
        assertEquals("再次点击退出", toast())
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001))
        s.clickMenuItem(android.R.id.home)
        assertFalse(a.isFinishing)
        s.clickMenuItem(android.R.id.home)
        assertTrue(a.isFinishing)
    }
}
