/*
 * Keeps at most one loading dialog and one DismissListener, and runs every call through
 * TaskUtil.runInUi. hideLoadingUi dismisses and clears the dialog, so the next show builds a new
 * one. Any dismissal, including a back-key cancel, reports true to the listener.
 */
package com.pelvitix.live2d.wallpaper.utils

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import android.widget.Toast
import com.pelvitix.live2d.wallpaper.App
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.live2d.common.utils.TaskUtil

/**
 * Toasts and the one loading dialog; every call may come from any thread.
 */
object ShowUtils {
    private var loadingDialog: Dialog? = null
    private var dismissListener: DismissListener? = null

    fun showToast(text: String) {
        TaskUtil.runInUi { Toast.makeText(App.mContext, text, Toast.LENGTH_SHORT).show() }
    }

    fun showLoadingUI(activity: Activity) {
        showLoadingUI(activity, "加载中...")
    }

    fun showLoadingUI(activity: Activity, message: String) = TaskUtil.runInUi {
        // 同一时间只显示一个加载框，已显示时只更新文字
        if (loadingDialog?.isShowing != true) {
            loadingDialog = Dialog(activity, R.style.LoadingDialog).apply {
                setContentView(R.layout.dialog_loading)
                // 点外部不消失，返回键可取消（下载失败时不会一直挡住界面）
                setCanceledOnTouchOutside(false)
                // Fires on every close, whether from hideLoadingUi or a cancel, and always passes
                // true.
                setOnDismissListener { dismissListener?.dismiss(true) }
                show()
            }
        }
        loadingDialog?.findViewById<TextView>(R.id.tv_loading_message)?.text = message
    }

    fun hideLoadingUi() = TaskUtil.runInUi {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun dismissListener(listener: DismissListener) {
        // A later registration replaces the earlier listener.
        dismissListener = listener
    }
}
