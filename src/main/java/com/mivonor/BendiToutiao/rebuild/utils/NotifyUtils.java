/*
 * Holds the app's notification helpers: checking whether this app may post notifications, opening
 * the system screen where the user can turn them on, and building a default push notification.
 * newDefaultBuilder creates the push channel on Android O and later before building anything, so
 * callers only post the builder's result.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;

/**
 * 通知栏相关：通知权限是否打开、打开系统的通知设置、推送消息的默认通知样式
 */
public class NotifyUtils {

    /**
     * The same id is used both to create the channel and to build each notification. Posts on O
     * and later land in the channel registered under this id.
     */
    private static final String CHANNEL_ID = "bdtt_push";
    private static final String CHANNEL_NAME = "推送消息";

    /**
     * 本应用的通知是否允许显示
     */
    public static boolean isNotificationOpen() {
        // Uses the application context, so this can be called from any screen.
        // NotificationManagerCompat also answers on versions before channels existed.
        return NotificationManagerCompat.from(LocalNewsApplication.getContext()).areNotificationsEnabled();
    }

    /**
     * 打开系统设置里本应用的通知设置页
     */
    public static void startNotificationSetting(Activity activity) {
        Intent intent = new Intent();
        // From O on there is a page just for this app's notifications, which needs the package as
        // an extra. Older versions only have the app details page, which takes the package as a
        // "package:" URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // startActivity throws if no activity handles the intent. The exception is only printed,
        // so in that case nothing opens and the caller is not told.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送消息的默认通知：应用图标、标题、内容、滚动提示，点击后自动消失，使用系统默认的声音和震动
     */
    public static NotificationCompat.Builder newDefaultBuilder(Context context, String title, String text, String ticker) {
        // On O and later a notification needs an existing channel. The null check creates it only
        // the first time, so the channel keeps whatever settings it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(android.app.Notification.DEFAULT_ALL);
        return builder;
    }
}
