// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// A plain holder for the shared content; it is never sent anywhere, since the Weibo client is never there.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
    public String actionUrl;
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String defaultText;

    public final void setThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
        thumbData = os.toByteArray();
    }
}
