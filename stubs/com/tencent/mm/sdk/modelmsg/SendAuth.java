// Stand-in for the old WeChat SDK, com.tencent.mm.sdk (not served by Maven Central): only the members this app calls.
// The sign-in response type; none ever arrives here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
