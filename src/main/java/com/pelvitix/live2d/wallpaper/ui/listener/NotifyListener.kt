/*
 * A one-method callback that hands a Message to a listener.
 */
package com.pelvitix.live2d.wallpaper.ui.listener

import com.pelvitix.live2d.wallpaper.data.model.Message

interface NotifyListener {
    fun notify(msg: Message)
}
