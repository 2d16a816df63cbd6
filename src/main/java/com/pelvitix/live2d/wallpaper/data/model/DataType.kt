/*
 * Kinds of list item; Model.dataTypes stores an ordinal, with FOOTER being 0.
 */
package com.pelvitix.live2d.wallpaper.data.model

enum class DataType {
    FOOTER
}
