// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// A plain holder for a shared voice item.
package com.sina.weibo.sdk.api;

public class VoiceObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
