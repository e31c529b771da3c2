// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// The share result the Weibo client would hand back; this stand-in never makes one, because no
// response ever arrives.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
