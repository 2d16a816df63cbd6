/*
 * Binding for R.layout.layout_title_bar that holds a title TextView and a back ImageView.
 * ActivityWebviewBinding builds it from its include4 view and delegates executeBindings,
 * invalidateAll and hasPendingBindings here. Whatever this class reports is therefore what the web
 * page binding reports.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.R;

public class LayoutTitleBarBinding extends ViewDataBinding {
    public final TextView titleTv;
    public final ImageView backIv;

    protected LayoutTitleBarBinding(Object _bindingComponent, View _root, TextView titleTv, ImageView backIv) {
        super(_bindingComponent, _root, 0);
        this.titleTv = titleTv;
        this.backIv = backIv;
    }

    /**
     * Empty, because there are no expressions to evaluate.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so ActivityWebviewBinding.hasPendingBindings is false too.
        return false;
    }

    public static LayoutTitleBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutTitleBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<LayoutTitleBarBinding>inflateInternal(inflater, R.layout.layout_title_bar, root, attachToRoot, null);
    }

    public static LayoutTitleBarBinding bind(View rootView) {
        int id;
        // title_tv is checked before back_iv, so a layout missing both reports title_tv.
        missingId: {
            id = R.id.title_tv;
            TextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.back_iv;
            ImageView backIv = rootView.findViewById(id);
            if (backIv == null) {
                break missingId;
            }

            // Null component, matching how every bind here builds its binding.
            return new LayoutTitleBarBinding(null, rootView, titleTv, backIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // When nested under include4, a failure here names the missing child id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
