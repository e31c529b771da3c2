// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// The account of an IM login (the token is taken but not kept: nothing logs in here).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;

    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
