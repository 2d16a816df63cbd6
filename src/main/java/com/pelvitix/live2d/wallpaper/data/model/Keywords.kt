package com.pelvitix.live2d.wallpaper.data.model

/**
 * One keyword of IntelligenceKeywords.
 */
class Keywords
