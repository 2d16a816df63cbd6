/*
 * Robolectric tests of the privacy consent flow. Both consent dialogs store agreement in
 * MyPreferenceUtil and open the terms and privacy pages through links, and WebViewActivity picks
 * the page to load from its extras. Before each test, the preferences are cleared and a fresh
 * plain Activity is built to host the dialogs.
 */
package com.pelvitix.live2d.wallpaper

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.preference.PreferenceManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.pelvitix.live2d.wallpaper.ui.activity.WebViewActivity
import com.pelvitix.live2d.wallpaper.ui.customView.MoePrivacyDialog
import com.pelvitix.live2d.wallpaper.ui.customView.PrivacyDialog
import com.pelvitix.live2d.wallpaper.ui.customView.PrivacyDialogListener
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private lateinit var act: Activity

    @Before
    fun clean() {
        MyPreferenceUtil.preferences = PreferenceManager.getDefaultSharedPreferences(App.mContext)
            .also { it.edit().clear().commit() }
        act = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Builds and shows both dialog variants on the same activity, so every test checks both.
     */
    private fun dialogs(): List<AlertDialog> {
        val moe = MoePrivacyDialog(act, object : PrivacyDialogListener {
            override fun onAgree() {}
            override fun onDisagree() {}
        })
        moe.showButtons(act); moe.showDialog()
        val p = PrivacyDialog(act)
        p.showButtons(act); p.showDialog()
        return listOf(moe, p)
    }

    @Test
    fun agreeAndExitAreStored() = dialogs().forEach {
        // Enter stores true and exit stores false.
        it.findViewById<View>(R.id.btn_enter)!!.performClick()
        assertTrue(MyPreferenceUtil.AGREEPRIVACY)
        it.findViewById<View>(R.id.btn_exit)!!.performClick()
        assertFalse(MyPreferenceUtil.AGREEPRIVACY)
    }

    @Test
    fun linksOpenTermsAndPrivacy() = dialogs().forEach { d ->
        val tv = d.findViewById<TextView>(R.id.tv_privacy_tips)!!
        val text = tv.text as Spanned
        for ((res, privacy) in listOf(R.string.opt_terms to false, R.string.opt_privacy to true)) {
            // Finds the link text inside the tip and clicks the single span covering its first
            // character.
            val i = text.indexOf(act.getString(res))
            text.getSpans(i, i + 1, ClickableSpan::class.java).single().onClick(tv)
            val intent = shadowOf(act).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            // The default is the opposite of the expected value, so a missing extra fails.
            assertEquals(privacy, intent.getBooleanExtra("isPrivacy", !privacy))
        }
    }

    private fun web(extras: Intent.() -> Unit) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(act, WebViewActivity::class.java).apply(extras)).setup().get()

    /**
     * The URL the web view last loaded, as recorded by its shadow.
     */
    private fun url(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun webLoadsUrlElsePrivacyElseTermsAndBackCloses() {
        val u = "https://a.test/x"
        // An explicit url wins over isPrivacy. Without a url, isPrivacy picks the privacy page,
        // and no extras give the terms page; the back icon closes the screen.
        assertEquals(u, url(web { putExtra("url", u); putExtra("isPrivacy", true) }))
        assertEquals("https://wallpaper.example/privacy.html", url(web { putExtra("isPrivacy", true) }))
        val terms = web {}
        assertEquals("https://wallpaper.example/permission.html", url(terms))
        terms.findViewById<View>(R.id.back_iv)!!.performClick()
        assertTrue(terms.isFinishing)
    }
}
