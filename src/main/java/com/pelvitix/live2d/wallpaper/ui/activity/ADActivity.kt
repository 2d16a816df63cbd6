/*
 * Shows a launch ad described by the ADEntity in the intent, then opens FlutterHomeActivity. init
 * logs a show event, and initView picks video, image or gif display from the page's filetype.
 * Non-video ads leave after a 5-second Timer; video ads leave when playback ends or fails. A video
 * is played only from a copy cached under cacheDir/aoki_ad. If that copy is missing, a download
 * starts and the ad is skipped this time. Taps open jumpurl or launch an installed package, and
 * the lifecycle callbacks release the player.
 */
package com.pelvitix.live2d.wallpaper.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.data.model.ADEntity
import com.pelvitix.live2d.wallpaper.databinding.ActivityAdBinding
import com.pelvitix.live2d.wallpaper.flutter.FlutterHomeActivity
import com.pelvitix.live2d.wallpaper.manager.AssetsMgr
import com.pelvitix.live2d.wallpaper.ui.base.BaseVmActivity
import com.pelvitix.live2d.wallpaper.utils.GlideUtil
import com.pelvitix.live2d.wallpaper.utils.ShowUtils
import com.pelvitix.live2d.wallpaper.utils.ThinkingAnalyticsUtil
import com.pelvitix.live2d.wallpaper.utils.checkPackInfo
import com.pelvitix.live2d.wallpaper.utils.getFileName

import java.io.File
import java.util.Timer
import java.util.TimerTask

class ADActivity : BaseVmActivity<ActivityAdBinding>() {
    private var player: ExoPlayer? = null
    private var adData:ADEntity?=null
    /**
     * Set once the player reports READY while playWhenReady is true. onResume reads it to go home
     * instead of coming back to a player that onPause has already released.
     */
    private var isVideoPlaying = false
    /**
     * Folder for cached ad videos, set in init. initVideoView reads from it, downloadFile writes
     * into it, and the error handler deletes from it.
     */
    private var path:String =""
    /**
     * Created only for non-video ads. The skip button and onDestroy cancel it so its task cannot
     * open the home screen after the activity has left.
     */
    private var timer: Timer? = null
    override fun init(savedInstanceState: Bundle?) {
        adData= intent.getParcelableExtra<ADEntity>("adData")

        path = cacheDir.toString()+"/aoki_ad"
        // The show event is logged only when the page has a downloadurl, which is sent as showUrl.
        adData?.page?.downloadurl?.let {
            val map = mapOf("showUrl" to it)
            ThinkingAnalyticsUtil().thinkingTrackEvent("showLaunchAd",map)
        }
        initView()


    }

