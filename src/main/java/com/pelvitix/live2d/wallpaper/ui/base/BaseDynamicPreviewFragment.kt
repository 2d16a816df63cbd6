/*
 * Hosts a Live2D model preview on a GLSurfaceView and carries the flow that applies a live2d,
 * video or image wallpaper. Subclasses supply paired model directories and filenames, then call
 * setGlView with a renderer whose apply type is PREVIEW. toSetWallpaper records the chosen mode in
 * MyPreferenceUtil.WALLPAPER_LAUNCH_MODE, stops the native side where needed, then setWallpaper on
 * a worker thread opens the system live wallpaper picker or writes a cropped bitmap. Results come
 * back through onActivityResult, which reports success to the native bridge and Live2DMgr; the
 * hasToSetWallpapered flag lets onStart finish the host and call handleWallpaperSetCancel after
 * the live2d flow leaves the app.
 */
package com.pelvitix.live2d.wallpaper.ui.base

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import androidx.databinding.ViewDataBinding
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.jni.JniBridgeJava
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog
import com.pelvitix.live2d.wallpaper.live2d.common.utils.WallpaperUtils
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.render.Live2DModel
import com.pelvitix.live2d.wallpaper.ui.service.LiveWallpaperV2Service
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import com.pelvitix.live2d.wallpaper.utils.ShowUtils
import java.io.IOException

abstract class BaseDynamicPreviewFragment<T : ViewDataBinding> : LazyVmFragment<T>() {

    /**
     * Only results with this code are checked for a running live wallpaper in onActivityResult.
     */
    private val REQUEST_WALLPAPER_CODE = 99
    /**
     * Results carrying this code are the only ones that do not finish the host activity in
     * onActivityResult.
     */
    private val REQUEST_SHARE = 20112

    /**
     * Set to LiveWallpaperV2Service in init; setComponentName can replace it before the picker is
     * opened.
     */
    private lateinit var wallpaperComponentName: ComponentName

    private var glSurfaceView :GLSurfaceView ?=null

    lateinit var mWallpaperBitmap: Bitmap

    /**
     * Raised only in the live2d branch of toSetWallpaper and cleared by onStart after it has acted
     * on it.
     */
    private var hasToSetWallpapered = false

    private var renderer :Live2DModel ?= null

    abstract fun getModelid(): String

    abstract fun getDirs(): Array<String>

    abstract fun getFilenames(): Array<String>

