/*
 * Maps this app's layout resource ids to their binding classes for the data-binding runtime. Only
 * the single-view path does any work: getDataBinder tests layoutId against each known layout and
 * calls that class's bind, which throws if a required child view is missing. Unknown ids,
 * multi-view roots and tag lookups yield null or 0.
 */
package com.pelvitix.live2d.wallpaper;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.databinding.ActivityAdBinding;
import com.pelvitix.live2d.wallpaper.databinding.ActivityWebviewBinding;
import com.pelvitix.live2d.wallpaper.databinding.DialogPrivacyBinding;
import com.pelvitix.live2d.wallpaper.databinding.DialogPrivacyMoeBinding;
import com.pelvitix.live2d.wallpaper.databinding.DialogSetWallpaperAudioBinding;
import com.pelvitix.live2d.wallpaper.databinding.LayoutPrivacyCloseBinding;
import com.pelvitix.live2d.wallpaper.databinding.LayoutTitleBarBinding;
import com.pelvitix.live2d.wallpaper.databinding.ViewShareBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The component argument is dropped; every bind here builds its binding with a null
        // component.
        if (layoutId == R.layout.activity_ad) return ActivityAdBinding.bind(view);
        if (layoutId == R.layout.activity_webview) return ActivityWebviewBinding.bind(view);
        if (layoutId == R.layout.dialog_privacy) return DialogPrivacyBinding.bind(view);
        if (layoutId == R.layout.dialog_privacy_moe) return DialogPrivacyMoeBinding.bind(view);
        if (layoutId == R.layout.dialog_set_wallpaper_audio) return DialogSetWallpaperAudioBinding.bind(view);
        if (layoutId == R.layout.layout_privacy_close) return LayoutPrivacyCloseBinding.bind(view);
        if (layoutId == R.layout.layout_title_bar) return LayoutTitleBarBinding.bind(view);
        if (layoutId == R.layout.view_share) return ViewShareBinding.bind(view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No multi-view layout is mapped, so every id gives null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Id 0 is the data-binding id for all variables, named "_all"; no other id is known here.
        return localId == 0 ? "_all" : null;
    }
}
