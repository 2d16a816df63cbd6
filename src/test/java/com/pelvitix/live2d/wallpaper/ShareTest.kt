/*
 * Checks sharing to Weibo. Channel calls on the home activity draw a share card into cacheDir and
 * start ShareActivity, which in turn starts the Weibo intent whose extras carry text, image or
 * webpage objects. Weibo is made to look installed through a resolve entry for its sdk identity
 * action. viaChannel also checks that the card's size survives and how ShareActivity finishes
 * after a cancelled reply. weiboBranchesAndSizeCap covers the extras chosen for a url, a local or
 * fetched image, or plain text, and the cap on big images.
 */
package com.pelvitix.live2d.wallpaper

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import com.pelvitix.hcollege.library.ShareActivity
import com.pelvitix.hcollege.library.bean.ShareEntity
import com.pelvitix.hcollege.library.util.ShareUtil
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun weiboInstalled() {
        // A service answering com.sina.weibo's sdkidentity action makes the package manager report
        // Weibo as present.
        val ri = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "com.sina.weibo"; name = "S" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent("com.sina.weibo.action.sdkidentity").addCategory(Intent.CATEGORY_DEFAULT), ri)
    }

    /**
     * The file name is always the same, so each call overwrites the previous image.
     */
    private fun img(w: Int, h: Int) = File(app.filesDir, "src.png").apply {
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    // share screen and its Weibo intent
    private fun screen(start: Intent): Pair<ShareActivity, Intent> {
        assertEquals(ShareActivity::class.java.name, start.component!!.className)
        val a = Robolectric.buildActivity(ShareActivity::class.java, start).setup().get()
        // Half a second of looper time lets ShareActivity reach the point of starting the Weibo
        // intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return a to shadowOf(a).nextStartedActivity
    }

    private fun viaChannel(channel: String, method: String, args: Map<String, String>): Intent {
        // The cache is emptied first so that exactly one share_ file exists afterwards; single
        // fails on none or several.
        app.cacheDir.listFiles()?.forEach { it.delete() }
        val home = Robolectric.buildActivity(FlutterHomeActivity::class.java).setup().get()
        // Drops whatever setup started, so the next started activity is the share screen.
        shadowOf(home).clearNextStartedActivities()
        home.flutterEngine.dartExecutor.binaryMessenger.invokeMethod(channel, method, args, null)
        val card = app.cacheDir.listFiles()!!.single { it.name.startsWith("share_") }
        val (a, wb) = screen(shadowOf(home).nextStartedActivity)
        val sent = pic(wb)
        val c = BitmapFactory.decodeFile(card.path)
        // The image sent must keep the card's width and height.
        assertEquals(c.width to c.height, sent.width to sent.height)
        // An errcode of 1 must count as a cancel: the screen finishes, shows the share_cancel
        // toast and returns 3 for both channel and status.
        shadowOf(a).receiveResult(wb, Activity.RESULT_OK, Intent().putExtra("_weibo_resp_errcode", 1))
        assertTrue(a.isFinishing)
        assertEquals(app.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast())
        val r = shadowOf(a).resultIntent
        assertEquals(3 to 3, r.getIntExtra("extra_show_channel", 0) to r.getIntExtra("extra_share_status", 0))
        return wb
    }

    /**
     * Decodes the image bytes that Weibo would receive.
     */
    private fun pic(i: Intent) = i.getParcelableExtra<ImageObject>("_weibo_message_image")!!.imageData
        .let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    private fun text(i: Intent) = i.getParcelableExtra<TextObject>("_weibo_message_text")?.text

    @Test
    fun shareWallpaperSendsCardToWeibo() {
        val wb = viaChannel("channel:share_wallpaper", "shareWallpaper",
            mapOf("tag" to "image", "imageFile" to img(30, 20), "rolename" to "Rin"))
        assertEquals("Rin", text(wb))
    }

    @Test
    fun shareAiWallpaperSendsCardToWeibo() {
        val wb = viaChannel("channel:share_ai_wallpaper", "share", mapOf("imageFile" to img(30, 20)))
        // The AI share sends this fixed caption instead of a role name.
        assertEquals("该作品由玩家和傲娇AI共同创造", text(wb))
    }

    private fun send(e: ShareEntity): Intent {
        val i = Intent(app, ShareActivity::class.java).putExtra(ShareUtil.EXTRA_SHARE_ENTITY, e)
        return screen(i).second
    }

    @Test
    fun weiboBranchesAndSizeCap() {
        val path = img(1000, 1000)
        fun e(big: Boolean, url: String?, im: String?) = ShareEntity().apply {
            title = "T"; content = "C"; isShareBigImg = big; this.url = url; imgUrl = im
        }
        // With a url, a webpage object carries the url, the title and a non-empty thumbnail, the
        // text object carries the content, and no image is sent.
        val web = send(e(true, "https://x.test/p", path))
        val page = web.getParcelableExtra<WebpageObject>("_weibo_message_media")!!
        assertEquals("https://x.test/p" to "T", page.actionUrl to page.title)
        assertTrue(page.thumbData!!.isNotEmpty())
        assertEquals("C", text(web))
        assertNull(web.getParcelableExtra<ImageObject>("_weibo_message_image"))

        val one = send(e(true, null, path))
        // Without a url, the image itself goes out: 1000×1000 is shrunk to 724×724 keeping its
        // shape, while 30×20 stays 30 wide, so only large images shrink.
        assertEquals(724 to 724, pic(one).let { it.width to it.height })
        assertEquals("C", text(one))
        assertNull(one.getParcelableExtra<WebpageObject>("_weibo_message_media"))
        assertEquals(30, pic(send(e(true, null, img(30, 20)))).width)

        // a fetched image is what is shared
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // When imgUrl is an http address, the image fetched from it is what goes out, here 40×10.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/p.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { o -> o.write(png) } }
        server.start()
        try {
            val a = Robolectric.buildActivity(ShareActivity::class.java, Intent(app, ShareActivity::class.java)
                .putExtra(ShareUtil.EXTRA_SHARE_ENTITY, e(true, null, "http://127.0.0.1:${server.address.port}/p.png"))).setup().get()
            // The fetch runs off the main thread, so the loop idles and checks for the Weibo
            // intent for up to five seconds.
            val end = System.currentTimeMillis() + 5000
            var got: Intent? = null
            while (got == null && System.currentTimeMillis() < end) {
                Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); got = shadowOf(a).nextStartedActivity
            }
            assertEquals(40 to 10, pic(got!!).let { it.width to it.height })
        } finally {
            server.stop(0)
        }

        // With no url and no image, only the text object is sent.
        val txt = send(e(false, null, null))
        assertEquals("C", text(txt))
        assertNull(txt.getParcelableExtra<ImageObject>("_weibo_message_image"))
        assertNull(txt.getParcelableExtra<WebpageObject>("_weibo_message_media"))
    }
}
