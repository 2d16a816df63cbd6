package com.pelvitix.live2d.wallpaper.data.model

/**
 * An EventBus message: type for network states (4, 5, 6), code for other events.
 */
data class Message(var type: Int = 0, var code: Int = 0)
