/*
 * Hosts the Flutter UI and connects its method channels to native Android actions: setting,
 * sharing and saving wallpapers, opening web pages and other apps, installing an APK, clearing the
 * cache, showing a splash ad and TapTap login. configureFlutterEngine registers a platform view
 * factory under "live2d" and one handler for each channel name held in the fields. Each handler
 * casts call.arguments to the map or string it expects and dispatches on call.method. Sharing and
 * downloading both build a card the same way: they inflate view_share, round the source image's
 * corners and render the view into a bitmap at screen size. Only "channel" on the action channel
 * and "taptapLogin" on the login channel reply on their result.
 */
package com.pelvitix.live2d.wallpaper.flutter

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.LanguageUtils
import com.pelvitix.hcollege.library.util.ShareUtil
import com.pelvitix.live2d.wallpaper.App
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.databinding.ViewShareBinding
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.ui.activity.WebViewActivity
import com.pelvitix.live2d.wallpaper.utils.MyPreferenceUtil
import com.pelvitix.live2d.wallpaper.utils.ShowUtils
import com.pelvitix.live2d.wallpaper.utils.ThinkingAnalyticsUtil
import com.pelvitix.live2d.wallpaper.utils.WebUtil
import com.pelvitix.live2d.wallpaper.utils.copyFile
import com.pelvitix.live2d.wallpaper.utils.dp
import com.pelvitix.live2d.wallpaper.utils.getFileName
import com.pelvitix.live2d.wallpaper.utils.getParentFilePath
import com.pelvitix.live2d.wallpaper.utils.openPackage
import com.taptap.sdk.AccessToken
import com.taptap.sdk.AccountGlobalError
import com.taptap.sdk.TapLoginHelper
import com.taptap.services.update.TapUpdate

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.OutputStream
import java.util.Locale

/**
 * The two managers below are built lazily, so the first wallpaper or ad call is what constructs
 * them with this activity.
 */
class FlutterHomeActivity(): FlutterActivity() {
    /**
     * Counts home-button presses inside the reset window used by onOptionsItemSelected; reaching 2
     * finishes the activity.
     */
    private var clickCount = 0
    /**
     * Channel names must match the strings the Dart side uses exactly; changing any value here
     * breaks the matching Dart calls.
     */
    private val channel = "channel:action"
    private val setWallpaperChannel = "channel:set_wallpaper"
    private val shareWallpaperChannel = "channel:share_wallpaper"
    private val shareAIWallpaperChannel = "channel:share_ai_wallpaper"
    private val settingChannel = "channel:setting"
    private val advertiseChannel = "channel:advertise"
    private val loginChannel = "channel:login"

    /**
     * Reduces the TapTap SDK callback to three outcomes, so registerLoginChannel can map each one
     * to a single reply on its result.
     */
    interface TapLoginResultCallback {
        fun onLoginSuccess(openId: String)
        fun onLoginError(errorMessage: String)
        fun onLoginCancel()
    }

    companion object {
        const val taptapLoginCode = 1001
    }

    /**
     * Bound to this activity on first access; it receives the argument map from the set-wallpaper
     * channel unchanged.
     */
    private val wallpaperManager: AojiaoWallpaperManager by lazy {
        AojiaoWallpaperManager(this)
    }
    private val simpleAdvertisementManager: SimpleAdvertisementManager by lazy {
        SimpleAdvertisementManager(this)
    }


