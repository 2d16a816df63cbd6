/*
 * Defers loading until the fragment is resumed and not hidden, running lazyInit once per view
 * lifecycle. A network-available event calls fetchData only when userVisibleHint is true.
 */
package com.pelvitix.live2d.wallpaper.ui.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding

/**
 * 有ViewModel注入的Fragment懒加载基类
 */

abstract class LazyVmFragment<BD : ViewDataBinding> : BaseVmFragment<BD>() {

    private var isLoaded = false

    override fun onResume() {
        super.onResume()
        // The flag is reset in onDestroyView, so a recreated view runs lazyInit again.
        if (!isLoaded && !isHidden) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    override fun init(savedInstanceState: Bundle?) {}

    /**
     * 延迟初始化
     */
    abstract fun lazyInit()

    /**
     * 如果有网络要在对用户可见时请求网络  子类实现
     */
    open fun onVisibleToUser(isVisible: Boolean) {}
    private fun prepareLoad(isVisible: Boolean) {
        if (isVisible) {
            fetchData()
        }
    }

    abstract fun fetchData()



    override fun loadDataOnce() {
        super.loadDataOnce()
        onVisibleToUser(userVisibleHint)
        prepareLoad(userVisibleHint)
    }
}
