/*
 * Binding for R.layout.layout_privacy_close that holds a single ImageView, ivClose.
 * DialogPrivacyBinding builds it from its include2 view and forwards execution, invalidation and
 * pending checks here. With no variables, all of these do nothing except invalidateAll, which
 * requests a rebind.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.R;

public class LayoutPrivacyCloseBinding extends ViewDataBinding {
    public final ImageView ivClose;

    protected LayoutPrivacyCloseBinding(Object _bindingComponent, View _root, ImageView ivClose) {
        super(_bindingComponent, _root, 0);
        this.ivClose = ivClose;
    }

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
        // Always false, which makes DialogPrivacyBinding.hasPendingBindings false too.
        return false;
    }

    public static LayoutPrivacyCloseBinding inflate(LayoutInflater inflater) {
        // Detached inflate; the caller attaches the root.
        return inflate(inflater, null, false);
    }

    public static LayoutPrivacyCloseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<LayoutPrivacyCloseBinding>inflateInternal(inflater, R.layout.layout_privacy_close, root, attachToRoot, null);
    }

    public static LayoutPrivacyCloseBinding bind(View rootView) {
        int id;
        missingId: {
            // iv_close is the only required id, and its absence throws below.
            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            // The component is null here, whether this is bound directly or through the include.
            return new LayoutPrivacyCloseBinding(null, rootView, ivClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // When nested, this message names iv_close, not include2.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
