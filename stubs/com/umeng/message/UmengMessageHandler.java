// Stand-in for the Umeng push SDK 3.x API (the served 4.2.0 lacks addExclusiveAlias/removeAlias): only the members this app calls.
// The message handler the app subclasses; no message is ever delivered here, so it is never called.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
