// Stand-in for the TapTap sign-in SDK's Profile: the signed-in user's open id.
package com.taptap.sdk;

public class Profile {
    public final String openid;

    public Profile(String openid) {
        this.openid = openid;
    }
}
