/*
 * Each delegate reads or writes the store on every access, with no caching. A property named
 * OPEN_AUDIO declared with boolean(false) reads the key "OPEN_AUDIO" and yields false when that
 * key is absent. Renaming a property therefore changes its key, and thisRef is ignored.
 */
package com.pelvitix.live2d.wallpaper.utils

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates over MyPreferenceUtil.preferences, keyed by the property's name.
 */
object SharedPreferenceDelegates {

    fun boolean(default: Boolean) = create(default, { k, d -> getBoolean(k, d) }, { k, v -> putBoolean(k, v) })

    fun int(default: Int) = create(default, { k, d -> getInt(k, d) }, { k, v -> putInt(k, v) })

    /**
     * The elvis covers a null stored under the key by falling back to the default.
     */
    fun string(default: String) = create(default, { k, d -> getString(k, d) ?: d }, { k, v -> putString(k, v) })

    // 返回副本：SharedPreferences 返回的集合不可直接修改
    fun stringSet(default: MutableSet<String>) = create(
        default, { k, d -> getStringSet(k, d)?.toMutableSet() ?: d }, { k, v -> putStringSet(k, v) })

    private fun <T> create(
        default: T,
        getter: SharedPreferences.(String, T) -> T,
        setter: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor,
    ): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            MyPreferenceUtil.preferences.getter(property.name, default)

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a set already sees the new value.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
            MyPreferenceUtil.preferences.edit().setter(property.name, value).apply()
    }
}
