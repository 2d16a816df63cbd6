/*
 * Turns connectivity broadcasts into NetworkListener callbacks, based on the code from
 * HSdkNetUtils.getNetworkType. Three fields carry state from one broadcast to the next:
 * networkType, wifiCount and networkAvailable. unAvailable fires once per loss. onAvailable fires
 * on mobile. On wifi after mobile, onNetworkTypeChanged fires only on the second wifi broadcast.
 * Attach the listener through the chainable setNetworkListener.
 */
package com.pelvitix.live2d.wallpaper.ui.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelvitix.live2d.wallpaper.live2d.common.utils.HSdkNetUtils

/**
 * 网络状态变化接收器
 */
class NetworkReceiver : BroadcastReceiver() {

    // 0: 无网络 1: 移动网络 2: wifi
    private var networkType = 1
    /**
     * Counts down wifi broadcasts while networkType is 1. With a post-decrement, the first
     * broadcast only lowers it from 1 to 0.
     */
    private var wifiCount = 1
    private var networkListener: NetworkListener? = null
    private var networkAvailable = true

    override fun onReceive(context: Context, intent: Intent) {
        // Code 3 goes to wifi, 2 or 4 to mobile, 1 to disconnected, and any other code to
        // onNoAvailable.
        if (HSdkNetUtils.getNetworkType(context) == 3) {
            onWifi()
        } else if (HSdkNetUtils.getNetworkType(context) == 2 || HSdkNetUtils.getNetworkType(context) == 4) {
            onMobileNetwork()
        } else if (HSdkNetUtils.getNetworkType(context) == 1) {
            onDisconnected()
        } else {
            onNoAvailable()
        }
    }

    fun setNetworkListener(networkListener: NetworkListener): NetworkReceiver {
        this.networkListener = networkListener
        return this
    }

    /**
     * 网络类型变化
     */
    interface NetworkListener {
        /**
         * 网络可用
         */
        fun onAvailable()

        /**
         * 网络不可用
         */
        fun unAvailable()

        /**
         * 网络的类型变化 比如 gprs -> wifi
         */
        fun onNetworkTypeChanged()
    }

    /**
     * 链接wifi 网络
     */
    private fun onWifi() {
        networkAvailable = true
        // With no listener set, the counter and networkType stay unchanged.
        networkListener?.let {
            if (networkType == 1) {
                // Trace from 1: the check 1<=0 fails and the count becomes 0. On the next
                // broadcast 0<=0 passes, so the listener is told, the count resets to 1 and
                // networkType becomes 2.
                if (wifiCount-- <= 0) {
                    networkListener?.onNetworkTypeChanged()
                    wifiCount = 1
                    networkType = 2
                }
            } else {
                networkListener?.onAvailable()
            }
        }
    }

    private fun onMobileNetwork() {
        networkAvailable = true
        // Setting networkType to 1 sends the next wifi broadcast back through the counted path.
        networkType = 1
        networkListener?.onAvailable()
    }

    private fun onDisconnected() {
        networkType = 0
        // The flag makes unAvailable fire once until a wifi or mobile broadcast sets it true
        // again.
        if (networkAvailable) {
            networkListener?.unAvailable()
            networkAvailable = false
        }
    }

    private fun onNoAvailable() {
        networkType = 0
        if (networkAvailable) {
            networkListener?.unAvailable()
            networkAvailable = false
        }
    }

}
