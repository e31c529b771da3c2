// Stand-in for the old WeChat SDK, com.tencent.mm.sdk (not served by Maven Central): only the members this app calls.
// The share response type; none ever arrives here.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Resp extends BaseResp {
    }
}
