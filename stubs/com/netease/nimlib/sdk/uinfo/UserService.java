// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// User-info fetching; see NIMClient: nothing is fetched.
package com.netease.nimlib.sdk.uinfo;

import java.util.List;

public interface UserService {

    void fetchUserInfo(List<String> accounts);
}
