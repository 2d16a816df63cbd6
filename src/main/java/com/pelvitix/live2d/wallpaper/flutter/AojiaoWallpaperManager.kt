/*
 * Turns string maps handed to the host activity into three wallpaper flows: a Live2D model, a
 * video, or a still image. The Live2D flow registers the parsed models with Live2DMgr, optionally
 * asks about audio, downloads the assets through AssetsMgr, and only then stops native rendering
 * and opens the system live-wallpaper screen for LiveWallpaperV2Service. The video flow opens the
 * same screen after writing launch mode 1 and the video path to MyPreferenceUtil, where the Live2D
 * flow writes mode 0. The image flow lets the user pick lock, home or both, then decodes the file,
 * scales it to cover WallpaperManager's desired size, crops the centre and applies it.
 */
package com.pelvitix.live2d.wallpaper.flutter

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.DisplayMetrics
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.jni.JniBridgeJava
import com.pelvitix.live2d.wallpaper.live2d.common.utils.WallpaperUtils
import com.pelvitix.live2d.wallpaper.manager.AssetsMgr
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.ui.customView.SetWallpaperAudioDialog
import com.pelvitix.live2d.wallpaper.ui.service.LiveWallpaperV2Service
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import com.pelvitix.live2d.wallpaper.utils.ShowUtils

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The activity supplies the dialogs, the cache directory, the WallpaperManager context and the
 * target for startActivityForResult.
 */
class AojiaoWallpaperManager(val activity: FlutterHomeActivity) {

    /**
     * Missing keys become empty strings. The models are registered before any dialog, so the later
     * download can read them. When NEVER_SHOW is already true, the audio dialog is skipped;
     * otherwise the download starts only from the dialog callback, after both choices are stored.
     */
    fun setLive2dWallpaper(data: Map<String, String>) {
        val live2dfiles = data.get("live2dfiles") ?: ""
        val id = data.get("id") ?: ""
        val downloadurl = data.get("downloadurl") ?: ""
        setModels(live2dfiles, id, downloadurl)
        if (MyPreferenceUtil.NEVER_SHOW) {
            downloadLive2d(id, downloadurl)
        } else {
            SetWallpaperAudioDialog(activity) { openAudio, neverShow ->
                MyPreferenceUtil.OPEN_AUDIO = openAudio

                MyPreferenceUtil.NEVER_SHOW = neverShow

                downloadLive2d(id, downloadurl)

            }.showDialog()
        }
    }

    // 用到的模型彼此之间，要用逗号隔开。如led,wuling,wuling_2
    private fun setModels(
        live2dfiles:String,
        id: String,
        downloadurl: String
    ) {
        // Strips brackets and single quotes, so "['led','wuling']" becomes ["led", "wuling"].
        // Spaces after commas stay part of the names. split never returns an empty list, so
        // split[0] exists; empty input gives one empty name.
        val split = live2dfiles.replace("[","").replace("]", "").replace("'","").split(",");
        val mainName = split[0]
        val names = arrayListOf<String>()
        val dirs = arrayListOf<String>()
        // Example: "led,wuling,wuling_2" gives the dirs "led/led/", "led/wuling/" and
        // "led/wuling_2/", while a single "led" gives just "led/".
        val severalModels = split.size > 1
        split.forEach { item ->
            dirs.add("${ if (severalModels) mainName + "/" else ""}$item/")
            names.add(item)
        }
        // The directory and name lists are passed in the same order, so index i of one matches
        // index i of the other.
        Live2DMgr.getInstance().setModels(dirs, names)
        Live2DMgr.getInstance().setModelID(id)
        Live2DMgr.getInstance().setZipUrl(downloadurl)

    }

    /**
     * 下载模型文件并在结束后设置全局各类参数
     */
    private fun downloadLive2d(id: String, downloadurl:String) {
        // The download target is the cache directory joined with the first entry of Live2DMgr's
        // modelsFileName.
        val fileName = Live2DMgr.getInstance().modelsFileName[0]
        val modelDir = activity.cacheDir.toString() + "/" + fileName

        ShowUtils.showLoadingUI(activity)
        AssetsMgr.getInstance().prepareAssets(
            modelDir, listOf(downloadurl),
            id, object : AssetsMgr.SimpleAssetsAdapter() {
                // The loading UI is hidden and the wallpaper screen is opened only after the
                // assets are ready, and the scale lock is released last.
                override fun onComplete() {
                    ShowUtils.hideLoadingUi()
                    toSetLive2dWallpaper()
                    Live2DMgr.getInstance().isScaleLock = false
                }

            })
    }
    /**
     * Built once on first use and shared by the Live2D and video flows, so both point the system
     * screen at the same service.
     */
    private val wallpaperComponentName: ComponentName by lazy {
        ComponentName(activity, LiveWallpaperV2Service::class.java)
    }