    abstract fun handleWallpaperSetCancel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkValid()
        init()
        Log.d(getTAG(), "onCreate")
    }

    fun checkValid() {
        // Directories and filenames are paired by index, and onSetWallpaperComplete reads
        // filenames[0], so mismatched or empty arrays finish the host; init still runs after this.
        if (getDirs().size != getFilenames().size || getDirs().size == 0) {
            Log.e(getTAG(), "dir 和 filenames 出现异常，请检查传入的dir和filenames!")
            mActivity.finish()
        }
    }

    private fun init() {
        wallpaperComponentName = ComponentName(context!!, LiveWallpaperV2Service::class.java)
        // Forwards touch events received by the host activity to the renderer, so the host must be
        // a BaseVmActivity or the cast below throws.
        val touchListener = object : BaseVmActivity.MyTouchListener {
            override fun onTouchEvent(event: MotionEvent?) {
                if (event != null) {
                    renderer?.onTouchEvent(event)
                }
            }
        }
        (activity as BaseVmActivity<*>).registerMyTouchListener(touchListener)
    }


    /**
     * 必须传递GlView 和 Live2DRenderer
     */
    fun setGlView(glSurfaceView: GLSurfaceView, render :Live2DModel){
        this.glSurfaceView = glSurfaceView
        renderer = render
        // Only preview renderers are accepted, and the exception fires after both fields have
        // already been assigned.
        if (render.applyType != Live2DMgr.PREVIEW)
            throw IllegalStateException("apply type must be PREVIEW")
        initGLView()
    }

    /**
     *  适配OpenGL流程
     */
    private fun initGLView() {
        glSurfaceView?.let {
            // Keeps the GL context across onPause so the model does not have to be reloaded, and
            // uses OpenGL ES 2 with continuous redraw.
            it.preserveEGLContextOnPause = true
            it.setEGLContextClientVersion(2)
            it.setRenderer(renderer)
            it.renderMode = (GLSurfaceView.RENDERMODE_CONTINUOUSLY)
        }
    }

    fun setComponentName(componentName: ComponentName){
        wallpaperComponentName = componentName
    }


    /**
     * 点击应用后的设置流程
     */
    fun toSetWallpaper(tag: String, imageWallpaperMode: String? = "all") {
        showLoading()
        when (tag) {
            "live2d" -> {
                //按下应用按钮的时候需要先销毁native，因为正在运行的wp的surface生命周期是要晚于预览界面的销毁的，里面进行了其他初始化只能init一次
                JniBridgeJava.nativeOnStop()
                showLoading()
                // Launch modes follow the branches here: 0 for live2d, 1 for video, 2 for image.
                MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 0
                glSurfaceView?.onPause()
                // Same pause state that onPause applies; onResume sets it back to true.
                renderer?.setDrawLock(false)
                // When the fragment starts again after the picker, onStart sees this flag.
                hasToSetWallpapered = true

                Live2DMgr.getInstance().setHasCancelSetWallpaper(true)
            }
            "video" -> {
                // Switching from live2d mode clears the current wallpaper and stops native before
                // the video mode is stored.
                if (MyPreferenceUtil.WALLPAPER_LAUNCH_MODE == 0) {
                    WallpaperUtils.clear(requireContext())
                    JniBridgeJava.nativeOnStop()
                }
                Live2DMgr.getInstance().setHasCancelSetWallpaper(true)
                MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 1
            }
            "image" -> MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 2
        }
        // The loading indicator shown above is dismissed by setWallpaper's worker thread once its
        // branch finishes.
        setWallpaper(tag, imageWallpaperMode)
    }



    private fun setWallpaper(tag: String, imageWallpaperMode: String? = "all") {
        Thread {
            when (tag) {
                "live2d" -> {
                    // Native is stopped in both branches; if this package's live wallpaper is
                    // running, it is cleared first.
                    if (WallpaperUtils.isLiveWallpaperRunning(mActivity, mActivity.packageName)) {
                        WallpaperUtils.clear(mActivity)
                        JniBridgeJava.nativeOnStop()
                    } else {
                        JniBridgeJava.nativeOnStop()
                    }
                    try {
                        // Tries the picker preselected with wallpaperComponentName, falls back to
                        // the generic live wallpaper chooser, and shows a toast only when neither
                        // activity exists.
                        startActivityForResult(Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                            .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaperComponentName),
                            REQUEST_WALLPAPER_CODE)
                    } catch (e: ActivityNotFoundException) {
                        try {
                            startActivityForResult(
                                Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                                , REQUEST_WALLPAPER_CODE)
                        } catch (e_in: ActivityNotFoundException) {
                            ShowUtils.showToast(getString(R.string.open_wallpaper_setting_fault))
                        }
                    }
                }
                "image" -> {
                    // The bitmap is fitted to the wallpaper manager's desired size, not directly
                    // to the raw screen size.
                    val dm = setWallpaperManagerFitScreen(requireActivity())
                    val manager = WallpaperManager.getInstance(context)
                    val finalBitmap =centerCrop(mWallpaperBitmap, dm)
                    try {
                        // From API 24 the flags choose home, lock or both screens; a mode other
                        // than all, home or lock makes no setBitmap call but still reaches the
                        // success toast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            when (imageWallpaperMode) {
                                "all" -> manager.setBitmap(finalBitmap, null, true, WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
                                "home" -> manager.setBitmap(finalBitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                                "lock" -> manager.setBitmap(finalBitmap, null, true, WallpaperManager.FLAG_LOCK)
                            }
                        } else {
                            manager.setBitmap(finalBitmap)
                        }
                        ShowUtils.showToast(getString(R.string.setting_success))
                    } catch (e: IOException) {
                        e.printStackTrace()
                        ShowUtils.showToast(getString(R.string.setting_failed))
                    }
                }
                "video" -> {
                    try {
                        startActivityForResult(
                            Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaperComponentName),
                            REQUEST_WALLPAPER_CODE
                        )
                    } catch (e: ActivityNotFoundException) {
                        try {
                            startActivityForResult(
                                Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER),
                                REQUEST_WALLPAPER_CODE
                            )
                        } catch (e_in: ActivityNotFoundException) {
                            ShowUtils.showToast(getString(R.string.open_wallpaper_setting_fault))
                        }
                    }
                }
            }
            // Runs after every branch, including the ones that only start another activity.
            dismissLoading()
        }.start()
    }

    override fun onStart() {
        super.onStart()
        // After a live2d apply, whether or not the user confirmed, returning here finishes the
        // host and notifies the subclass, then resets the flag.
        if (hasToSetWallpapered) {
            HSdkLog.i("hasToSetWallpapered!!!!")
            activity?.finish()
            handleWallpaperSetCancel()
            hasToSetWallpapered = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes rendering, paired with onPause below.
        glSurfaceView?.onResume()
        renderer?.setDrawLock(true)
        Log.d(getTAG(), "onResume")
    }

    override fun onPause() {
        super.onPause()
        glSurfaceView?.onPause()
        renderer?.setDrawLock(false)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        HSdkLog.e("onActivityResult: $requestCode")
        // Success means this package's live wallpaper is running after the picker returns;
        // otherwise every request except REQUEST_SHARE finishes the host.
        if (requestCode == REQUEST_WALLPAPER_CODE) {
            if (WallpaperUtils.isLiveWallpaperRunning(requireContext(), requireContext().packageName)) {
                onSetWallpaperComplete()
                return
            }
        }
        if (requestCode != REQUEST_SHARE) {
            activity?.finish()
        }
    }

    fun onSetWallpaperComplete() {
        // Hands the same dirs and filenames to native in WALLPAPER mode, and the first filename is
        // recorded as the running model.
        JniBridgeJava.notifyWallpaperRunning(Live2DMgr.WALLPAPER, getDirs(), getFilenames() )
        HSdkLog.d("SetRunModelName: ${ getFilenames()[0]}")
        Live2DMgr.getInstance().setRunModelName( getFilenames()[0])
        Live2DMgr.getInstance().setHasWallPaperRunning(true)
        HSdkLog.d("Live2DWallpaperService onActivityResult isHasWallPaperRunning = ${Live2DMgr.getInstance().isHasWallPaperRunning}")
        // Clears the cancel flag that toSetWallpaper raised before opening the picker.
        Live2DMgr.getInstance().setHasCancelSetWallpaper(false)
        activity?.finish()
    }

    /**
     * 设置屏幕宽高
     */
    open fun setWallpaperManagerFitScreen(context: Activity): DisplayMetrics {
        val dm = DisplayMetrics()
        context.windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        val wm = WallpaperManager.getInstance(context)
        // The returned metrics hold the manager's desired minimum width and height after the
        // suggestion, which may differ from the screen size.
        wm.suggestDesiredDimensions(screenWidth, screenHeight)
        val finalDm = DisplayMetrics()
        finalDm.widthPixels = wm.desiredMinimumWidth
        finalDm.heightPixels = wm.desiredMinimumHeight
        return finalDm
    }

    /**
     * Scales the bitmap until it covers the target on both axes, then cuts the centred
     * target-sized region out of it.
     */
    open fun centerCrop(bitmap: Bitmap, screenMetrics: DisplayMetrics): Bitmap {
        return cropCenter(scaleBitmapToContainScreen(bitmap, screenMetrics), screenMetrics)
    }

    private fun scaleBitmapToContainScreen(bitmap: Bitmap, screenMetrics: DisplayMetrics): Bitmap {
        var scaleWidth = 0
        var scaleHeight = 0
        val cropWidth = screenMetrics.widthPixels
        val cropHeight = screenMetrics.heightPixels
        val s = (bitmap.height.toDouble()) / bitmap.width
        // Compares height/width ratios; for a 1000x1000 bitmap and a 1080x2340 target, 1.0 <
        // 2.1667 so the bitmap becomes 2340x2340, while a 1000x3000 bitmap (3.0) becomes
        // 1080x3240.
        if (s < cropHeight.toDouble() / cropWidth) {
            scaleWidth = (cropHeight.toDouble() / s).toInt()
            scaleHeight = cropHeight
        } else {
            scaleHeight = (s * cropWidth).toInt()
            scaleWidth = cropWidth
        }
        return Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true)
    }


    private fun cropCenter(bitmap: Bitmap, screenMetrics: DisplayMetrics): Bitmap {
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width
        val newHeight = screenMetrics.heightPixels
        val newWidth = screenMetrics.widthPixels

        // Continuing the examples: the 2340x2340 bitmap is cut at startX = (2340 - 1080) / 2 =
        // 630, and the 1080x3240 one at startY = (3240 - 2340) / 2 = 450.
        if (bitmapWidth > newWidth) {
            //图片宽度大，进行宽度切边
            val startX = (bitmapWidth - newWidth) / 2
            return Bitmap.createBitmap(bitmap, startX, 0, newWidth, newHeight)
        } else {
            //图片高度大，进行高度切边
            val startY = (bitmapHeight - newHeight) / 2
            return Bitmap.createBitmap(bitmap, 0, startY, newWidth, newHeight)
        }
    }
}