    private fun initView() {
        binding.group.visibility = View.GONE
        binding.tvFullAd.visibility = View.VISIBLE
        binding.view6.layoutParams.height = 0

         adData?.page?.let {
            // Any other filetype shows no content. It still gets the skip button and, since it is
            // not "video", the 5-second timer.
            when (it.filetype) {
                "video" -> {
                    initVideoView()

                }

                "image" -> {
                    initImageView()

                }

                "gif" -> {
                    initGifView()
                }
            }
        }
        binding.btnSkip.setOnClickListener {
            // The timer is cancelled before leaving so the pending task does not start the home
            // screen a second time.
            timer?.cancel()
            startActivity(Intent(this, FlutterHomeActivity::class.java))
            finish()
        }
        initHandPointView()
        binding.ivAd.setOnClickListener {
            onAdClicked()
        }
        binding.exoPlayer.setOnClickListener {
            onAdClicked()
        }
        binding.btnLink.setOnClickListener {
            onAdClicked()
        }

        // Video is left out because its exit comes from player events, or from the immediate jump
        // when the file is not cached.
        if(adData!!.page!!.filetype != "video"){

            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    jumpHomePageActivity()
                }
            }, 5000)
        }

    }

    private fun onAdClicked() {
        // jumpurl wins: the package is tried only when jumpurl is null. If both are null, a tap
        // does nothing and logs nothing.
        if (adData!!.page!!.jumpurl != null) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(adData!!.page!!.jumpurl)
            startActivity(intent)

            // Defaults to an empty string so the click event always has a showUrl key, even for
            // pages without a downloadurl.
            var downloadUrl ="";
            if (adData!!.page!!.downloadurl != null){
                downloadUrl = adData!!.page!!.downloadurl!!
            }
            val jumpUrl = adData!!.page!!.jumpurl!!
            val map = mapOf("click" to jumpUrl ,"showUrl" to downloadUrl)
            ThinkingAnalyticsUtil().thinkingTrackEvent("ClickLaunchAd",map)
        } else if (adData!!.page!!.`package` != null) {
            var downloadUrl ="";
            if (adData!!.page!!.downloadurl != null){
                downloadUrl = adData!!.page!!.downloadurl!!
            }
            val pkg = adData!!.page!!.`package`!!
            val map = mapOf("click" to pkg,"showUrl" to downloadUrl)
            ThinkingAnalyticsUtil().thinkingTrackEvent("ClickLaunchAd",map)

            val packageName = adData!!.page!!.`package`!!
            // The app is launched only if checkPackInfo reports it installed; otherwise the user
            // sees a toast instead.
            if (checkPackInfo(this,packageName)){
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                startActivity(launchIntent)
            }else{
                ShowUtils.showToast("没有安装该应用")
            }
        }
    }

    private fun initHandPointView() {
        Glide.with(this)
            .asGif()
            .load(R.drawable.point_hand)
            .into(binding.pointHand)
    }

    private fun initVideoView() {
        adData?.page?.downloadurl?.let { it ->
            val last = getFileName(it,true)
            if (AssetsMgr().checkDirExit("$path/$last")){
                binding.exoPlayer.visibility = View.VISIBLE
                binding.ivAd.visibility = View.GONE

                player = ExoPlayer.Builder(this).build()
                binding.exoPlayer.player = player

                val dataSourceFactory =
                    DefaultDataSourceFactory(this, Util.getUserAgent(this, "AOKI WAllPAPER"))
                val extractorsFactory = DefaultExtractorsFactory()
                val videoSource =
                    ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.fromFile(File("$path/$last"))))

                player?.addMediaSource(videoSource)
                player?.prepare()
                // The ad plays muted and starts by itself once it is prepared.
                player?.volume = 0f
                player?.playWhenReady = true

                player?.addListener(object : Player.Listener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        // Only state changes while playWhenReady is true count. onStop and onPause
                        // clear it before stopping, so that stop is not treated as the end of the
                        // ad.
                        if (playWhenReady) {
                            when (playbackState) {
                                Player.STATE_READY -> {
                                    isVideoPlaying = true
                                }

                                Player.STATE_ENDED -> {
                                    jumpHomePageActivity()
                                }
                            }
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                        // Drop the cached video so it is downloaded again next time
                        File(path+"/"+getFileName(it,true)).delete()
                        jumpHomePageActivity()
                    }
                })
            }else{
                // The download runs in the background while this launch goes straight home. The ad
                // can show on a later launch once the file is cached.
                downloadFile()
                jumpHomePageActivity()
            }

        }
    }


    private fun initGifView() {
        adData?.page?.downloadurl?.let {
            binding.exoPlayer.visibility = View.GONE
            binding.ivAd.visibility = View.VISIBLE
            var options = RequestOptions()
            // Glide's memory cache is skipped, but the original GIF data is kept on disk, so
            // repeat launches avoid the network.
            options = options.fitCenter()
                .skipMemoryCache(true) //禁止Glide内存缓存
                .diskCacheStrategy(DiskCacheStrategy.DATA) // 缓存格式，这是原始图片,
            Glide.with(this)
                .asGif()
                .apply(options)
                .load(it)
                .addListener(ADActivityGifListener())
                .into(binding.ivAd)
        }

    }


    private fun initImageView() {
        adData?.page?.downloadurl?.let {
            binding.exoPlayer.visibility = View.GONE
            binding.ivAd.visibility = View.VISIBLE
            GlideUtil.loadCoverImage(binding.ivAd,it)
        }
    }

    /**
     * Shared exit used by the timer, the end of playback, a playback error and the missing-cache
     * case.
     */
    private fun jumpHomePageActivity() {
        startActivity(Intent(this, FlutterHomeActivity::class.java))
        finish()
    }


    private fun downloadFile() {
        AssetsMgr.getInstance().downloadFile(adData!!.page!!.downloadurl!!, path, ADActivityDownloadListener())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ad
    }

    override fun getTAG(): String {
        return "ADActivity"
    }

    override fun onStop() {
        super.onStop()
        // Clearing playWhenReady first keeps the listener from reacting to the stop. Setting
        // player to null makes the later release calls in onPause and onDestroy do nothing.
        player?.playWhenReady = false
        player?.let {
            it.stop()
            player?.release()
            player = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Same release as onStop. Whichever callback runs first frees the player, and the other
        // finds it null.
        player?.playWhenReady = false
        player?.let {
            it.stop()
            player?.release()
            player = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending 5-second jump so it cannot start the home screen after the activity
        // has been destroyed.
        timer?.cancel()

        player?.let {
            it.stop()
            player?.release()
            player = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Once a video has started, the player was released when the app paused. Returning
        // therefore goes home rather than showing an empty player view.
        if (isVideoPlaying) {
            startActivity(Intent(this, FlutterHomeActivity::class.java))
            finish()
        }
    }


}
