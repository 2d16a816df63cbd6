// Stand-in for the TapTap sign-in SDK's TapLoginHelper: no account is signed in here, so a login is
// cancelled; only a test's own setCurrentProfile signs one in, after which a login succeeds.
package com.taptap.sdk;

import android.app.Activity;

public class TapLoginHelper {
    private static TapLoginResultCallback loginCallback;
    private static Profile currentProfile;

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        if (loginCallback == null) return;
        // The callback runs at once with no sign-in screen, unlike the SDK, and onLoginError is
        // never called here.
        if (currentProfile == null) loginCallback.onLoginCancel();
        else loginCallback.onLoginSuccess(new AccessToken());
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError globalError);
    }
}
