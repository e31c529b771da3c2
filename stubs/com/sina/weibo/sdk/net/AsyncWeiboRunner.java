// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// Runs a Weibo open-API request. The Weibo service can't be reached here, so every request fails
// through the listener's onWeiboException, as when there is no connection to it.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    public static void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo can't be reached: " + httpMethod + " " + url));
        }
    }
}