    /**
     * Runs super and the generated plugin registration first, then the native view factory and
     * every channel. A MethodChannel handler set on a name replaces any earlier handler for that
     * name on the same messenger, so calling this again for the same engine keeps only the latest
     * handlers.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        GeneratedPluginRegistrant.registerWith(flutterEngine)

        // Dart creates platform views of type "live2d" through this factory, which receives the
        // engine's messenger so it can talk back to Dart.
        flutterEngine
            .platformViewsController
            .registry
            .registerViewFactory(
                "live2d",
                Live2dFlutterViewFactory(flutterEngine.dartExecutor.binaryMessenger)
            )

        registerSetWallpaperChannel(flutterEngine)
        registerShareWallpaperChannel(flutterEngine)
        registerShareAIWallpaperChannel(flutterEngine)
        registerSettingChannel(flutterEngine)
        registerAdvertiseChannel(flutterEngine)
        registerLoginChannel(flutterEngine)

        // General action channel: the method names listed below are handled directly, and any
        // other name is logged as an analytics event whose arguments must be a string map.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger,
            channel).setMethodCallHandler { call, result ->

            when (call.method) {
                "download" -> download(call.arguments as Map<String, String>)

                "openHorcrux" -> {
                    openHorcrux()
                }


                "installAPK" -> {
                    // The argument here is a bare path string, not a map, so a non-string argument
                    // throws on this cast.
                    val file = File(call.arguments as String)
                    installAPK(this, file)

                }

                "openSpecialWebView" -> {
                    // Needs a map holding a Boolean "isPrivacy"; a null argument fails on !!, and
                    // a missing key fails the Boolean cast.
                    openWebview(call.arguments<Map<*,*>>()!!["isPrivacy"] as Boolean)
                }

                "closeActivity" -> {
                    // The event is logged before finish, so the tracking call runs while the
                    // activity is still alive.
                    ThinkingAnalyticsUtil().thinkingTrackEvent("chatInfo", call.arguments as Map<String, String>)
                    finish()
                }

                "TapTapUpdate" ->
                {
                // Only the cancel case is passed as a lambda, and it only logs.
                TapUpdate.updateGame(this,{
                    Log.d("FlutterHomeActivity", "TapTapUpdate cancel")
                })
                }

                "channel" -> result.success("moepadWallpaper")
                "openLink" -> {
                    val map = call.arguments as Map<String, String>
                    // A map without "url" does nothing.
                    map["url"]?.let { url ->
                        WebUtil.openExplorer(this, url)
                    }
                }
                "language" -> {
                    val map = call.arguments as Map<String, String>
                    // Reads the key "langauge"; any value other than "zh" or "en" is ignored.
                    map["langauge"]?.let {language ->
                        when (language) {
                            "zh" -> LanguageUtils.applyLanguage(Locale.CHINESE, false)
                            "en" -> LanguageUtils.applyLanguage(Locale.ENGLISH, false)
                        }

                    }
                }


                else -> {
                    // Fallback for every unlisted method name: a call with no arguments or a
                    // non-map argument throws on this cast.
                    val map = call.arguments as Map<String, String>
                    Log.d("FlutterHomeActivity", map.toString())
                    ThinkingAnalyticsUtil().thinkingTrackEvent(call.method, map)

                }
            }


        }


    }

    private fun installAPK(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK allows the intent to be started from any Context, not only an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider
                .getUriForFile(
                    context,
                    context.applicationInfo.packageName + ".fileprovider",
                    file,
                )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    /**
     * For the "image" tag, a share card is built through createShareImage, saved to Pictures,
     * media-scanned and announced with its path. Any other tag, including a missing one, copies
     * the file at "imageFile" through copyFile, named by getFileName(path, true). A null card or a
     * missing "imageFile" shows no toast at all.
     */
    private fun download(data: Map<String, String>) {

        val isImage = data["tag"] == "image"

        if (isImage) {
            val bitmap = createShareImage(data)
            bitmap?.let {
                // A missing "id" falls back to temp.jpg; the id is used verbatim as the display
                // name, while the MIME type is always image/jpeg.
                val fileName = data["id"] ?: "temp.jpg"
                if (saveBitmapToGallery(this, bitmap, fileName)) {
                    // The path shown and scanned is rebuilt as the public Pictures directory +
                    // separator + file name, not read back from the saved entry.
                    val file = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ).toString() + File.separator + fileName
                    scanMedia(applicationContext, file)
                    ShowUtils.showToast("${resources.getString(R.string.download_success)} $file")

                } else {
                    Log.d("FlutterHomeActivity download", "下载失败")
                    val message = resources.getString(R.string.download_failed)
                    ShowUtils.showToast(message)
                }

            }
        } else {
            val filePath = data["imageFile"]
            filePath?.let {

                val fileName = getFileName(it, true)
                // isImage is always false on this branch, so copyFile always receives false here.
                if (copyFile(it, fileName, isImage))
                {
                    val message = resources.getString(R.string.download_success)
                    ShowUtils.showToast(message)
                } else
                {
                    val message = resources.getString(R.string.download_failed)
                    ShowUtils.showToast(message)
                }

            }
        }


    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the shared Pictures collection and reports
     * success. On Q and later, a MediaStore row is inserted with name, MIME type and relative
     * path, then the bitmap is streamed into it; an exception returns false, and the stream is
     * closed in finally either way. Older versions use the legacy insertImage, whose returned
     * string decides the result.
     */
    fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        fileName: String,

    ): Boolean {
        val relativePath = Environment.DIRECTORY_PICTURES
        val mimeType = "image/jpeg"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }

            val resolver = context.contentResolver
            // insert returns null when no row can be created, which falls through to false below.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            return uri?.let {
                var out: OutputStream? = null
                try {
                    out = resolver.openOutputStream(uri)
                    // Because let is inline, this return leaves saveBitmapToGallery itself, so the
                    // outer elvis only supplies false when uri is null.
                    return out?.let {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        it.flush()
                        true
                    } ?: false
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                } finally {
                    out?.close()
                }
            } ?: false

        } else {
            // insertImage returns the new entry's URI as a string, or null on failure; an empty
            // string is also counted as failure.
            val file = MediaStore.Images.Media.insertImage(
                context.contentResolver,
                bitmap,
                fileName,
                "description",
            )

            return !file.isNullOrEmpty()
        }
    }

    /**
     * Asks the media scanner to index the path so gallery apps list it; the MIME type is left to
     * the scanner, and the completion callback does nothing.
     */
    fun scanMedia(context: Context, filePath: String) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(filePath),
            null,
        ) { _, _ ->
            // 扫描完成后的回调
        }
    }


    /**
     * Passes the flag to WebViewActivity as the "isPrivacy" extra.
     */
    private fun openWebview(isPrivacy: Boolean) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("isPrivacy", isPrivacy)
        startActivity(intent)
    }

    /**
     * Replies with the openId string on success and with false on error or cancel, so the Dart
     * side must accept both types. Any other method name on this channel gets no reply.
     */
    private fun registerLoginChannel(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            loginChannel
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "taptapLogin" -> {
                    taptapLoginOnly(object : TapLoginResultCallback {
                        override fun onLoginSuccess(openId: String) {
                            result.success(openId)
                        }

                        override fun onLoginError(errorMessage: String) {
                            result.success(false)
                        }

                        override fun onLoginCancel() {
                            result.success(false)
                        }
                    })
                }
            }
        }

    }

    /**
     * Registers a new SDK callback on each call, then starts login with the "public_profile"
     * scope. On success the openId is read from the SDK's current profile and falls back to an
     * empty string when there is none, so a successful login can reply with an empty openId.
     */
    private fun taptapLoginOnly(callback: TapLoginResultCallback) {
        // 将 TapTap 登录结果转交给调用方
        val loginCallback = object : TapLoginHelper.TapLoginResultCallback {
            override fun onLoginSuccess(token: AccessToken?) {
                val openId = TapLoginHelper.getCurrentProfile()?.openid ?: ""
                callback.onLoginSuccess(openId)
            }

            override fun onLoginCancel() {
                callback.onLoginCancel()
            }

            override fun onLoginError(globalError: AccountGlobalError?) {
                // globalError is nullable, so a null error is reported as the text "null".
                callback.onLoginError(globalError.toString())
            }
        }
        TapLoginHelper.registerLoginCallback(loginCallback)
        TapLoginHelper.startTapLogin(this, "public_profile")

    }

    /**
     * Tries two packages in turn, then falls back to a web page in the browser. For each package,
     * openPackage is called and then a fixed activity in that package is started; an exception
     * from either call moves on to the next option.
     */
    private fun openHorcrux() {
        try {
            openPackage(this, "com.pelvitix.hcollege.feiyu")
            val intent = Intent(Intent.ACTION_MAIN).apply {
                component = ComponentName(
                    "com.pelvitix.hcollege.feiyu",
                    "org.cocos2dx.lua.AppActivity"
                )
            }
            startActivity(intent)
        } catch (e: Exception) {

            try {
                openPackage(this, "com.pelvitix.hcollege.bilibili")

                val intent = Intent(Intent.ACTION_MAIN).apply {
                    component = ComponentName(
                        "com.pelvitix.hcollege.bilibili",
                        "org.cocos2dx.lua.AppActivity"
                    )
                }
                startActivity(intent)
            } catch (e: Exception) {
                WebUtil.openExplorer(this, "https://www.game-portal.example")
            }

        }


    }


    /**
     * Dispatches on the "tag" key to the wallpaper manager. An unknown or missing tag sets
     * nothing, but the analytics event is still sent with the whole map as a string.
     */
    private fun registerSetWallpaperChannel(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            setWallpaperChannel
        ).setMethodCallHandler { call, _ ->
            when (call.method) {
                "setWallpaper" -> {
                    val map = call.arguments as Map<String, String>
                    when (map["tag"]) {
                        "live2d" -> wallpaperManager.setLive2dWallpaper(map)
                        "video" -> wallpaperManager.setVideoWallpaper(map)
                        "image" -> wallpaperManager.chooseModeDialog(map)
                    }

                    // thinking
                    val params = mapOf("wallpaperItem" to map.toString())
                    ThinkingAnalyticsUtil().thinkingTrackEvent("ClickSetOrDownloadButton", params)
                }
            }

        }

    }

    /**
     * Arguments must be a string map; they are passed to showShareDialog, which shares the card
     * from createShareImage.
     */
    private fun registerShareWallpaperChannel(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            shareWallpaperChannel
        ).setMethodCallHandler { call, _ ->
            when (call.method) {
                "shareWallpaper" -> showShareDialog(call.arguments as Map<String, String>)
            }

        }

    }

    /**
     * Only the "imageFile" key is read; without it the call does nothing.
     */
    private fun registerShareAIWallpaperChannel(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            shareAIWallpaperChannel
        ).setMethodCallHandler { call, _ ->
            when (call.method) {
                "share" -> {
                    val imageFile = (call.arguments as Map<String, String>)["imageFile"]
                    imageFile?.let {
                        shareWallpaper(imageFile)
                    }
                }

            }

        }

    }

    /**
     * clearCache runs clean directly inside the handler and sends no reply.
     */
    private fun registerSettingChannel(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            settingChannel
        ).setMethodCallHandler { call, _ ->
            when (call.method) {
                "clearCache" -> clean()
            }

        }

    }

    private fun registerAdvertiseChannel(flutterEngine: FlutterEngine) {
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            advertiseChannel
        ).setMethodCallHandler { call, _ ->
            when (call.method) {
                "showSplashAd" -> {
                    // Each request loads and then shows, in that order; nothing loaded is kept
                    // here between requests.
                    simpleAdvertisementManager.loadAd()
                    simpleAdvertisementManager.showAd()
                }

            }

        }

    }

    /**
     * Only a missing or undecodable file is caught. The loading UI is hidden after the try on
     * both the success and not-found paths. The click is logged even when the file is missing.
     */
    private fun shareWallpaper(imageFile: String) {
        ShowUtils.showLoadingUI(this, resources.getString(R.string.sharing))

        try {
            // use closes the stream after decoding. decodeStream gives null for data it cannot
            // decode, and that is turned into the same exception as a missing file.
            val bitmap = FileInputStream(imageFile).use { BitmapFactory.decodeStream(it) }
                ?: throw FileNotFoundException(imageFile)

            // Inflated with the application context, whereas createShareImage inflates with the
            // activity.
            val content = View.inflate(App.mContext, R.layout.view_share, null)
            val binding = ViewShareBinding.bind(content)


            // The radius is passed to toRoundCornerImage, which applies it in the source bitmap's
            // own pixels.
            val radius = 20.dp()
            val roundCornerImage = toRoundCornerImage(bitmap, radius)
            binding.ivPic.setImageBitmap(roundCornerImage)
            binding.tvStatus.text = "玩家共创"
            binding.tvContent.text = "该作品由玩家和傲娇AI共同创造"


            // The card is rendered at full screen size whatever the image size.
            val shareImage = createBitmap(
                content,
                Live2DMgr.getScreenWidth(),
                Live2DMgr.getScreenHeight(),
            )

            ShareUtil.shareBitmap(
                this, "-1", "玩家共创",
                shareImage, "该作品由玩家和傲娇AI共同创造",
            )


        } catch (e: FileNotFoundException) {
            ShowUtils.showToast("文件不存在")
        }



        ShowUtils.hideLoadingUi()

        // thinking
        val params = mapOf("uuid" to MyPreferenceUtil.OPEN_ID)
        ThinkingAnalyticsUtil().thinkingTrackEvent("ClickShareAI", params)

    }

    /**
     * When "isMember" is "0" this returns the full-screen rendered card. Otherwise it returns the
     * decoded source image unchanged, and the card built above is discarded. A missing or
     * undecodable image gives null.
     */
    private fun createShareImage(data: Map<String, String>): Bitmap? {
        val content = View.inflate(this, R.layout.view_share, null)
        val binding = ViewShareBinding.bind(content)


        // The banner and status line are shown for "live2d" and "video" and hidden for "image";
        // any other tag leaves the layout's defaults.
        when (data["tag"]) {
            "live2d" -> {
                binding.vText.visibility = View.VISIBLE
                binding.tvStatus.visibility = View.VISIBLE
                binding.tvStatus.text = this.getString(R.string.share_video)
            }

            "video" -> {
                binding.vText.visibility = View.VISIBLE
                binding.tvStatus.visibility = View.VISIBLE
                binding.tvStatus.text = this.getString(R.string.share_live2d)

            }

            "image" -> {
                binding.vText.visibility = View.GONE
                binding.tvStatus.visibility = View.GONE

            }
        }

        binding.tvInformation.text = data["rolename"]
        binding.tvContent.text = this.getString(R.string.share_text)

        // A missing "imageFile" becomes an empty path, which decodeFile cannot open, so the method
        // returns null.
        var bitmap: Bitmap =
            BitmapFactory.decodeFile(data["imageFile"] ?: "") ?: return null
        val radius = 20.dp()
        val roundCornerImage = toRoundCornerImage(bitmap, radius)
        binding.ivPic.setImageBitmap(roundCornerImage)

        val isMember = data["isMember"]
        if (isMember == "0") {
            bitmap = createBitmap(
                content,
                Live2DMgr.getScreenWidth(),
                Live2DMgr.getScreenHeight(),
            )

        }


        return bitmap
    }

    /**
     * Nothing is shared when no card could be built; activity resolves to this FlutterActivity.
     */
    private fun showShareDialog(data: Map<String, String>) {
        val bitmap = createShareImage(data) ?: return
        ShareUtil.shareBitmap(
            activity, "-1", data["rolename"],
            bitmap, data["rolename"],
        )


    }

    /**
     * Renders a detached view into a bitmap. Measuring with EXACTLY specs forces the given size,
     * and layout at the origin sets width and height. Without these steps a freshly inflated view
     * has zero size, and Bitmap.createBitmap throws for zero dimensions. For example, a 1080×2340
     * screen gives a 1080×2340 ARGB_8888 bitmap of about 10 MB.
     */
    private fun createBitmap(v: View, width: Int, height: Int): Bitmap {
        v.measure(
            View.MeasureSpec.makeMeasureSpec(
                width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)

        /** 如果不设置canvas画布为白色，则生成透明（我也不知道为什么）  */
        v.draw(c)

        return bmp
    }

    /**
     * Returns a rounded-corner copy. A filled rounded rectangle of the same size is drawn first as
     * a mask. The image is then drawn with SRC_IN, which keeps source pixels only where the mask
     * has alpha, so the corners stay transparent. pixels is used directly as the corner radius in
     * the bitmap's own pixels.
     */
    private fun toRoundCornerImage(bitmap: Bitmap, pixels: Int): Bitmap {
        val mBitmap: Bitmap = Bitmap.createBitmap(
            bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(mBitmap)
        val paint = Paint()
        val rect = Rect(
            0, 0, bitmap.width, bitmap.height
        )
        val rectF = RectF(rect)
        val roundPx = pixels.toFloat()
        paint.setAntiAlias(true)
        // Clears to fully transparent so that everything outside the rounded shape stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0)
        paint.setColor(-0xBDBDBE)
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return mBitmap
    }

    /**
     * Always reports success, because deleteAllFiles swallows delete errors and returns nothing.
     */
    private fun clean() {
        ShowUtils.showLoadingUI(this, this.getString(R.string.Cleaning))
        deleteAllFiles(File(cacheDir.toString()))
        ShowUtils.hideLoadingUi()
        val message = getString(R.string.clean_success)
        ShowUtils.showToast(message)
    }

    /**
     * Recursively deletes everything under root except two paths, checked at every level:
     * cacheDir/image_manager_disk_cache and the wallpaper source chosen by WALLPAPER_LAUNCH_MODE.
     * Mode 1 keeps the parent of CURRENT_VIDEO_PATH and mode 2 the parent of CURRENT_IMG_PATH.
     * Mode 0 keeps wallpaperPath. For any other mode wallpaperPath stays empty, so only the image
     * cache folder is kept. Matches are exact string comparisons with File.path.
     */
    private fun deleteAllFiles(root: File) {
        val files = root.listFiles()

        var filePath = getParentFilePath(MyPreferenceUtil.CURRENT_VIDEO_PATH)
        val backupImagePath = getParentFilePath(MyPreferenceUtil.CURRENT_IMG_PATH)

        var wallpaperPath = ""

        if (MyPreferenceUtil.WALLPAPER_LAUNCH_MODE == 0) {
            // In mode 0 the kept path is the first model name under cacheDir when Live2DMgr has a
            // name list, otherwise the video parent path; for example, a list starting with
            // "model1" keeps cacheDir/model1.
            wallpaperPath = if (Live2DMgr.getInstance().modelsFileName != null) {
                cacheDir.toString() + "/" + Live2DMgr.getInstance()
                    .modelsFileName[0]
            } else {
                filePath
            }
        }

        when (MyPreferenceUtil.WALLPAPER_LAUNCH_MODE) {
            1 -> filePath = filePath
            2 -> filePath = backupImagePath
            else -> filePath = wallpaperPath
        }

        files?.let {
            for (file in files) {
                // 遍历，
                if (file.path != filePath && file.path != cacheDir.toString() + "/image_manager_disk_cache") {
                    // 不等于这个路径
                    if (file.isDirectory) {
                        // 如果是文件夹，先递归删除其中的内容，再删除自身
                        deleteAllFiles(file)
                        // Children are deleted first because File.delete fails on a non-empty
                        // directory. If a kept entry sits inside, this delete fails and the
                        // directory remains.
                        try {
                            file.delete()
                        } catch (e: Exception) {
                        }
                    } else if (file.exists()) { // 如果是文件，直接删除
                        // For a plain file, listFiles returns null, so this recursive call deletes
                        // nothing and only the delete below has any effect.
                        deleteAllFiles(file)
                        try {
                            file.delete()
                        } catch (e: Exception) {
                        }
                    }
                }

            }
        }

    }


    /**
     * Created on the thread that constructs the activity and uses that thread's looper; it posts
     * the counter reset.
     */
    private val handler = Handler()
    /**
     * The home button needs two presses. The first shows a toast and schedules clickCount to go
     * back to 0 after 2000 ms. A second press before then brings clickCount to 2 and finishes.
     * Other items go to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            clickCount++
            if (clickCount == 2) {
                finish()
            } else {
                ShowUtils.showToast("再次点击退出")
                handler.postDelayed({ clickCount = 0 }, 2000)
            }
            return true
        }


        return super.onOptionsItemSelected(item)
    }


}
