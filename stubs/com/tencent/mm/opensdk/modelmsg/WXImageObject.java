// Stand-in for the WeChat OpenSDK (the served 6.x lacks isWXAppSupportAPI): only the members this app calls.
// A plain holder for a shared local image.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
