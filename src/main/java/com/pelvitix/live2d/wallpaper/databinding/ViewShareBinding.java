/*
 * Data-binding class for the view_share layout. It holds the layout's five views as final fields
 * and is built in one of two ways: inflate goes through inflateInternal, and bind looks the views
 * up in a root that is already inflated. The layout declares no variables and no observed fields,
 * so the binding callbacks report nothing pending and accept no variable. bind must find every
 * view, and the first one it cannot find aborts with an exception naming that resource.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.R;

public class ViewShareBinding extends ViewDataBinding {
    public final ImageView ivPic;
    public final TextView tvStatus;
    public final TextView tvContent;
    public final View vText;
    public final TextView tvInformation;

    /**
     * The zero passed to super is the count of observed local fields, which matches onFieldChange
     * never reporting a change.
     */
    protected ViewShareBinding(Object _bindingComponent, View _root, ImageView ivPic, TextView tvStatus, TextView tvContent, View vText, TextView tvInformation) {
        super(_bindingComponent, _root, 0);
        this.ivPic = ivPic;
        this.tvStatus = tvStatus;
        this.tvContent = tvContent;
        this.vText = vText;
        this.tvInformation = tvInformation;
    }

    /**
     * Left empty because, with no variables, there is nothing to write into the views.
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

    /**
     * This only schedules a rebind, and executeBindings then does no work.
     */
    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    public static ViewShareBinding inflate(LayoutInflater inflater) {
        // Inflates detached: no parent supplies layout params and the root is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    public static ViewShareBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ViewShareBinding>inflateInternal(inflater, R.layout.view_share, root, attachToRoot, null);
    }

    public static ViewShareBinding bind(View rootView) {
        int id;
        // Each lookup stores its id before the null check, so a break leaves id holding the first
        // missing view. For example, if iv_pic exists but tv_status is absent, the message names
        // tv_status.
        missingId: {
            id = R.id.iv_pic;
            ImageView ivPic = rootView.findViewById(id);
            if (ivPic == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.v_text;
            View vText = rootView.findViewById(id);
            if (vText == null) {
                break missingId;
            }

            id = R.id.tv_information;
            TextView tvInformation = rootView.findViewById(id);
            if (tvInformation == null) {
                break missingId;
            }

            return new ViewShareBinding(null, rootView, ivPic, tvStatus, tvContent, vText, tvInformation);
        }
        // getResourceName gives the full package:type/entry form of the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
