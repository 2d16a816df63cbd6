// Stand-in for the Pangle ad SDK's TTFullScreenVideoAd: a blank ad; showing it reports shown, then closed,
// on the main looper. It downloads nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener interactionListener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        interactionListener = listener;
    }

    // Nothing is downloaded here, so the listener is never called.
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        FullScreenVideoAdInteractionListener listener = interactionListener;
        if (listener == null) return;
        Handler handler = new Handler(Looper.getMainLooper());
        // No video plays and the activity is ignored, unlike the SDK, so onVideoComplete,
        // onSkippedVideo and onAdVideoBarClick never fire here.
        handler.post(listener::onAdShow);
        handler.post(listener::onAdClose);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
