// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// Online-status observing; see NIMClient: no status change is ever reported.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthServiceObserver {

    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
