// Stand-in for Xiaomi MiPush (a vendor jar not served by Maven Central): only the members this app calls.
// There is no push service here: registering, aliases, topics, pausing and resuming do nothing, and no
// registration result or message is ever delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}
