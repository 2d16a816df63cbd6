// Stand-in for the splash ad SDK's CJSplash: a blank splash that fills its container and closes after a
// short countdown, posted on the main looper.
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cj.mobile.listener.CJSplashListener;

public class CJSplash {
    private static final long COUNTDOWN_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CJSplashListener listener;
    private final Runnable close = () -> listener.onClose();
    private View adView;

    public void loadAd(Activity activity, String id, int width, int height, CJSplashListener listener) {
        this.listener = listener;
        if (id == null || id.isEmpty()) listener.onError("-1", "empty ad id");
        else if (width == 0 || height == 0) listener.onError("-1", "no room to show the ad");
        else listener.onLoad();
    }

    public void showAd(Activity activity, ViewGroup container) {
        adView = new View(activity);
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onShow();
        handler.postDelayed(close, COUNTDOWN_MS);
    }

    public void destroy() {
        handler.removeCallbacks(close);
        if (adView != null && adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }
}
