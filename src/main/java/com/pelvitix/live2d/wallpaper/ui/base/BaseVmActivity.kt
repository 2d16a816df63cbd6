/*
 * Base activity that sets its content through DataBindingUtil with getLayoutId(), stores the
 * binding and then calls init, so subclasses can use binding from init onward. It also forwards
 * every touch the activity dispatches to registered MyTouchListener objects before normal
 * dispatch. It offers the shared ShowUtils loading dialog as well.
 */
package com.pelvitix.live2d.wallpaper.ui.base

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.pelvitix.live2d.wallpaper.utils.ShowUtils

/**
 * Base activity: binds getLayoutId() and then calls init.
 */
abstract class BaseVmActivity<T : ViewDataBinding?> : AppCompatActivity() {

    private var mBinding: T? = null

    /**
     * Set in onCreate, before init.
     */
    protected val binding: T & Any
        get() = mBinding!!

    private val touchListeners = mutableListOf<MyTouchListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unchecked cast: T must be the binding class generated for getLayoutId(), or a
        // ClassCastException appears where binding is used as T.
        @Suppress("UNCHECKED_CAST")
        mBinding = DataBindingUtil.setContentView<ViewDataBinding>(this, getLayoutId()) as T
        init(savedInstanceState)
    }

    abstract fun getLayoutId(): Int

    abstract fun getTAG(): String

    abstract fun init(savedInstanceState: Bundle?)

    fun showLoading() = ShowUtils.showLoadingUI(this)

    fun dismissLoading() = ShowUtils.hideLoadingUi()

    /**
     * Lets fragments receive every touch the activity dispatches.
     */
    interface MyTouchListener {
        fun onTouchEvent(event: MotionEvent?)
    }

    fun registerMyTouchListener(listener: MyTouchListener) {
        // Listeners stay registered for the activity's life; nothing here removes them.
        touchListeners.add(listener)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Listeners see the event whether or not a view then consumes it.
        touchListeners.forEach { it.onTouchEvent(ev) }
        return super.dispatchTouchEvent(ev)
    }
}
