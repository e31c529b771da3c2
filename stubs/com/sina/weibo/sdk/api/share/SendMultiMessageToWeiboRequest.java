// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// A plain request holder; IWeiboShareAPI.sendRequest never delivers it.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
