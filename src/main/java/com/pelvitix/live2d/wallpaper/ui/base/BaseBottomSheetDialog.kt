/*
 * Gives bottom sheet dialogs a sheet sized to 70% of the screen height that opens fully expanded,
 * styled with sheet_dialog_style. When the dialog starts, the sheet's container view is looked up
 * and its layout height, peek height and expanded state are set there; subclasses can read the
 * same height and the attached FragmentActivity.
 */
package com.pelvitix.live2d.wallpaper.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvitix.live2d.wallpaper.R

open class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    private var bottomSheet :FrameLayout ?=null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    protected var fragmentActivity: FragmentActivity ?=null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host only when it is a FragmentActivity; otherwise fragmentActivity stays
        // null.
        if (context is FragmentActivity) {
            this.fragmentActivity = context
        }
    }
    @SuppressLint("RestrictedApi")
    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog?
        bottomSheet = dialog?.delegate?.findViewById(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val layoutParams = bottomSheet!!.getLayoutParams() as CoordinatorLayout.LayoutParams
            layoutParams.height = height
            bottomSheet!!.setLayoutParams(layoutParams)
            behavior = BottomSheetBehavior.from(bottomSheet!!)
            // Setting peek height equal to the layout height means the collapsed and expanded
            // positions show the same amount of the sheet.
            behavior!!.setPeekHeight(height)
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * 设置弹出高度
     */
    protected val height: Int
        /**
         * Recomputed on each read; for example a 2400 px tall display gives 2400 * 0.7 = 1680 px.
         */
        protected get() = (resources.displayMetrics.heightPixels * 0.7).toInt()
    override fun getTheme(): Int {
        return R.style.sheet_dialog_style
    }

}
