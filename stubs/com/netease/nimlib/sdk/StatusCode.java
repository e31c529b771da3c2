// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// The online status; here the client is never logged in (UNLOGIN), and wontAutoLogin() is false
// for it.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN;

    public boolean wontAutoLogin() {
        return false;
    }
}
