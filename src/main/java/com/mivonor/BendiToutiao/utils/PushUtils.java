/*
 * Connects the stored user and region to the push channels and handles incoming pushes. initPush
 * picks one channel from the device system type. On Huawei it builds the static client and asks
 * for a token once connected; on Xiaomi it registers only in the main process; otherwise Umeng
 * registers, stores and reports its device token, and installs the message and click handlers. The
 * alias, tag and on/off methods address Umeng and MiPush (plus NIM for on/off) whichever channel
 * initPush chose. getTokenAsyn reads the client that only hwPushInit assigns, so hwPushInit must
 * run first.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.NotifyUtils;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.netease.nimlib.sdk.NIMClient;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PushUtils {

    public static final String TAG = "robin";

    /**
     * Alias type used by both setPushAlias and removePushAlias on both Umeng and MiPush, so
     * removal only matches aliases added with this same value.
     */
    public static final String PUSHALIAS = "bdtt_alias";

    /**
     * Assigned only in hwPushInit and read in getTokenAsyn, which is reached from the client's own
     * onConnected callback.
     */
    private static HuaweiApiClient client;

    /**
     * Binds the stored user id as an alias on Umeng and on MiPush with the same alias type; an
     * empty id or one failing isValidTagAndAlias leaves both untouched.
     */
    public static void setPushAlias() {
        String userId = DBManager.getInstance().getUserId();

        if (!Utils.isEmpty(userId) && Utils.isValidTagAndAlias(userId)) {
            PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
            // The callback only logs the outcome, so a failed Umeng alias is not retried and does
            // not stop the MiPush call below.
            mPushAgent.addExclusiveAlias(userId, PUSHALIAS, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Logger.d(TAG, "设置Alias----" + isSuccess);
                    Logger.d(TAG, "设置Alias----" + message);
                }
            });
            MiPushClient.setAlias(LocalNewsApplication.getContext(), userId, PUSHALIAS);
        }
    }

    /**
     * 删除push别名
     */
    public static void removePushAlias() {
        // The id is read from DBManager at call time, so this must run before the stored user id
        // is cleared; afterwards the check fails and nothing is removed.
        String userId = DBManager.getInstance().getUserId();

        if (!Utils.isEmpty(userId) && Utils.isValidTagAndAlias(userId)) {
            //删除别名
            PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
            mPushAgent.removeAlias(userId, PushUtils.PUSHALIAS, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String s) {
                    Logger.d(TAG, "删除push别名" + isSuccess);
                }
            });

            MiPushClient.unsetAlias(LocalNewsApplication.getContext(), userId, PUSHALIAS);
        }
    }

    /**
     * 设置默认推送标签：当前所选地区的ID（订阅为MiPushClient的topic），切换地区后调用。
     * Nothing happens when the region id is empty or fails isValidTagAndAlias.
     */
    public static void setDefaultPushTag() {
        String regionId = DBManager.getInstance().getRegionId();

        if (!Utils.isEmpty(regionId) && Utils.isValidTagAndAlias(regionId)) {
            MiPushClient.subscribe(LocalNewsApplication.getContext(), regionId, null);
        }
    }

    /**
     * @ Description 关闭通知功能。
     */
    public static void closePush() {
        PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
        // Both callbacks are empty, so the outcome of disabling Umeng is not observed and MiPush
        // and NIM are paused regardless.
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        MiPushClient.pausePush(LocalNewsApplication.getContext(), null);
        // This also silences NIM notifications, so closing push affects in-app messaging alerts as
        // well as push messages.
        NIMClient.toggleNotification(false);
    }

    /**
     * @ Description 开启通知功能。
     */
    public static void openPush() {
        PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
        // Mirrors closePush step by step; the enable outcome is likewise not observed.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        MiPushClient.resumePush(LocalNewsApplication.getContext(), null);
        NIMClient.toggleNotification(true);
    }

    /**
     * @ Description 获取推送的设备号
     */

    public static String getPushUdid(){
        // The id comes from Umeng only, and initPush calls Umeng register only on devices that are
        // neither Huawei nor Xiaomi.
        PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
        return mPushAgent.getRegistrationId();
    }

    /**
     * @ Description 获取友盟推送处理消息的handler
     */
    private static UmengMessageHandler getPushMessageHandler() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Log.i("xxx-robin", "getNotification: msg.builder_id = " + uMessage.builder_id);
                // builder_id is only logged; every notification is built with the default builder
                // from the message title, text and ticker.
                NotificationCompat.Builder notifyBuilder = NotifyUtils.newDefaultBuilder(context, uMessage.title, uMessage.text, uMessage.ticker);
                return notifyBuilder.build();
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
                // Posting to the main looper makes the toast and the red-dot update run on the UI
                // thread whatever thread delivered the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("接受到自定义消息");
                        String messageType = uMessage.extra.get("type");
                        // Only type "2" sets the Mine red-dot flag to "1" and posts the event so
                        // an open Mine page can redraw; any other type, or no type (where
                        // "2".equals is false), only shows the toast.
                        if (!Utils.isEmpty(messageType) && "2".equals(messageType)) {
                            DBManager.getInstance().setShowMineRedDot("1");//修改本地缓存
                            EventBus.getDefault().post(new MessageNoDataEvent.ShowMineRedDot());//通知Mine页面修改小红点

                        }
                    }
                });
            }
        };
        return messageHandler;
    }

    /**
     * @ Description 友盟推送处理消息的自定义handler
     */
    public static UmengNotificationClickHandler getPushCustomHandler() {
        // A non-empty push_url takes priority and is routed; otherwise the extra "id" is opened as
        // a normal article.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Map<String, String> extras = msg.extra;
                String url = extras.get("push_url");
                if (!TextUtils.isEmpty(url)) {
                    // With no live activity recorded, the main screen is started first;
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an
                    // activity, and the routed page then opens above it.
                    if (ActivityCollector.acticities.size() < 1) { // 没有存活的界面时先启动主界面
                        Intent mainIntent = new Intent(context, MainFragmentActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                    }
                    // "push" is passed to the router as the source label for this navigation.
                    BdttRouter.bdttRouter(context, url, "push");
                } else {
                    String newsId = extras.get("id");
                    ArticleDetailsActivity.launch(context, newsId, ArticleDetailsActivity.NEWS_TYPE_NORMAL);
                }
            }
        };
        return notificationClickHandler;
    }

    /**
     * @ Description 推送初始化
     */
    public static void initPush() {
        // Exactly one channel is initialised per call, chosen by SystemUtil; any system other than
        // Huawei or Xiaomi falls through to Umeng.
        SystemUtil.SysType sys = SystemUtil.getSystem();
        if (sys == SystemUtil.SysType.HuaWei) { // 华为
            hwPushInit();
        } else if (sys == SystemUtil.SysType.XiaoMi) { // 小米
            miPushInit();
        } else {
            umengPushInit();
        }
    }


    /**
     * @ Description 华为推送初始化
     */
    private static void hwPushInit() {
        // connect() is asynchronous: onConnected triggers the token request, while suspension and
        // connection failure are only logged and no reconnect is attempted.
        client = new HuaweiApiClient.Builder(LocalNewsApplication.getContext())
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        PushUtils.getTokenAsyn();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Logger.d("robin", "华为client连接失败" + cause);
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        int errorCode = result.getErrorCode();
                        String errorMsg = result.toString();
                        Logger.d("robin", errorCode + ":" + errorMsg);
                    }
                })
                .build();
        client.connect();
    }


    /**
     * @ Description 小米推送初始化
     */
    private static void miPushInit() {
        // Registration runs only when shouldInit finds this pid under the package name, so
        // secondary processes of the app skip it.
        if (shouldInit()) {
            MiPushClient.registerPush(LocalNewsApplication.getContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * @ Description 友盟推送初始化
     */
    private static void umengPushInit() {

        PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
        // Caps how many Umeng notifications stay displayed at once at three.
        mPushAgent.setDisplayNotificationNumber(3); // 只显示前三条通知

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Logger.d("robin", "diviceToken：" + deviceToken);
                //注册成功会返回device token
                DBManager.getInstance().setUDID(deviceToken);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("umeng_device_token", PushUtils.getPushUdid());
                // Both response callbacks are empty, so a failed report is neither logged nor
                // retried until register calls onSuccess again.
                OkHttpManager.post(HttpValue.HOST_RQCODE + "push/reportDeviceToken", params, null, new JsonCallback<Object>() {
                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onResponse(Object response) {
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {

                Logger.d("robin", "友盟注册失败" + s);
                Logger.d("robin", "友盟注册失败" + s1);
            }
        });
        // Click and message handlers are attached to the same PushAgent instance that was just
        // registered.
        mPushAgent.setNotificationClickHandler(getPushCustomHandler());
        mPushAgent.setMessageHandler(getPushMessageHandler());

    }

    /**
     * Returns true only if a running process has this app's pid and is named exactly as the
     * package, which is the main process; no match gives false.
     */
    private static boolean shouldInit() {
        ActivityManager am = ((ActivityManager) LocalNewsApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = LocalNewsApplication.getContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private static void getTokenAsyn() {

        // Guards against a disconnected client and logs the reason instead of requesting a token.
        if (!client.isConnected()) {
            Log.i(TAG, "获取TOKEN失败，原因：HuaweiApiClient未连接");
            return;
        }

        Log.i(TAG, "异步接口获取PUSH TOKEN");
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
        // The callback is empty, so unlike the Umeng path the Huawei token is neither stored nor
        // reported here.
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                // token 默认不做处理
            }
        });
    }


}
