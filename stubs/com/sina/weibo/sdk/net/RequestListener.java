// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// The callback of a Weibo open-API request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
