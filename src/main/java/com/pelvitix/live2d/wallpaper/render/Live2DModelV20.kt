/*
 * Drives a Live2D scene from GLSurfaceView renderer callbacks by forwarding each one to native
 * code through JniBridgeJava, tagged with the renderer's type. onSurfaceCreated hands native the
 * model directories and file names Live2DMgr holds now, then syncs running-wallpaper state on a
 * background thread. onDrawFrame draws whenever canDraw() allows and can capture the frame as a
 * bitmap. Touch input reaches native only after the first draw, and transform and reset write
 * scale and location into both Live2DMgr and native.
 */
package com.pelvitix.live2d.wallpaper.render

import android.animation.ValueAnimator
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import com.pelvitix.live2d.wallpaper.jni.JniBridgeJava
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkLog
import com.pelvitix.live2d.wallpaper.live2d.common.utils.WallpaperUtils
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class Live2DModelV20(context: Context, type: Int) : Live2DModel(context) {
    /**
     * Stops the native side for every type, preview included.
     */
    override fun onDestroy() {
        Log.e("Live2DModelV20", "OnDestroy $type")
        JniBridgeJava.nativeOnStop()
    }

    private var count = 0
    /**
     * Output size is the screen size read once at construction and is used only as the capture
     * area in onDrawFrame; the surface size below is tracked separately by onSurfaceChanged.
     */
    private var mOutputWidth = Live2DMgr.getScreenWidth()
    private var mOutputHeight = Live2DMgr.getScreenHeight()
    private var mSurfaceWidth = mOutputWidth
    private var mSurfaceHeight = mOutputHeight
    private var mContext: Context? = null
    /**
     * Becomes true after the first native draw and stays true; onTouchEvent ignores input until
     * then.
     */
    private var hasDraw = false
    private lateinit var modelDir: Array<String>
    private lateinit var modelFileName: Array<String>
    private val isTakePic: Boolean
        get() = Live2DMgr.getInstance().isTakePic


    init {
        JniBridgeJava.SetContext(context)
        Log.e("Live2DModelV20", "init start: $type")
        mContext = context
        this.type = type
        modelDir = Live2DMgr.getInstance().modelsDir
        modelFileName = Live2DMgr.getInstance().modelsFileName
        Log.e("Live2DModelV20", "init finish")
    }

    override fun onDrawFrame(gl: GL10) {
        if (canDraw()) {
            JniBridgeJava.nativeOnDrawFrame(type)
            hasDraw = true
        }
        // The capture is taken after this frame's native draw, and the flag is cleared straight
        // after, so one request yields one bitmap.
        if (isTakePic) {
            Live2DMgr.getInstance().bitmap = createBitmapFromGLSurface(0, 0, mOutputWidth, mOutputHeight, gl)
            Live2DMgr.getInstance().setTakePic(false)
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        Log.e("Live2DModelV20", "onSurfaceChanged width = $width  height == $height count = $count  $type  " + modelDir[0] + " ")
        mSurfaceWidth = width
        mSurfaceHeight = height
        JniBridgeJava.nativeOnSurfaceChanged(width, height, type)
        count++
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        Log.e("Live2DModelV20", "onSurfaceCreated ")
        modelDir = Live2DMgr.getInstance().modelsDir
        modelFileName = Live2DMgr.getInstance().modelsFileName
        // The arrays are read again so that a recreated GL context loads whatever models Live2DMgr
        // holds now, not the ones seen at construction.
        JniBridgeJava.nativeOnSurfaceCreated(type, modelDir, modelFileName)
        checkSpecialState()
    }

    /**
     * Runs on a new thread, off the GL thread; for any type but PREVIEW, if this app's live
     * wallpaper is running, native is told and Live2DMgr is set to unlocked scale, first file name
     * as run model, running true and cancel-pending false.
     */
    private fun checkSpecialState() {
        //非预览模式下，若本应用的动态壁纸正在运行，则同步运行状态
        Thread {
            if (type != Live2DMgr.PREVIEW) {
                //动态壁纸正在运行
                if (WallpaperUtils.isLiveWallpaperRunning(mContext!!, mContext!!.packageName)) {
                    JniBridgeJava.notifyWallpaperRunning(type, modelDir, modelFileName)
                    Live2DMgr.getInstance().setScaleLock(false)
                    HSdkLog.d("SetRunModelName: " + modelFileName[0])
                    Live2DMgr.getInstance().setRunModelName(modelFileName[0])
                    Live2DMgr.getInstance().setHasWallPaperRunning(true)
                    Live2DMgr.getInstance().setHasCancelSetWallpaper(false)
                }
            }
        }.start()
    }

    override fun onTouchEvent(event: MotionEvent) {
        //判断是否绘制完成，完成后才能接受触屏事件
        if (hasDraw) {
            super.onTouchEvent(event)
            // DOWN, MOVE and UP map to began, moved and ended; other actions, such as cancel, are
            // dropped.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> JniBridgeJava.nativeOnTouchesBegan(
                    event.x,
                    event.y
                )

                MotionEvent.ACTION_MOVE -> JniBridgeJava.nativeOnTouchesMoved(
                    event.x,
                    event.y
                )

                MotionEvent.ACTION_UP -> JniBridgeJava.nativeOnTouchesEnded(event.x, event.y)
                else -> {}
            }
        }
    }

    override fun resetLocationAndScale() {
        super.resetLocationAndScale()
        //需要重置动画
        if (Live2DMgr.getInstance().allowScale()) {
            if (Live2DMgr.getInstance().allowResetScale()) JniBridgeJava.nativeResetScale()
            if (Live2DMgr.getInstance().allowResetLocation()) {
                startResetAnimation()
                // The stored location is zeroed at once while the animation below is still moving
                // the model.
                Live2DMgr.getInstance().setModelLocation(0, 0)
            }
        }
    }

    /**
     * Two 200 ms animators run at once and share tx and ty, so each update sends the latest pair;
     * for example, from lastModelX 100 and lastModelY -50 both axes approach 0 together and the
     * last updates send (0, 0).
     */
    private fun startResetAnimation() {
        val animDuration: Long = 200
        val xAnim = ValueAnimator.ofInt(lastModelX, 0)
        xAnim.duration = animDuration
        var tx = 0
        var ty = 0
        xAnim.addUpdateListener { animation ->
            tx = animation.animatedValue as Int
            JniBridgeJava.nativeResetLocationByXY(tx, ty)
        }
        val yAnim = ValueAnimator.ofInt(lastModelY, 0)
        yAnim.duration = animDuration
        yAnim.addUpdateListener { animation ->
            ty = animation.animatedValue as Int
            JniBridgeJava.nativeResetLocationByXY(tx, ty)
        }
        xAnim.start()
        yAnim.start()
    }

    /**
     * super.transform runs either way, but scale and location are stored and sent to native only
     * when Live2DMgr allows scaling.
     */
    override fun transform(scale: Float, x: Int, y: Int) {
        super.transform(scale, x, y)
        Log.d("Live2dModel", "allowScale")
        if (Live2DMgr.getInstance().allowScale()) {
            Live2DMgr.getInstance().setScale(scale)
            Live2DMgr.getInstance().setModelLocation(x, y)
            JniBridgeJava.nativeTransform(scale, x, y)
        }
    }

    /**
     * Create must come before change: native first loads the new models, then gets the saved
     * surface size, since no real surface callback follows.
     */
    fun updateViewModel() {
        Log.d("Live2dModel", "updateViewModel!!!!")
        modelDir = Live2DMgr.getInstance().modelsDir
        modelFileName = Live2DMgr.getInstance().modelsFileName
        JniBridgeJava.nativeOnSurfaceCreated(type, modelDir, modelFileName)
        JniBridgeJava.nativeOnSurfaceChanged(mSurfaceWidth, mSurfaceHeight, type)
    }
}
