/*
 * Binding for R.layout.dialog_set_wallpaper_audio: cancel and confirm buttons, plus an icon, a
 * check icon and a text for the never-show option. It holds only view references and has no
 * variables. So executeBindings is empty, setVariable and onFieldChange return false, and
 * invalidateAll just requests a rebind. bind looks up the five ids in declaration order and throws
 * on the first one that is absent.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.R;

public class DialogSetWallpaperAudioBinding extends ViewDataBinding {
    public final TextView btnCancel;
    public final TextView btnConfirm;
    public final ImageView ivNeverShow;
    public final ImageView ivNeverShowCheck;
    public final TextView tvNeverText;

    protected DialogSetWallpaperAudioBinding(Object _bindingComponent, View _root, TextView btnCancel, TextView btnConfirm, ImageView ivNeverShow, ImageView ivNeverShowCheck, TextView tvNeverText) {
        // 0 observable local fields, since the layout declares no variables.
        super(_bindingComponent, _root, 0);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.ivNeverShow = ivNeverShow;
        this.ivNeverShowCheck = ivNeverShowCheck;
        this.tvNeverText = tvNeverText;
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
        // With no bindings to refresh, this only schedules an empty rebind pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    public static DialogSetWallpaperAudioBinding inflate(LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attach.
        return inflate(inflater, null, false);
    }

    public static DialogSetWallpaperAudioBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The final null is the binding component, the same value that bind passes.
        return ViewDataBinding.<DialogSetWallpaperAudioBinding>inflateInternal(inflater, R.layout.dialog_set_wallpaper_audio, root, attachToRoot, null);
    }

    public static DialogSetWallpaperAudioBinding bind(View rootView) {
        int id;
        // Labeled block: any failed lookup breaks to the error path with id still set.
        missingId: {
            id = R.id.btn_cancel;
            TextView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            TextView btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.iv_never_show;
            ImageView ivNeverShow = rootView.findViewById(id);
            if (ivNeverShow == null) {
                break missingId;
            }

            // iv_never_show and iv_never_show_check are separate required ids, and either one
            // missing fails the bind.
            id = R.id.iv_never_show_check;
            ImageView ivNeverShowCheck = rootView.findViewById(id);
            if (ivNeverShowCheck == null) {
                break missingId;
            }

            id = R.id.tv_never_text;
            TextView tvNeverText = rootView.findViewById(id);
            if (tvNeverText == null) {
                break missingId;
            }

            // Reached only when all five views are found.
            return new DialogSetWallpaperAudioBinding(null, rootView, btnCancel, btnConfirm, ivNeverShow, ivNeverShowCheck, tvNeverText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a missing tv_never_text gives "Missing required view with ID: " followed by
        // <package>:id/tv_never_text.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
