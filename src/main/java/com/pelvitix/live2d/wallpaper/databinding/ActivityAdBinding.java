/*
 * Binding for R.layout.activity_ad that holds its eight child views as final fields and has no
 * variables or expressions. inflate hands off to ViewDataBinding.inflateInternal, while bind looks
 * the views up by id in a fixed order and builds the binding only when all of them are found.
 * Since nothing is bound, executeBindings is empty, setVariable rejects every id and invalidateAll
 * only schedules a rebind.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.pelvitix.live2d.wallpaper.R;

public class ActivityAdBinding extends ViewDataBinding {
    public final LinearLayout group;
    public final TextView tvFullAd;
    public final View view6;
    public final TextView btnSkip;
    public final ImageView ivAd;
    public final StyledPlayerView exoPlayer;
    public final TextView btnLink;
    public final ImageView pointHand;

    protected ActivityAdBinding(Object _bindingComponent, View _root, LinearLayout group, TextView tvFullAd, View view6, TextView btnSkip, ImageView ivAd, StyledPlayerView exoPlayer, TextView btnLink, ImageView pointHand) {
        // The trailing 0 is the count of observable local fields, and there are none here.
        super(_bindingComponent, _root, 0);
        this.group = group;
        this.tvFullAd = tvFullAd;
        this.view6 = view6;
        this.btnSkip = btnSkip;
        this.ivAd = ivAd;
        this.exoPlayer = exoPlayer;
        this.btnLink = btnLink;
        this.pointHand = pointHand;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a change never causes a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False tells the caller that this layout has no variable with that id.
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is bound, so nothing can be pending.
        return false;
    }

    public static ActivityAdBinding inflate(LayoutInflater inflater) {
        // A null parent and no attach give a detached tree; the caller adds getRoot() itself.
        return inflate(inflater, null, false);
    }

    public static ActivityAdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityAdBinding>inflateInternal(inflater, R.layout.activity_ad, root, attachToRoot, null);
    }

    public static ActivityAdBinding bind(View rootView) {
        // id keeps the last id tried, so after a break it names the missing view.
        int id;
        missingId: {
            id = R.id.group;
            LinearLayout group = rootView.findViewById(id);
            if (group == null) {
                break missingId;
            }

            id = R.id.tv_full_ad;
            TextView tvFullAd = rootView.findViewById(id);
            if (tvFullAd == null) {
                break missingId;
            }

            id = R.id.view6;
            View view6 = rootView.findViewById(id);
            if (view6 == null) {
                break missingId;
            }

            id = R.id.btn_skip;
            TextView btnSkip = rootView.findViewById(id);
            if (btnSkip == null) {
                break missingId;
            }

            id = R.id.iv_ad;
            ImageView ivAd = rootView.findViewById(id);
            if (ivAd == null) {
                break missingId;
            }

            id = R.id.exo_player;
            StyledPlayerView exoPlayer = rootView.findViewById(id);
            if (exoPlayer == null) {
                break missingId;
            }

            id = R.id.btn_link;
            TextView btnLink = rootView.findViewById(id);
            if (btnLink == null) {
                break missingId;
            }

            id = R.id.point_hand;
            ImageView pointHand = rootView.findViewById(id);
            if (pointHand == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeed; the component is null.
            return new ActivityAdBinding(null, rootView, group, tvFullAd, view6, btnSkip, ivAd, exoPlayer, btnLink, pointHand);
        }
        // getResourceName gives the full form, e.g. <package>:id/point_hand, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
