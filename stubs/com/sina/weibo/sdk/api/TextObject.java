// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// A plain holder for the shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
