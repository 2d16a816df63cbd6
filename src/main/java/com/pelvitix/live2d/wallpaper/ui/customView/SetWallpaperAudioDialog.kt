/*
 * Shows a non-cancelable-by-outside-touch dialog whose confirm and cancel buttons pass openAudio
 * true or false, plus a "never show" flag, to an optional callback and then dismiss. The flag is
 * not a field: it is read from whether the check icon is VISIBLE, and both the icon and its text
 * flip that visibility. Dismissal is skipped once the owner activity is destroyed. Callers use
 * showDialog, which shows the window first and then dims and sizes it.
 */
package com.pelvitix.live2d.wallpaper.ui.customView

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.pelvitix.live2d.wallpaper.App
import com.pelvitix.live2d.wallpaper.R
import com.pelvitix.live2d.wallpaper.databinding.DialogSetWallpaperAudioBinding
import com.pelvitix.live2d.wallpaper.utils.dp

class SetWallpaperAudioDialog(
    aty: Activity,
    callback: ((openAudio: Boolean, neverShow: Boolean) -> Unit)?,
) : AlertDialog(aty, R.style.LoadingDialog) {

    init {
        val view = View.inflate(App.mContext, R.layout.dialog_set_wallpaper_audio, null)
        setView(view)
        val binding = DialogSetWallpaperAudioBinding.bind(view)

        binding.btnCancel.setOnClickListener {
            // neverShow is true only while the check icon is VISIBLE.
            callback?.invoke(false, binding.ivNeverShowCheck.visibility == View.VISIBLE)
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            callback?.invoke(true, binding.ivNeverShowCheck.visibility == View.VISIBLE)
            dismiss()
        }

        // The icon here and the text below run the same toggle, so tapping either one flips the
        // check between GONE and VISIBLE.
        binding.ivNeverShow.setOnClickListener {
            if (binding.ivNeverShowCheck.visibility == View.GONE) {
                binding.ivNeverShowCheck.visibility = View.VISIBLE
            } else {
                binding.ivNeverShowCheck.visibility = View.GONE
            }
        }

        binding.tvNeverText.setOnClickListener {
            if (binding.ivNeverShowCheck.visibility == View.GONE) {
                binding.ivNeverShowCheck.visibility = View.VISIBLE
            } else {
                binding.ivNeverShowCheck.visibility = View.GONE
            }
        }

        // This owner activity is what dismiss later checks.
        setOwnerActivity(aty)
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        // If there is no owner or it is destroyed, the call does nothing and the dialog is not
        // dismissed.
        if (ownerActivity != null && !ownerActivity!!.isDestroyed) {
            super.dismiss()
        }
    }

    fun showDialog() {
        super.show()
        val p = window?.attributes
        //设置背景透明度
        p?.dimAmount = 0.6f
        //设置对话框高度
        p?.height = 290.dp()
        //设置对话框宽度
        p?.width = 277.dp()
        // The size and dim values are applied after super.show(), so they act on the window that
        // is already showing.
        onWindowAttributesChanged(p)
        //允许弹出输入法
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
