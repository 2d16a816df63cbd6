/*
 * Lazily built singleton: the first read of shared creates it and fetches TTAdSdk's ad manager
 * once.
 */
package com.pelvitix.live2d.wallpaper.advertise

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * Holds the ad SDK's manager, set up once.
 */
class AdvertiseManager private constructor() {
    val ttManager: TTAdManager = TTAdSdk.getAdManager()

    companion object {
        val shared by lazy { AdvertiseManager() }
    }
}
