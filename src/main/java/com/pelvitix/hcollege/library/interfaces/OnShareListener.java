/*
 * Single-method callback, so callers may pass a lambda or a method reference, as ShareActivity
 * does.
 */
package com.pelvitix.hcollege.library.interfaces;

/**
 * 分享结果回调：status 1 完成，2 出错，3 取消
 */
public interface OnShareListener {
    void onShare(int channel, int status);
}
