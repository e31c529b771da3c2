// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// Token requests get an empty TokenResult: no token is ever issued here.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPushApi {

    public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
        return new PendingResult<>(new TokenResult());
    }
}
