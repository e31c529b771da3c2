/*
 * Sets up and controls push notifications across several providers. initPush picks one provider by
 * device maker. Huawei connects an HMS client and asks for a token. Xiaomi registers MiPush in the
 * main process only. Other devices register Umeng, store and report the device token, and install
 * handlers for notification display, custom messages and notification clicks. The alias methods
 * bind or unbind the stored user id on Umeng and MiPush, and openPush and closePush switch Umeng,
 * MiPush and NIM notifications together. The static Huawei client is shared between its setup and
 * the token request.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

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
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.utils.SystemUtil;
import com.mivonor.BendiToutiao.utils.Utils;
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

public class PushUtils {

    public static final String TAG = "robin";
    public static final String PUSHALIAS = "bdtt_alias";
    /**
     * Set by hwPushInit and read by getTokenAsyn, which runs only after this client reports
     * onConnected.
     */
    private static HuaweiApiClient client;

    /**
     * Does nothing when no user id is stored or the id fails Utils.isValidTagAndAlias. Otherwise
     * it binds the id under alias type PUSHALIAS on both Umeng and MiPush.
     */
    public static void setPushAlias() {
        String userId = DBManager.getInstance().getUserId();
        if (!CheckUtils.isEmpty(userId) && Utils.isValidTagAndAlias(userId)) {
            PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
            mPushAgent.addExclusiveAlias(userId, PUSHALIAS, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Logger.d(TAG, "设置Alias----" + isSuccess);
                    Logger.d(TAG, "设置Alias----" + message);
                }
            });

            //小米推送
            MiPushClient.setAlias(LocalNewsApplication.getContext(), userId, PUSHALIAS);
        }
    }

    /**
     * Reads the user id from DBManager at call time, so it must run before the stored id is
     * cleared; otherwise nothing is unbound.
     */
    public static void removePushAlias() {
        String userId = DBManager.getInstance().getUserId();
        if (!CheckUtils.isEmpty(userId) && Utils.isValidTagAndAlias(userId)) {
            PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
            mPushAgent.removeAlias(userId, PUSHALIAS, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    Logger.d(TAG, "删除push别名" + isSuccess);
                }
            });

            //小米推送
            MiPushClient.unsetAlias(LocalNewsApplication.getContext(), userId, PUSHALIAS);
        }
    }

    /**
     * The Umeng result is not passed to the caller. MiPush and NIM notifications are switched off
     * in the same call whatever Umeng reports.
     */
    public static void closePush() {
        PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });

        //小米推送
        MiPushClient.pausePush(LocalNewsApplication.getContext(), null);

        //网易推送
        NIMClient.toggleNotification(false);
    }

    /**
     * Mirror of closePush; the Umeng result is likewise not passed on.
     */
    public static void openPush() {
        PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
            }
        });


        //小米推送
        MiPushClient.resumePush(LocalNewsApplication.getContext(), null);

        //网易推送
        NIMClient.toggleNotification(true);
    }

    /**
     * The Umeng registration id, which umengPushInit also sends to the server as
     * umeng_device_token.
     */
    public static String getPushUdid() {
        PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());
        return mPushAgent.getRegistrationId();
    }

    /**
     *   通知样式
     */
    private static UmengMessageHandler getPushMessageHandler() {
        // Every Umeng notification is built by NotifyUtils from the message title, text and
        // ticker; builder_id is only logged.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.i("xxx-robin", "getNotification: msg.builder_id = " + msg.builder_id);

                NotificationCompat.Builder notifyBuilder = NotifyUtils.newDefaultBuilder(context, msg.title, msg.text, msg.ticker);
                return notifyBuilder.build();

            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage uMessage) {

                // Posted to the main looper so the toast and the database write run on the main
                // thread, whatever thread delivers the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showToast("接受到自定义消息");

                        String messageType = uMessage.extra.get("type");
                        // A custom message whose type extra is 2 stores 1 as the ShowMineRedDot
                        // flag; other types only show the toast.
                        if(!CheckUtils.isEmpty(messageType) && "2".equals(messageType)){
                            DBManager.getInstance().setShowMineRedDot("1");
                        }


                    }
                });

            }
        };
        return messageHandler;
    }

    /**
     * 获取自定义处理操作
     */
    public static UmengNotificationClickHandler getPushCustomHandler() {

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {


            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {

                // A message carrying push_url goes to the router. Any other opens an article by
                // its id extra, which is null when that extra is absent.
                Map<String, String> extra = msg.extra;
                String url = extra.get("push_url");
                // When ActivityCollector tracks no activity, the main screen is started first so
                // that the routed page has the app behind it.
                if(!TextUtils.isEmpty(url)){
                    //先开启主页
                    if (ActivityCollector.acticities.size() < 1) {
                        //launch mainfragmentactivity
                        Intent mainIntent = new Intent(context, MainFragmentActivity.class);
                        // NEW_TASK is set because the click context need not be an activity.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                    }
                    // The router receives the URL together with the source label push.
                    BdttRouter.bdttRouter(context, url,"push");
                }else{
                    //跳转到详情页
                    String newsId = extra.get("id");
                    ArticleDetailsActivity.launch(context, newsId, ArticleDetailsActivity.NEWS_TYPE_NORMAL);
                }
            }
        };
        return notificationClickHandler;
    }

    /**
     * Only one provider is set up per device, so the Umeng click and message handlers exist only
     * on devices that are neither Huawei nor Xiaomi.
     */
    public static void initPush() {
        SystemUtil.SysType system = SystemUtil.getSystem();
        if (system == SystemUtil.SysType.HuaWei) {
            hwPushInit();
        } else if (system == SystemUtil.SysType.XiaoMi) {
            miPushInit();
        } else {
            umengPushInit();
        }
    }

    private static void hwPushInit(){
        // Connecting is asynchronous: the token is requested from onConnected, and suspension or
        // failure is only logged.
        client = new HuaweiApiClient.Builder(LocalNewsApplication.getContext())
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        getTokenAsyn();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Logger.d(TAG, "华为client连接失败" + cause);
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        int errorCode = connectionResult.getErrorCode();
                        Logger.d(TAG, errorCode+":"+connectionResult.toString());
                    }
                }).build();
        client.connect();
    }

    private static void miPushInit() {
        // Registration is guarded so it happens only in the main process and not again in the
        // app's other processes.
        if (shouldInit()) {
            MiPushClient.registerPush(LocalNewsApplication.getContext(),
                    "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");
        }
    }

    private static void umengPushInit(){
        final PushAgent mPushAgent = PushAgent.getInstance(LocalNewsApplication.getContext());

        //设置最大通知展示数量
        mPushAgent.setDisplayNotificationNumber(3);

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.d(TAG,"diviceToken："+deviceToken);
                // The token is saved as the UDID. The value read back through getPushUdid is then
                // posted to push/reportDeviceToken. A failed report is ignored, and the server
                // reply is not used.
                DBManager.getInstance().setUDID(deviceToken);
                Map<String, String> map = new HashMap<>();
                map.put("umeng_device_token",getPushUdid());
                OkHttpManager.post(HttpValue.HOST_RQCODE + "push/reportDeviceToken", map, null, new JsonCallback<Object>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(Object result) {
                        mPushAgent.getRegistrationId();
                    }
                });
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.d(TAG, "友盟注册失败" + s);
            }
        });
        // The handlers are installed right after register is called, not in its callback, so they
        // do not depend on registration succeeding.
        mPushAgent.setNotificationClickHandler(getPushCustomHandler());
        mPushAgent.setMessageHandler(getPushMessageHandler());
    }


    /**
     * 判读是否在主进程，防止被初始化两次
     * @return
     */
    private static boolean shouldInit() {
        // Finds this process by pid and checks that its name equals the package name, which by
        // default names an app's main process. Returns false when no entry matches.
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

    /**
     * 华为使用  异步获取PUSH token
     **/
    private static void getTokenAsyn(){
        // Without a connected client it logs and returns, and the token is not requested again
        // here.
        if (!client.isConnected()) {
            Log.i(TAG, "获取TOKEN失败，原因：HuaweiApiClient未连接");
            return;
        } else {
            Log.i(TAG, "异步接口获取PUSH TOKEN");

            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
            // The token result is received, but the callback does nothing with it.
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {

                }
            });
        }
    }


}
