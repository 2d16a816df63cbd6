/*
 * Loads a splash ad sized to the fl_splash container, shows it in that container, then starts
 * FlutterHomeActivity and finishes. onCreate waits until the container has a size and then calls
 * loadSplash. The listener shows the ad when it loads, and goes home on error or close. The
 * isClicked and isOpenOther flags, set by onClick and onPause, move the jump home from onClose to
 * onResume after an ad click.
 */
package com.pelvitix.live2d.wallpaper.advertise

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cj.mobile.CJSplash
import cj.mobile.listener.CJSplashListener
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LingYeSplashActivity : AppCompatActivity() {
    companion object {
        const val Tag = "ly_ad"
    }

    lateinit var flSplash: FrameLayout
    /**
     * Set only by onClick; once true, onPause and onResume take over navigation.
     */
    var isClicked = false
    /**
     * Set in onPause after a click, so onClose skips jumpToHome and onResume does it.
     */
    var isOpenOther = false
    val splash = CJSplash()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_lingye_splash)
        flSplash = findViewById<FrameLayout>(R.id.fl_splash)!!

        // Width is 0 before the first layout pass, so loading waits for layout to get real
        // dimensions.
        if (flSplash.width == 0) {
            flSplash.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    loadSplash(flSplash.width,flSplash.height)
                    // Removed after the first callback so the ad loads once and not on every
                    // layout change.
                    flSplash.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            // Size is already known; launching in lifecycleScope cancels the delayed load if the
            // activity is destroyed first.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(200)
                loadSplash(flSplash.width,flSplash.height)
            }
        }
    }

    private fun loadSplash(width: Int, height: Int) {


        // Used by onError and onLoad to log elapsed milliseconds since the request.
        val timeStart = System.currentTimeMillis()
        splash.loadAd(this, "SPLASH_AD_ID_PLACEHOLDER", width,height, object : CJSplashListener {
            override fun onShow() {
                //广告展示
                Log.i(Tag, "onShow")
            }

            override fun onError(code: String?, message: String?) {
                val timeEnd = System.currentTimeMillis()
                Log.e(Tag, "onError, code: $code, message: $message")
                Log.i(Tag, "广告日志请求：，" + " 开屏回调onError, time: " + (timeEnd - timeStart))

                jumpToHome()
            }

            override fun onLoad() {
                //广告加载成功
                Log.i(Tag, "onLoad")
                val time = System.currentTimeMillis() - timeStart
                Log.i(Tag, "广告日志请求：，" + " onLoad, time: $time")
                // Shows the ad in the same container whose size was passed to loadAd.
                splash.showAd(this@LingYeSplashActivity, flSplash)
            }

            override fun onClick() {
                //广告点击
                Log.i(Tag, "onClick")
                isClicked = true
            }

            override fun onClose() {
                //广告关闭
                Log.i(Tag, "onClose")
                if(!isOpenOther) {
                    jumpToHome()
                }
            }

        })
    }

    fun jumpToHome() {
        startActivity(Intent(this, FlutterHomeActivity::class.java))
        finish()
    }


    override fun onPause() {
        super.onPause()
        if (isClicked) {
            isOpenOther = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (isClicked) {
            jumpToHome()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the SDK splash object together with the activity.
        splash.destroy()
    }


}
