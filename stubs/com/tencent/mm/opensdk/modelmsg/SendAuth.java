// Stand-in for the WeChat OpenSDK (the served 6.x lacks isWXAppSupportAPI): only the members this app calls.
// The sign-in response type; none ever arrives here.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
