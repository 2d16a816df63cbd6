/*
 * Turns touch events into transform(scale, x, y) calls for renderer subclasses, reading the
 * current scale and lock from Live2DMgr. onTouchEvent feeds each event to a GestureDetector first.
 * A double tap there resets, then resyncs the last position. Each event then drives either a
 * one-finger drag from the last recorded position or a pinch measured against the spacing when the
 * second finger went down. resetLocationAndScale and onDestroy are empty hooks, and
 * createBitmapFromGLSurface turns a framebuffer read into an upright ARGB Bitmap.
 */
package com.pelvitix.live2d.wallpaper.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelvitix.live2d.wallpaper.manager.Live2DMgr;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Live2D 渲染器基类：保存渲染类型与绘制锁，把手势换算成 transform(scale, x, y)。
 * 双指缩放、单指拖动，双击复位。
 */
public abstract class Live2DModel implements GLSurfaceView.Renderer {
    /**
     * Live2DMgr.PREVIEW 或 WALLPAPER，由子类设置；外部以 applyType 读取同一个值。
     */
    protected int type;
    protected int lastModelX;
    protected int lastModelY;
    /**
     * volatile so a change made on one thread, such as a wallpaper visibility callback, is seen by
     * whichever thread calls canDraw. It starts true, so drawing is allowed before any setter
     * runs.
     */
    private volatile boolean drawLock = true;
    private final GestureDetector gestureDetector;
    // 当前手势的起点
    private float startX, startY, startSpacing, startScale;
    private int startModelX, startModelY;

    public Live2DModel(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetLocationAndScale();
                // 是否复位由 Live2DMgr 决定，之后以它记录的位置为准
                lastModelX = Live2DMgr.getInstance().getModelX();
                lastModelY = Live2DMgr.getInstance().getModelY();
                return true;
            }
        });
    }

    public int getApplyType() {
        return type;
    }

    public boolean getDrawLock() {
        return drawLock;
    }

    public void setDrawLock(boolean drawLock) {
        this.drawLock = drawLock;
    }

    /**
     * 持有绘制锁时才绘制
     */
    public boolean canDraw() {
        return drawLock;
    }

    public void onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The spacing at the second finger's press is the baseline for the pinch ratio,
                // and the scale at that moment is its starting value.
                startSpacing = spacing(event);
                startScale = Live2DMgr.getInstance().getScale();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后，以留下的手指重新开始拖动
                int i = event.getActionIndex() == 0 ? 1 : 0;
                startDrag(event.getX(i), event.getY(i));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A zero baseline (two fingers pressed on the same point) would divide by
                    // zero, so the pinch waits for a later press. For example, a 200 px baseline
                    // that grows to 300 px with startScale 1 gives scale 1.5 at the unchanged last
                    // position.
                    if (startSpacing > 0) {
                        transform(startScale * spacing(event) / startSpacing, lastModelX, lastModelY);
                    }
                } else {
                    // Drag offset from the press: pressed at (100, 100) with the model at (10, 0)
                    // and now at (130, 90) gives x 40 and y -10. The int casts drop fractions
                    // toward zero.
                    transform(Live2DMgr.getInstance().getScale(),
                            startModelX + (int) (event.getX() - startX),
                            startModelY + (int) (event.getY() - startY));
                }
                break;
            default:
                break;
        }
    }

    private void startDrag(float x, float y) {
        startX = x;
        startY = y;
        // Starting from lastModelX/Y makes a drag continue from the last recorded spot. While
        // transform is locked and records nothing, every drag restarts from the same place.
        startModelX = lastModelX;
        startModelY = lastModelY;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * 记录最后的位置（锁定时模型不动，不记录），子类负责真正的缩放和移动
     */
    public void transform(float scale, int x, int y) {
        if (Live2DMgr.getInstance().allowScale()) {
            lastModelX = x;
            lastModelY = y;
        }
    }

    public void resetLocationAndScale() {
    }

    public void onDestroy() {
    }

    /**
     * 读取 GL 中 (x, y, w, h) 区域的像素，转为正向的 Bitmap
     */
    public Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) {
        int[] pixels = new int[w * h];
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
        int[] argb = new int[w * h];
        // Rows are flipped: with h 3, GL row 0 (the bottom) lands in output row 2.
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                // For example, hex bytes R 11, G 22, B 33, A 44 read as 0x44332211 and become
                // 0x44112233. The >> is signed, but the 0xff mask drops the copied sign bits.
                int p = pixels[row * w + col];
                // RGBA 字节读成 int 为 ABGR，交换 R、B；GL 首行在底部，上下翻转
                argb[(h - row - 1) * w + col] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }
}
