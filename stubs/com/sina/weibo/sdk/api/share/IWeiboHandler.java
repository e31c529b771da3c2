// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// The response callback; it is never called here, because the Weibo client never answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
