// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// Takes the app key, redirect URL and scope for SsoHandler; nothing is registered anywhere.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