    /**
     * Native rendering is stopped on both branches; when this app's live wallpaper is running, the
     * current wallpaper is cleared first. Launch mode 0 is stored before the intent is sent.
     */
    private fun toSetLive2dWallpaper() {
        if (WallpaperUtils.isLiveWallpaperRunning(activity, activity.packageName)) {
            WallpaperManager.getInstance(activity).clear()
            JniBridgeJava.nativeOnStop()
        } else {
            JniBridgeJava.nativeOnStop()
        }
        MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 0
        try {
            // This first asks the system to preview this app's service directly; the result
            // returns to the activity with REQUEST_WALLPAPER_CODE.
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                wallpaperComponentName
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivityForResult(intent, REQUEST_WALLPAPER_CODE)
        } catch (e: ActivityNotFoundException) {
            // If no activity handles the direct preview, this falls back to the generic
            // live-wallpaper chooser, and to a toast if that is missing too.
            try {
                val intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivityForResult(intent, REQUEST_WALLPAPER_CODE)
            } catch (e1: ActivityNotFoundException) {
                ShowUtils.showToast(activity.getString(R.string.open_wallpaper_setting_fault))
            }
        }
    }

    /**
     * This clears the current wallpaper, then stores launch mode 1 and the video path (empty when
     * "videoFile" is missing) before the picker opens. It uses the same direct-then-chooser
     * fallback as the Live2D flow.
     */
    fun setVideoWallpaper(data: Map<String, String>) {
        try {
            WallpaperManager.getInstance(activity).clear()
            MyPreferenceUtil.WALLPAPER_LAUNCH_MODE = 1
            MyPreferenceUtil.CURRENT_VIDEO_PATH = data["videoFile"] ?: ""
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                wallpaperComponentName
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivityForResult(intent, REQUEST_WALLPAPER_CODE)
        } catch (exception: ActivityNotFoundException) {
            try {
                val intent = Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivityForResult(intent, REQUEST_WALLPAPER_CODE)
            } catch (e1: ActivityNotFoundException) {
                ShowUtils.showToast(activity.getString(R.string.open_wallpaper_setting_fault))
            }
        }
    }

