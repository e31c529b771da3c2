// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// Base of the share requests; a request is never delivered, since the Weibo client is never there.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
