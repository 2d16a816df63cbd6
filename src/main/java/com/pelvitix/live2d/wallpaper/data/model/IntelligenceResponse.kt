/*
 * Wraps the IntelligenceKeywords groups, with an empty list by default.
 */
package com.pelvitix.live2d.wallpaper.data.model

data class IntelligenceResponse(
    var list: List<IntelligenceKeywords> = ArrayList()
)
