// Stand-in for android.support.v7.app.NotificationCompat, which appcompat-v7 28 no longer has:
// only the members this app calls. Its Builder is the support-v4 builder.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
