/*
 * Binding for R.layout.dialog_privacy: a tip text, exit and enter buttons, and the close-button
 * binding from include2. The nested binding is registered with setContainedBinding, and pending
 * checks, invalidation and execution all delegate to it, because the dialog itself binds nothing.
 * bind checks the three views and the include in order, then binds the include's view as a
 * LayoutPrivacyCloseBinding.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.R;

public class DialogPrivacyBinding extends ViewDataBinding {
    public final TextView tvPrivacyTips;
    public final TextView btnExit;
    public final TextView btnEnter;
    public final LayoutPrivacyCloseBinding include2;

    protected DialogPrivacyBinding(Object _bindingComponent, View _root, TextView tvPrivacyTips, TextView btnExit, TextView btnEnter, LayoutPrivacyCloseBinding include2) {
        super(_bindingComponent, _root, 0);
        this.tvPrivacyTips = tvPrivacyTips;
        this.btnExit = btnExit;
        this.btnEnter = btnEnter;
        this.include2 = include2;
        setContainedBinding(this.include2);
    }

    @Override
    protected void executeBindings() {
        // Executes only the nested close-button binding.
        executeBindingsOn(include2);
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
        // Invalidates the include before requesting this binding's rebind.
        include2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Forwards to the include, whose own hasPendingBindings always returns false.
        return include2.hasPendingBindings();
    }

    public static DialogPrivacyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogPrivacyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DialogPrivacyBinding>inflateInternal(inflater, R.layout.dialog_privacy, root, attachToRoot, null);
    }

    public static DialogPrivacyBinding bind(View rootView) {
        int id;
        // Views are checked in order, and the first missing one stops the search.
        missingId: {
            id = R.id.tv_privacy_tips;
            TextView tvPrivacyTips = rootView.findViewById(id);
            if (tvPrivacyTips == null) {
                break missingId;
            }

            id = R.id.btn_exit;
            TextView btnExit = rootView.findViewById(id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.btn_enter;
            TextView btnEnter = rootView.findViewById(id);
            if (btnEnter == null) {
                break missingId;
            }

            id = R.id.include2;
            // LayoutPrivacyCloseBinding.bind searches under this view for iv_close.
            View include2 = rootView.findViewById(id);
            if (include2 == null) {
                break missingId;
            }
            // Throws an exception naming iv_close if that view is not found under the include.
            LayoutPrivacyCloseBinding binding_include2 = LayoutPrivacyCloseBinding.bind(include2);

            // Reached only after all four lookups succeed.
            return new DialogPrivacyBinding(null, rootView, tvPrivacyTips, btnExit, btnEnter, binding_include2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a layout lacking btn_enter gets a message ending in :id/btn_enter.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
