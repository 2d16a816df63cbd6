/*
 * Holds app-wide settings as properties of one object, each delegated to SharedPreferenceDelegates
 * with the argument as its default. The preferences are opened once, when the object is first
 * used.
 */
package com.pelvitix.live2d.wallpaper.utils

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.pelvitix.live2d.wallpaper.App

object MyPreferenceUtil {
    /**
     * This is evaluated when the object initializes, so App.mContext must already be set before
     * any property here is first read or written.
     */
    var preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.mContext)

    var AGREEPRIVACY: Boolean by SharedPreferenceDelegates.boolean(false)
    var PERMISSION_REQUESTED: Boolean by SharedPreferenceDelegates.boolean(false)
    var MYFAVORSET: MutableSet<String> by SharedPreferenceDelegates.stringSet(mutableSetOf())
    /**
     * These int settings, like WALLPAPER_LAUNCH_MODE, default to -1 rather than 0 until a value is
     * stored.
     */
    var TAB_SELECT: Int by SharedPreferenceDelegates.int(-1)
    var FAVORITE_TAB_SELECT: Int by SharedPreferenceDelegates.int(-1)
    var MENU_POSITION: Int by SharedPreferenceDelegates.int(-1)

    var WALLPAPER_LAUNCH_MODE: Int by SharedPreferenceDelegates.int(-1)

    var CURRENT_VIDEO_PATH: String by SharedPreferenceDelegates.string("")

    var LAST_VIDEO_PATH: String by SharedPreferenceDelegates.string("")

    var CURRENT_IMG_PATH: String by SharedPreferenceDelegates.string("")

    /**
     * This reads true until something stores false.
     */
    var IS_FIRST: Boolean by SharedPreferenceDelegates.boolean(true)

    var LIVE2D_ITEM: String by SharedPreferenceDelegates.string("")

    // JSON array of live2d file ids
    var FILE_ID_LIST: String by SharedPreferenceDelegates.string("[]")

    var GIFT_DISPLAY: Boolean by SharedPreferenceDelegates.boolean(true)

    var DEVICE_UUID: String by SharedPreferenceDelegates.string("")

    var OPEN_ID: String by SharedPreferenceDelegates.string("")

    var OPEN_AUDIO: Boolean by SharedPreferenceDelegates.boolean(true)

    var NEVER_SHOW: Boolean by SharedPreferenceDelegates.boolean(false)

    /**
     * Like GIFT_DISPLAY and OPEN_AUDIO, this defaults to true, unlike the false-default flags
     * above.
     */
    var IS_PUSH: Boolean by SharedPreferenceDelegates.boolean(true)

}
