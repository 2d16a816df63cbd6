/*
 * Holds an integer error code alongside an exchange code string.
 */
package com.pelvitix.live2d.wallpaper.data.model

data class DataEntity(val errcode: Int, val exchangecode: String)
