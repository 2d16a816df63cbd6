// Parts of the host that Robolectric lacks, registered for every run in robolectric.properties:
// - HintWallpaperManager stands in for the device's wallpaper service, which echoes the suggested desired size.
// - NoSso stands in for the Weibo SDK's SSO part, whose native library (sharewind) a JVM cannot load.
package com.pelvitix.live2d.wallpaper

import android.app.WallpaperManager
import com.weibo.ssosdk.WeiboSsoSdk
import com.weibo.ssosdk.WeiboSsoSdkConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWallpaperManager

@Implements(WallpaperManager::class)
class HintWallpaperManager : ShadowWallpaperManager() {
    /**
     * Both start at 0, so the desired-minimum getters report 0 until a size has been suggested.
     */
    var w = 0
    var h = 0
    /**
     * The suggested size is stored and then read back unchanged by the two getters below.
     */
    @Implementation fun suggestDesiredDimensions(x: Int, y: Int) { w = x; h = y }
    @Implementation fun getDesiredMinimumWidth() = w
    @Implementation fun getDesiredMinimumHeight() = h
}

@Implements(WeiboSsoSdk::class)
class NoSso {
    companion object {
        /**
         * With an empty body, none of the class's own static setup runs.
         */
        @JvmStatic @Implementation fun __staticInitializer__() {}
        @JvmStatic @Implementation fun initConfig(c: WeiboSsoSdkConfig) = true
        /**
         * No SSO instance is ever returned, and initConfig simply reports success.
         */
        @JvmStatic @Implementation fun getInstance(): WeiboSsoSdk? = null
    }
}