    /**
     * 选择模式弹窗"选择壁纸模式[锁屏/主屏背景/锁屏+主屏]"
     * @param data 包含图片文件路径的参数
     */
    fun chooseModeDialog(data: Map<String, String>) {
        val bottomSheetDialog = BottomSheetDialog(activity)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setContentView(R.layout.dialog_image_wallpaper)

        val window = bottomSheetDialog.window
        // The design_bottom_sheet container is made transparent so that only the layout's own
        // background shows.
        if (null != window) {
            val bottomSheet = window.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        }
        // The buttons are looked up after show(). The safe calls mean a button missing from the
        // layout simply gets no listener.
        bottomSheetDialog.show()
        val btnLock = bottomSheetDialog.findViewById<AppCompatImageButton>(R.id.btn_lock)
        val btnMain = bottomSheetDialog.findViewById<AppCompatImageButton>(R.id.btn_main)
        val btnAll = bottomSheetDialog.findViewById<AppCompatImageButton>(R.id.btn_all)
        // Each button maps to one of the mode strings that setImageWallpaper matches, and closes
        // the sheet after the wallpaper is set.
        btnLock?.setOnClickListener {
            setImageWallpaper(data, "lock")
            bottomSheetDialog.dismiss()
        }
        btnMain?.setOnClickListener {
            setImageWallpaper(data, "home")
            bottomSheetDialog.dismiss()
        }
        btnAll?.setOnClickListener {

            setImageWallpaper(data, "all")
            bottomSheetDialog.dismiss()
        }
    }
    /**
     * 设置图片为壁纸
     * @param data 包含图片文件路径的参数
     * @param imageWallpaperMode 模式 ，可选锁屏、主屏、全部
     */
    private fun setImageWallpaper(
        data: Map<String, String>,
        imageWallpaperMode: String
    ) {

        //1. 将图片文件设置为位图
        val bitmap: Bitmap = try {
            // decodeStream returns null for data it cannot decode. The elvis turns that into a
            // FileNotFoundException, so a missing file and an undecodable file both end in the
            // same toast with no wallpaper change.
            FileInputStream(data["imageFile"]).use { BitmapFactory.decodeStream(it) }
                ?: throw FileNotFoundException(data["imageFile"])
        } catch (e: FileNotFoundException) {
            ShowUtils.showToast("文件不存在")
            return
        }
        //2. 截取居中图片
        val screenMetrics = setWallpaperManagerFitScreen()
        val wm = WallpaperManager.getInstance(activity)
        // Scales and crops to the size WallpaperManager reports as desired, not to the raw display
        // size.
        val resizedBitMap = centerCrop(bitmap, screenMetrics)
        try {
            // On N and later, the mode picks the lock screen, the home screen or both.
            // chooseModeDialog only passes "lock", "home" or "all". Before N, the mode is ignored
            // and setBitmap sets the system wallpaper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                when (imageWallpaperMode) {
                    "lock" -> wm.setBitmap(
                        resizedBitMap,
                        null,
                        true,
                        WallpaperManager.FLAG_LOCK
                    )

                    "home" -> wm.setBitmap(
                        resizedBitMap,
                        null,
                        true,
                        WallpaperManager.FLAG_SYSTEM
                    )

                    "all" -> wm.setBitmap(
                        resizedBitMap,
                        null,
                        true,
                        WallpaperManager.FLAG_LOCK or WallpaperManager.FLAG_SYSTEM
                    )
                }
            } else {
                wm.setBitmap(resizedBitMap)
            }
            // The success toast appears only when setBitmap raised no IOException.
            ShowUtils.showToast(activity.getString(R.string.setting_success))
        } catch (e: IOException) {
            e.printStackTrace()
            ShowUtils.showToast(activity.getString(R.string.setting_failed))
        }
    }

    //设置壁纸适配全面屏
    private fun setWallpaperManagerFitScreen(): DisplayMetrics {
        val screenMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(screenMetrics)
        val screenWidth = screenMetrics.widthPixels
        val screenHeight = screenMetrics.heightPixels
        val wallpaperManager = WallpaperManager.getInstance(activity)
        // Suggests the current display size, then reads back the desired minimum size. The
        // returned DisplayMetrics carries only these two values, and the scaling and cropping use
        // nothing else.
        wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight)
        val desiredWidth = wallpaperManager.desiredMinimumWidth
        val desiredHeight = wallpaperManager.desiredMinimumHeight
        val metrics = DisplayMetrics()
        metrics.widthPixels = desiredWidth
        metrics.heightPixels = desiredHeight
        return metrics
    }

    /**
     * 调整Bitmap的大小
     */
    private fun centerCrop(
        inputBitmap: Bitmap,
        screenMetrics: DisplayMetrics
    ): Bitmap {
        // 调整图像大小以适应屏幕
        val scaledBitmap = scaleBitmapToContainScreen(inputBitmap, screenMetrics)
        // Scaling comes first so the bitmap covers the target on both axes; cropCenter then cuts
        // out exactly the target size.
        return cropCenter(scaledBitmap, screenMetrics)
    }

    /**
     * Keeps the aspect ratio and fits the axis where the image is relatively shorter. Example: for
     * a 1000x1000 image and a 1080x2400 target, 1.0 < 2.22, so the result is 2400x2400. For a
     * 1000x3000 image, 3.0 ≥ 2.22, so the result is 1080x3240.
     */
    private fun scaleBitmapToContainScreen(
        inputBitmap: Bitmap,
        screenMetrics: DisplayMetrics
    ): Bitmap {
        // 屏幕宽高
        var screenHeight: Int = screenMetrics.heightPixels
        var screenWidth: Int = screenMetrics.widthPixels
        val bitmapWidth = inputBitmap.width // 待调整大小的图片宽
        val bitmapHeight = inputBitmap.height // 待调整大小的图片高
        val scaledWidth: Int
        val scaledHeight: Int

        // 根据宽高比例关系设置调整后的宽或高，取裁剪后的一条边的大小即可看出。
        if (bitmapHeight / bitmapWidth.toDouble() < screenHeight / screenWidth.toDouble()) {
            scaledWidth = (screenHeight / (bitmapHeight / bitmapWidth.toDouble())).toInt()
            scaledHeight = screenHeight
        } else {
            scaledWidth = screenWidth
            scaledHeight = (screenWidth * (bitmapHeight / bitmapWidth.toDouble())).toInt()
        }
        return Bitmap.createScaledBitmap(inputBitmap, scaledWidth, scaledHeight, true)
    }


    /**
     * 将Bitmap中间区域设置为壁纸
     */
    private fun cropCenter(
        scaledBitmap: Bitmap,
        screenMetrics: DisplayMetrics
    ): Bitmap {
        val inBitmapHeight = scaledBitmap.height
        val inBitmapWidth = scaledBitmap.width
        // 屏幕宽高
        var screenHeight: Int = screenMetrics.heightPixels
        var screenWidth: Int = screenMetrics.widthPixels
        val croppedBitmap: Bitmap
        // 图片的宽大于屏幕的宽，因此该情况下需要按照屏幕的高度截取bitmap映射区域
        if (inBitmapWidth > screenWidth) {
            croppedBitmap =
                Bitmap.createBitmap(
                    scaledBitmap,
                    (inBitmapWidth - screenWidth) / 2,
                    0,
                    screenWidth,
                    screenHeight
                )
        } else {
            // 按照屏幕的宽高截取bitmap映射区域
            croppedBitmap =
                Bitmap.createBitmap(
                    scaledBitmap,
                    0,
                    (inBitmapHeight - screenHeight) / 2,
                    screenWidth,
                    screenHeight
                )
        }
        return croppedBitmap
    }
    /**
     * Both wallpaper intents use this code, so the activity can recognise their result in
     * onActivityResult.
     */
    companion object {
        //回传
        const val REQUEST_WALLPAPER_CODE = 99
    }
}
