/*
 * Reduces the active network to one small integer code, read from the deprecated NetworkInfo API.
 * A missing or unconnected network always gives 1.
 */
package com.pelvitix.live2d.wallpaper.live2d.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object HSdkNetUtils {

    /**
     * 1 disconnected, 2 mobile, 3 wifi, 4 mobile 4G/5G, 0 any other network.
     */
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return 1
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 3
            // Only the LTE and NR subtypes give 4, so HSPA, for example, gives 2. Ethernet, VPN or
            // Bluetooth fall to else and give 0.
            ConnectivityManager.TYPE_MOBILE ->
                if (info.subtype == TelephonyManager.NETWORK_TYPE_LTE || info.subtype == TelephonyManager.NETWORK_TYPE_NR) 4 else 2
            else -> 0
        }
    }
}
