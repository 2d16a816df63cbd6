// Stand-in for the TapTap sign-in SDK's AccessToken (carries nothing here).
package com.taptap.sdk;

public class AccessToken {
}
