/*
 * Open base whose subclasses override dataTypes to mark their item kind.
 */
package com.pelvitix.live2d.wallpaper.data.model

/**
 * Base of list items; dataTypes is a DataType ordinal, -1 for none.
 */
open class Model {
    open var dataTypes: Int = -1
}
