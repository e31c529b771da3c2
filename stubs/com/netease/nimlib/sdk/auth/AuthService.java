// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// Login and logout of the IM; see NIMClient: no IM server can be reached here.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
