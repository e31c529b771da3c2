// Stand-in for the old WeChat SDK, com.tencent.mm.sdk (not served by Maven Central): only the members this app calls.
// The entry-activity callback; it is never called here, because WeChat never answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
