/*
 * Base activity for previewing a live wallpaper and then applying it through the system picker.
 * onCreate checks the subclass's paired dirs and filenames, stops native rendering and, after a
 * one second loading screen, targets LiveWallpaperV2Service. The subclass then calls setGlView
 * with a PREVIEW renderer, whose GL view and drawLock follow onResume and onPause. toSetWallpaper
 * pauses drawing and opens the picker; onActivityResult counts a running wallpaper as success and
 * re-tags the models as WALLPAPER in native, otherwise it finishes, and onStart calls
 * handleWallpaperSetCancel after every return from the picker.
 */
package com.pelvitix.live2d.wallpaper.ui.activity

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.databinding.ViewDataBinding
import com.pelvitix.live2d.wallpaper.jni.JniBridgeJava
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog
import com.pelvitix.live2d.wallpaper.live2d.common.utils.WallpaperUtils
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.render.Live2DModel
import com.pelvitix.live2d.wallpaper.ui.base.BaseVmActivity
import com.pelvitix.live2d.wallpaper.ui.service.LiveWallpaperV2Service
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import com.pelvitix.live2d.wallpaper.utils.ShowUtils
import java.util.Timer
import java.util.TimerTask

/**
 * 动态壁纸预览界面的基类，里面的一些方法进行抽象，由子类实现具体的动态壁纸预览界面
 */
abstract class BaseDynamicPreviewActivity<T : ViewDataBinding?> : BaseVmActivity<T>() {


