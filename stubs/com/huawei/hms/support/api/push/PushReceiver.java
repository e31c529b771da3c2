// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// The push receiver the app subclasses (through the IM SDK). No token or push event is ever
// delivered here: onReceive does nothing, so onToken and onEvent are never called by this stand-in.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }
}
