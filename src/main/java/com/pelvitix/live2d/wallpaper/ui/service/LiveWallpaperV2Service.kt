/*
 * Wallpaper service that picks an engine each time the system asks for one, reading
 * WALLPAPER_LAUNCH_MODE at that moment, so a changed mode applies to the next engine. Live2DEngine
 * drives a wallpaper-type Live2DModelV20 through a GLSurfaceView that renders onto the engine's
 * surface. VideoEngine loops the stored video path with ExoPlayer, muted unless OPEN_AUDIO is set.
 */
package com.pelvitix.live2d.wallpaper.ui.service

import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceHolder
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.render.Live2DModelV20
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil

/**
 * 动态壁纸：WALLPAPER_LAUNCH_MODE 为 1 时循环播放视频，否则渲染 Live2D
 */
class LiveWallpaperV2Service : WallpaperService() {

    override fun onCreateEngine(): Engine =
        if (MyPreferenceUtil.WALLPAPER_LAUNCH_MODE == 1) VideoEngine() else Live2DEngine()

    inner class Live2DEngine : Engine() {
        val renderer = Live2DModelV20(this@LiveWallpaperV2Service, Live2DMgr.WALLPAPER)

        /**
         * 画在壁纸引擎自己的 surface 上
         */
        private val glSurfaceView = object : GLSurfaceView(this@LiveWallpaperV2Service) {
            // GLSurfaceView registers its surface callbacks on getHolder() while it is being
            // built. This override lets the wallpaper surface's create, change and destroy events
            // drive the GL thread, even though the view never joins a window.
            override fun getHolder(): SurfaceHolder = this@Live2DEngine.surfaceHolder

            // Exposes the protected detach hook, which stops the GL thread.
            fun stopRendering() = onDetachedFromWindow()
        }.apply {
            setEGLContextClientVersion(2)
            preserveEGLContextOnPause = true
            setRenderer(renderer)
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // Without this, the engine's onTouchEvent receives no events.
            setTouchEventsEnabled(true)
        }

        override fun onTouchEvent(event: MotionEvent) {
            renderer.onTouchEvent(event)
        }

        // 不可见时暂停绘制
        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) glSurfaceView.onResume() else glSurfaceView.onPause()
            // Keeps drawLock equal to visibility, so the renderer holds the lock only while the
            // wallpaper is shown.
            renderer.drawLock = visible
        }

        override fun onDestroy() {
            super.onDestroy()
            glSurfaceView.stopRendering()
            renderer.onDestroy()
        }
    }

    inner class VideoEngine : Engine() {
        var player: ExoPlayer? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            player = ExoPlayer.Builder(this@LiveWallpaperV2Service).build().apply {
                setVideoSurfaceHolder(surfaceHolder)
                setMediaItem(MediaItem.fromUri(MyPreferenceUtil.CURRENT_VIDEO_PATH))
                repeatMode = Player.REPEAT_MODE_ALL
                // Volume 0 mutes the audio but leaves the video playing.
                volume = if (MyPreferenceUtil.OPEN_AUDIO) 1f else 0f
                playWhenReady = true
                prepare()
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Released and cleared so the player is not used after the engine ends.
            player?.release()
            player = null
        }
    }
}
