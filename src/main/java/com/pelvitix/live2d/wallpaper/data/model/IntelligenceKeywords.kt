/*
 * Groups Keywords under a title and type; the list defaults to empty.
 */
package com.pelvitix.live2d.wallpaper.data.model

data class IntelligenceKeywords(
    var title: String,
    var type: String,
    var keywords: List<Keywords> = ArrayList(),
)
