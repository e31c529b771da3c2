// Stand-in for the Umeng push SDK 3.x API (the served 4.2.0 lacks addExclusiveAlias/removeAlias): only the members this app calls.
// The notification-click handler the app subclasses; no notification is ever shown here, so it is
// never called.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
