// Stand-in for the TapTap sign-in SDK's AccountGlobalError (carries nothing here).
package com.taptap.sdk;

public class AccountGlobalError {
}
