// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// The sign-in callback; SsoHandler answers through onWeiboException (the Weibo client is not there).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
