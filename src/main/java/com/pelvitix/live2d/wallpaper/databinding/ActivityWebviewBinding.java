/*
 * Binding for R.layout.activity_webview that holds a ProgressBar, a WebView and the title bar's
 * own binding from include4. The nested binding is registered as contained, and executeBindings,
 * invalidateAll and hasPendingBindings all forward to it. This binding's pending state is
 * therefore exactly the title bar's.
 */
package com.pelvitix.live2d.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import androidx.databinding.ViewDataBinding;
import com.pelvitix.live2d.wallpaper.R;

public class ActivityWebviewBinding extends ViewDataBinding {
    public final ProgressBar pb;
    public final WebView webView;
    public final LayoutTitleBarBinding include4;

    protected ActivityWebviewBinding(Object _bindingComponent, View _root, ProgressBar pb, WebView webView, LayoutTitleBarBinding include4) {
        super(_bindingComponent, _root, 0);
        this.pb = pb;
        this.webView = webView;
        this.include4 = include4;
        setContainedBinding(this.include4);
    }

    @Override
    protected void executeBindings() {
        // This layout binds nothing itself, so only the nested binding's pending work runs.
        executeBindingsOn(include4);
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
        // The child is invalidated first, then this binding schedules its own rebind.
        include4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return include4.hasPendingBindings();
    }

    public static ActivityWebviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityWebviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityWebviewBinding>inflateInternal(inflater, R.layout.activity_webview, root, attachToRoot, null);
    }

    public static ActivityWebviewBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.pb;
            ProgressBar pb = rootView.findViewById(id);
            if (pb == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.include4;
            // LayoutTitleBarBinding.bind then searches this view's subtree for title_tv and
            // back_iv.
            View include4 = rootView.findViewById(id);
            if (include4 == null) {
                break missingId;
            }
            // A title bar missing title_tv or back_iv throws from this nested bind, naming that id
            // instead of include4.
            LayoutTitleBarBinding binding_include4 = LayoutTitleBarBinding.bind(include4);

            return new ActivityWebviewBinding(null, rootView, pb, webView, binding_include4);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a layout without web_view reports the web_view resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
