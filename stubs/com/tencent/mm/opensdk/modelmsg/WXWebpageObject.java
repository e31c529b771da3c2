// Stand-in for the WeChat OpenSDK (the served 6.x lacks isWXAppSupportAPI): only the members this app calls.
// A plain holder for a shared web page.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
