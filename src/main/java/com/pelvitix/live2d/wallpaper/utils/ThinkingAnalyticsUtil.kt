/*
 * Sends named analytics events. The map becomes a JSONObject of properties, tracked on the SDK's
 * shared instance for App.mContext and APP_ID, which is looked up on every call.
 */
package com.pelvitix.live2d.wallpaper.utils

import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.pelvitix.live2d.wallpaper.App
import org.json.JSONObject

class ThinkingAnalyticsUtil {

    /**
     * Tracks the event with the map as its properties.
     */
    fun thinkingTrackEvent(name: String, map: Map<String, String>) {
        ThinkingAnalyticsSDK.sharedInstance(App.mContext, APP_ID).track(name, JSONObject(map))
    }

    companion object {
        const val APP_ID = "THINKING_APP_ID_PLACEHOLDER"
    }
}
