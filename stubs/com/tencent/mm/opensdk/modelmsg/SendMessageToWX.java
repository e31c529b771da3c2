// Stand-in for the WeChat OpenSDK (the served 6.x lacks isWXAppSupportAPI): only the members this app calls.
// The share request is only a holder (IWXAPI.sendReq never delivers it); no response ever arrives.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
