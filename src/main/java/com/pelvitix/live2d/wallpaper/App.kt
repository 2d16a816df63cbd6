/*
 * Application class that keeps itself as a global Context and republishes connectivity broadcasts
 * as EventBus messages. The receiver registered for CONNECTIVITY_ACTION calls one of three
 * listener methods. post wraps each call in a Message with only type set, so code stays 0.
 */
package com.pelvitix.live2d.wallpaper

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.pelvitix.live2d.wallpaper.data.model.Message
import com.pelvitix.live2d.wallpaper.ui.listener.NetworkReceiver
import org.greenrobot.eventbus.EventBus

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        mContext = this
        // 网络变化以 Message 发到 EventBus：4 可用，5 不可用，6 网络类型变化
        val receiver = NetworkReceiver().setNetworkListener(object : NetworkReceiver.NetworkListener {
            override fun onAvailable() = post(4)
            override fun unAvailable() = post(5)
            override fun onNetworkTypeChanged() = post(6)
        })
        registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun post(type: Int) = EventBus.getDefault().post(Message(type = type))

    companion object {
        // Set first thing in onCreate; reading it earlier throws
        // UninitializedPropertyAccessException.
        lateinit var mContext: Context

        /**
         * Network state shared by the fragments: 4 available, 5 unavailable, 6 type changed.
         */
        var networkType = 0
    }
}
