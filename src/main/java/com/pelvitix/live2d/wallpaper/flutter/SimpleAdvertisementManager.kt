/*
 * Loads and shows full-screen video ads through the ad SDK client that AdvertiseManager provides.
 * loadAd sends an asynchronous request whose result lands in one shared AdLoadListener. That
 * listener keeps the delivered ad and attaches interaction and download listeners, and showAd
 * plays it once and forgets it. When an ad is shown, AdLifeListener calls loadAd again, so each
 * show preloads the next ad into the same listener. showAd does nothing until a load has delivered
 * an ad.
 */
package com.pelvitix.live2d.wallpaper.flutter

import android.app.Activity
import android.content.Context
import android.util.Log

import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.pelvitix.live2d.wallpaper.advertise.AdvertiseManager

import java.lang.ref.WeakReference

/**
 * Both the ad client and the listener are created lazily, once per manager, on first use.
 */
class SimpleAdvertisementManager(private val activity: FlutterHomeActivity) {

    private val adNative: TTAdNative by lazy {
        AdvertiseManager.shared.ttManager.createAdNative(activity)
    }

    /**
     * A single listener is reused for every request, so its held-ad state carries over from one
     * load to the next.
     */
    private val loadListener: AdLoadListener by lazy {
        AdLoadListener(activity)
    }

    /**
     * The request is asynchronous; success or failure arrives later in loadListener's callbacks.
     */
    fun loadAd(){
        val adSlot = AdSlot.Builder()
            .setCodeId("YOUR_AD_CODE_ID")
            .setAdLoadType(TTAdLoadType.LOAD).build()

        adNative.loadFullScreenVideoAd(adSlot, loadListener)
    }

    /**
     * This is a no-op when no ad is held, for example before the first load completes or right
     * after a previous show.
     */
    fun showAd(){
        loadListener.showAd(TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test")
    }

    /**
     * screenVideoAd is the ad waiting to be shown; lastAd is the most recent ad taken, and it is
     * kept after showing so a repeat delivery of the same object can be recognised.
     */
    inner class AdLoadListener(private val mActivity: Activity) : TTAdNative.FullScreenVideoAdListener {
        private var screenVideoAd: TTFullScreenVideoAd? = null
        private var lastAd: TTFullScreenVideoAd? = null
        /**
         * A failed load only shows the SDK message as a toast and leaves any held ad in place.
         */
        override fun onError(code: Int, message: String) {
            ToastUtils.showShort(message)
        }

        override fun onFullScreenVideoAdLoad(ttFullScreenVideoAd: TTFullScreenVideoAd) {
            handleAd(ttFullScreenVideoAd)
        }

        /**
         * This no-argument variant is ignored; only the variant that carries the ad feeds
         * handleAd.
         */
        override fun onFullScreenVideoCached() {

        }

        /**
         * The ad can arrive through both this callback and onFullScreenVideoAdLoad. handleAd takes
         * each ad once.
         */
        override fun onFullScreenVideoCached(ttFullScreenVideoAd: TTFullScreenVideoAd) {
            handleAd(ttFullScreenVideoAd)
        }

        /**
         * Example: ad A arrives via onFullScreenVideoAdLoad and is stored. A arriving again via
         * the cached callback is rejected because an ad is held. After showAd, A arriving late is
         * still rejected by the identity check, while a new ad B is accepted.
         */
        private fun handleAd(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
            // Guard so listeners are attached once, a held ad is not replaced before it is
            // shown, and an ad already delivered (and maybe shown) is not taken again.
            if (screenVideoAd != null || ttFullScreenVideoAd === lastAd) {
                return
            }
            lastAd = ttFullScreenVideoAd
            screenVideoAd = ttFullScreenVideoAd
            screenVideoAd?.setFullScreenVideoAdInteractionListener(AdLifeListener(mActivity))
            screenVideoAd?.setDownloadListener(DownloadStatusListener())
        }

        /**
         * Clearing screenVideoAd after showing lets the next loaded ad be accepted and keeps the
         * same ad from being shown twice.
         */
        fun showAd(ritScenes: TTAdConstant.RitScenes?, scenes: String?){
            if (screenVideoAd == null) {
                return
            }
            screenVideoAd?.showFullScreenVideoAd(mActivity, ritScenes, scenes)

            screenVideoAd = null
        }
    }

    /**
     * Only onAdShow acts: it requests the next ad as soon as this one appears. The other callbacks
     * are left empty.
     */
    inner class AdLifeListener(context: Context) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        private val mContextRef: WeakReference<Context>

        // 接口回调----广告展示
        override fun onAdShow() {
            //预加载下一个广告
            loadAd()
        }

        // 接口回调----视频播放完成
        override fun onVideoComplete() {
        }

        // 接口回调----广告视频的引导条被点击
        override fun onAdVideoBarClick() {
        }

        // 接口回调----广告视频跳过
        override fun onSkippedVideo() {
        }

        override fun onAdClose() {}

        init {
            mContextRef = WeakReference(context)
        }
    }

    /**
     * A nested class rather than inner, so it holds no reference to the manager. Every download
     * event is only logged under the tag "DML".
     */
    private class DownloadStatusListener : TTAppDownloadListener {

        // 接口回调----下载中，会多次回调
        override fun onDownloadActive(
            totalBytes: Long, currBytes: Long, fileName: String, appName: String
        ) {
            Log.d(
                "DML",
                "onDownloadActive==totalBytes=" + totalBytes
                        + ",currBytes=" + currBytes
                        + ",fileName=" + fileName
                        + ",appName=" + appName
            )
        }

        // 接口回调----下载暂停
        override fun onDownloadPaused(
            totalBytes: Long, currBytes: Long, fileName: String, appName: String
        ) {
            Log.d(
                "DML",
                "onDownloadPaused===totalBytes=" + totalBytes
                        + ",currBytes=" + currBytes
                        + ",fileName=" + fileName
                        + ",appName=" + appName
            )
        }

        // 接口回调----下载失败
        override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
            Log.d(
                "DML",
                "onDownloadFailed==totalBytes=" + totalBytes
                        + ",currBytes=" + currBytes
                        + ",fileName=" + fileName
                        + ",appName=" + appName
            )
        }

        // 接口回调----下载完成
        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
            Log.d(
                "DML",
                "onDownloadFinished==totalBytes=" + totalBytes
                        + ",fileName=" + fileName
                        + ",appName=" + appName
            )
        }

        // 接口回调----安装完成
        override fun onInstalled(fileName: String, appName: String) {
            Log.d(
                "DML",
                ("onInstalled==" + ",fileName=" + fileName
                        + ",appName=" + appName)
            )
        }

        override fun onIdle() {
        }
    }
}
