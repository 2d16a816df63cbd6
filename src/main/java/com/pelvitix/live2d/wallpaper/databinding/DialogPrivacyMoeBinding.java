/*
 * Binding for R.layout.dialog_privacy_moe that uses the same three ids as dialog_privacy but has
 * no close-button include, so it tracks nothing nested. executeBindings is empty,
 * hasPendingBindings is always false and invalidateAll only schedules a rebind. bind finds the tip
 * text, exit and enter views in that order and throws on the first absent one.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.R;

public class DialogPrivacyMoeBinding extends ViewDataBinding {
    public final TextView tvPrivacyTips;
    public final TextView btnExit;
    public final TextView btnEnter;

    protected DialogPrivacyMoeBinding(Object _bindingComponent, View _root, TextView tvPrivacyTips, TextView btnExit, TextView btnEnter) {
        // Zero observable local fields; the views are only held, never bound.
        super(_bindingComponent, _root, 0);
        this.tvPrivacyTips = tvPrivacyTips;
        this.btnExit = btnExit;
        this.btnEnter = btnEnter;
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
        // No variable ids exist, so every set is refused.
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    public static DialogPrivacyMoeBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, leaving attachment to the caller.
        return inflate(inflater, null, false);
    }

    public static DialogPrivacyMoeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<DialogPrivacyMoeBinding>inflateInternal(inflater, R.layout.dialog_privacy_moe, root, attachToRoot, null);
    }

    public static DialogPrivacyMoeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.tv_privacy_tips;
            TextView tvPrivacyTips = rootView.findViewById(id);
            if (tvPrivacyTips == null) {
                break missingId;
            }

            id = R.id.btn_exit;
            TextView btnExit = rootView.findViewById(id);
            // id already holds btn_exit here, so a failure reports that view.
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.btn_enter;
            TextView btnEnter = rootView.findViewById(id);
            if (btnEnter == null) {
                break missingId;
            }

            // The component argument is null for every binding built by bind.
            return new DialogPrivacyMoeBinding(null, rootView, tvPrivacyTips, btnExit, btnEnter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
