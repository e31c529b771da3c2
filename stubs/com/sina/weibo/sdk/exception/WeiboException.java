// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// The error passed to the sign-in and request callbacks.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
