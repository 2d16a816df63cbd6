// Stand-in for the TapTap update service: offers no update, so it reports the prompt declined.
package com.taptap.services.update;

import android.content.Context;

public class TapUpdate {
    public static void updateGame(Context context, TapUpdateCallback callback) {
        // Always cancels at once, where the TapTap service first checks for an update.
        callback.onCancel();
    }

    public interface TapUpdateCallback {
        void onCancel();
    }
}
