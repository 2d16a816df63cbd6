/*
 * A RecyclerView subclass that other views can extend, with the three standard view constructors
 * and a protected ScrollListener that subclasses can set.
 */
package com.pelvitix.live2d.wallpaper.ui.customView.recycleview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class BaseRecycleView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Null until a subclass assigns it; nothing in this class sets or calls it.
     */
    protected var scrollListener: ScrollListener? = null

    interface ScrollListener {
        fun canScroll(canScroll: Boolean)
    }
}
