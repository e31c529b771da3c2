/*
 * Handles Huawei push callbacks. onToken stores the push token in DBManager and posts it to the
 * push/reportDeviceToken endpoint, once per receiver instance. onEvent cancels the tapped
 * notification on a notification open or button click. It then reads a JSON payload from "pushMsg"
 * and, if it carries push_url, routes to that URL, first starting the main activity when none is
 * alive. Both callbacks also call the superclass handler.
 */
package com.mivonor.BendiToutiao.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.json.BdttObject;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.nimlib.sdk.mixpush.HWPushMessageReceiver;

/**
 * Description 华为推送Receiver
 */

public class HWReceiver extends HWPushMessageReceiver {
    private static final String TAG = "HWReceiver";
    /**
     * Instance field, so the send-once guard holds only for this receiver object; a new instance
     * would store and report the token again.
     */
    private boolean isReceiveToken = false;

    /**
     * 收到token后保存并上报服务器
     */
    @Override
    public void onToken(Context context, String s, Bundle bundle) {
        super.onToken(context, s, bundle);
        // The flag is set before the request is sent and both callbacks are empty, so a failed
        // report is not retried by this instance.
        if (!isReceiveToken) {
            DBManager.getInstance().setHwId(s);
            isReceiveToken = true;
            ArrayMap<String, String> reqMap = new ArrayMap<>();
            reqMap.put("device_token", s);
            // The server URL is HttpValue.HOST_RQCODE plus the fixed path, and the only parameter
            // is device_token.
            OkHttpManager.post(HttpValue.HOST_RQCODE + "push/reportDeviceToken", reqMap, this, new JsonCallback<Object>() {
                @Override
                public void onFailure(int errorCode, String msg) {

                }

                @Override
                public void onResponse(Object response) {

                }
            });
        }
    }

    /**
     * 收到通知栏消息点击事件
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) ||
                PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing key reads as 0, and 0 is taken to mean there is no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // The payload parsing below sits outside the event check, so it runs for every event type,
        // not only for clicks.
        String content = extras.getString("pushMsg");
        // When this yields null, url stays null and the TextUtils check skips routing.
        BdttObject object = BdttJson.string2BdttObject(content, 0);
        String url = null;
        if (null != object) {
            url = object.getString("push_url");
        }
        if (!TextUtils.isEmpty(url)) {
            // 没有存活的Activity时需要先拉起主页面
            boolean start = ActivityCollector.acticities.size() < 1;
            // 拉起APP主页
            if (start) {
                Intent startIntent = new Intent(context, MainFragmentActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            }
            // 路由器
            BdttRouter.bdttRouter(context, url, "push");
        }
        // The superclass handler runs last, after any cancel and routing done above.
        super.onEvent(context, event, extras);
    }
}
