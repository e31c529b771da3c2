// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// PUSH_API is the handle for HuaweiApiClient.Builder.addApi; HuaweiPushApi issues no token.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;

public class HuaweiPush {

    public static final Api PUSH_API = new Api();

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();
}
