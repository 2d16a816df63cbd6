/*
 * Supplies the Flutter platform view that previews a Live2D model. create builds a new
 * Live2dFlutterView for every request and ignores viewId and args. That view wraps a GLSurfaceView
 * whose renderer is a preview-type Live2DModelV20. Touches on the surface go to the renderer, and
 * dispose pauses the surface before releasing the renderer.
 */
package com.pelvitix.live2d.wallpaper.flutter

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.View
import com.pelvitix.live2d.wallpaper.manager.Live2DMgr
import com.pelvitix.live2d.wallpaper.render.Live2DModelV20
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Dart 侧以 "live2d" 嵌入的 Live2D 预览
 */
class Live2dFlutterViewFactory(messenger: BinaryMessenger) : PlatformViewFactory() {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView = Live2dFlutterView(context)
}

/**
 * 预览 Live2DMgr 当前持有的模型，触摸交给渲染器
 */
class Live2dFlutterView(context: Context) : PlatformView {
    val renderer = Live2DModelV20(context, Live2DMgr.PREVIEW)

    private val glSurfaceView = object : GLSurfaceView(context) {
        override fun onTouchEvent(event: MotionEvent): Boolean {
            renderer.onTouchEvent(event)
            // Claiming every event keeps the down, move and up stream coming to this view, which
            // the renderer's gestures need.
            return true
        }
    }.apply {
        setEGLContextClientVersion(2)
        preserveEGLContextOnPause = true
        setRenderer(renderer)
    }

    override fun getView(): View = glSurfaceView

    override fun dispose() {
        glSurfaceView.onPause()
        renderer.onDestroy()
    }
}