    /**
     * REQUEST_SHARE is only compared in onActivityResult, where it keeps the activity open.
     */
    private val REQUEST_WALLPAPER_CODE = 99
    private val REQUEST_SHARE = 20112
    /**
     * Set by toSetWallpaper and cleared by the next onStart, so handleWallpaperSetCancel runs once
     * per trip to the picker.
     */
    private var hasToSetWallpapered = false
    private var glSurfaceView: GLSurfaceView? = null
    private var renderer: Live2DModel? = null
    private var wallpaperComponentName: ComponentName? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkValid()
        JniBridgeJava.nativeOnStop()
        ShowUtils.showLoadingUI(this)
        // The task runs on the Timer's own thread after 1000 ms, so a setComponentName call made
        // before then is overwritten by init.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                ShowUtils.hideLoadingUi()
                init()
            }
        }, 1000)
        Log.d(getTAG(), "onCreate")
    }

    /**
     * dirs and filenames are paired by index, so they must be non-empty and of equal length; for
     * example, 2 dirs with 1 filename closes the activity.
     */
    private fun checkValid() {
        if (dirs.size != filenames.size || dirs.size == 0) {
            Log.e(getTAG(), "dir 和 filenames 出现异常，请检查传入的dir和filenames!")
            finish()
        }
    }

    abstract val filenames: Array<String>
    abstract val dirs: Array<String>
    abstract val modelid: String
    abstract fun handleWallpaperSetCancel()
    private fun init() {
        wallpaperComponentName = ComponentName(this@BaseDynamicPreviewActivity, LiveWallpaperV2Service::class.java)
    }

    /**
     * Only a renderer whose applyType is PREVIEW is accepted; any other throws
     * IllegalStateException before the view is configured.
     */
    fun setGlView(glSurfaceView: GLSurfaceView, render: Live2DModel) {
        this.glSurfaceView = glSurfaceView
        this.renderer = render
        if (render.applyType != Live2DMgr.PREVIEW) {
            throw IllegalStateException("apply type must be PREVIEW")
        }
        initGLView()
    }

    private fun initGLView() {
        if (glSurfaceView != null) {
            // The EGL context survives onPause so models need not reload on resume; GLSurfaceView
            // needs the client version before setRenderer and setRenderer before renderMode.
            glSurfaceView!!.preserveEGLContextOnPause = true
            glSurfaceView!!.setEGLContextClientVersion(2)
            glSurfaceView!!.setRenderer(renderer)
            glSurfaceView!!.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        }
    }

    fun setComponentName(componentName: ComponentName) {
        wallpaperComponentName = componentName
    }

    /**
     * Cancel-pending in Live2DMgr is set true here and stays so until onSetWallpaperComplete
     * clears it after a successful result.
     */
    fun toSetWallpaper() {
        showLoading()
        MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 0
        if (glSurfaceView != null) {
            glSurfaceView!!.onPause()
        }
        if (renderer != null) {
            renderer!!.drawLock = false
        }
        setWallpaper()
        hasToSetWallpapered = true
        //表示在从设置界面返回消息到来之前，可以取消设置壁纸状态
        Live2DMgr.getInstance().setHasCancelSetWallpaper(true)
    }

    private fun setWallpaper() {
        // Runs on a new thread; native is stopped in both branches, and an already running
        // wallpaper of this app is cleared first. The direct picker for the component is tried
        // before the general chooser, and loading is dismissed whatever the outcome.
        Thread {
            if (WallpaperUtils.isLiveWallpaperRunning(
                    this@BaseDynamicPreviewActivity, this@BaseDynamicPreviewActivity.packageName
                )
            ) {
                WallpaperUtils.clear(this@BaseDynamicPreviewActivity)
                JniBridgeJava.nativeOnStop()
            } else {
                JniBridgeJava.nativeOnStop()
            }
            try {
                startActivityForResult(Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaperComponentName),
                    REQUEST_WALLPAPER_CODE)
            } catch (e: ActivityNotFoundException) {
                try {
                    startActivityForResult(Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), REQUEST_WALLPAPER_CODE)
                } catch (e2: ActivityNotFoundException) {
                    ShowUtils.showToast("打开壁纸设置失败")
                }
            }
            dismissLoading()
        }.start()
    }

    override fun onStart() {
        super.onStart()

        if (hasToSetWallpapered) {
            HSdkLog.i("hasToSetWallpapered!!!!")
            handleWallpaperSetCancel()
            hasToSetWallpapered = false
        }
    }

    override fun onResume() {
        super.onResume()
        if (glSurfaceView != null) {
            glSurfaceView!!.onResume()
        }
        if (renderer != null) {
            renderer!!.drawLock = true
        }
        Log.d(getTAG(), "onResume")
    }

    override fun onPause() {
        super.onPause()
        if (glSurfaceView != null) {
            glSurfaceView!!.onPause()
        }
        if (renderer != null) {
            renderer!!.drawLock = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        HSdkLog.e("onActivityResult: $requestCode")
        // A wallpaper result with the service running completes setup; a wallpaper result without
        // it, or any other code except REQUEST_SHARE, finishes the activity.
        if (requestCode == REQUEST_WALLPAPER_CODE) {
            //动态壁纸服务正在运行，视为设置完成
            if (WallpaperUtils.isLiveWallpaperRunning(this, this.packageName)) {
                onSetWallpaperComplete()
                return
            }
        }
        //分享页面返回时不关闭界面
        if (requestCode != REQUEST_SHARE) {
            finish()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            if (renderer != null) {
                renderer!!.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun finish() {
        HSdkLog.e("FinishPreviewActivity")
        super.finish()
    }

    /**
     * Native is told with WALLPAPER type and this activity's model arrays, and filenames[0]
     * becomes the run model name.
     */
    private fun onSetWallpaperComplete() {
        JniBridgeJava.notifyWallpaperRunning(Live2DMgr.WALLPAPER, dirs, filenames)
        HSdkLog.d("SetRunModelName: " + filenames[0])
        Live2DMgr.getInstance().setRunModelName(filenames[0])
        Live2DMgr.getInstance().setHasWallPaperRunning(true)
        HSdkLog.d("Live2DWallpaperService onActivityResult isHasWallPaperRunning = " + Live2DMgr.getInstance().isHasWallPaperRunning)
        Live2DMgr.getInstance().setHasCancelSetWallpaper(false)
        finish()
    }
}
