/*
 * Logs the user out and reports login state, and also holds constants for login ways, operations
 * and authorization results. logOut first sends a logout request to the server. It then clears
 * local state in order: the push alias, the database login record and the IM session. Last, it
 * posts an event-bus notice and sends a system broadcast, which LoginStateReceiver turns into
 * onOperateLogOut calls. isLogin takes its answer directly from DBManager.
 */
package com.mivonor.BendiToutiao.rebuild.module.login;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.IMUtils;
import com.mivonor.BendiToutiao.rebuild.utils.PushUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {
    //当前选中的登录方式
    //手机号登录
    public static final int LOGIN_WAY_PHONE = 0;
    //QQ登录
    public static final int LOGIN_WAY_QQ = 1;
    //微信登录
    public static final int LOGIN_WAY_WECHAT = 2;
    //新浪微博
    public static final int LOGIN_WAY_SINA = 3;

    //登录
    public static final int Login = 2;
    //注销
    public static final int Logout = 3;
    //分享
    public static final int Share = 1;

    //应用未安装
    public static final int NOT_INSTALL = -200;
    //授权失败
    public static final int FAILURE = -202;
    //授权成功
    public static final int SUCCESS = -201;
    //取消授权
    public static final int CANCEL = -203;

    public static final String LOGIN_URL = HttpValue.HOST_USERLOGIN_RELATING + "account/login";
    public static final String LOGIN_OUT_URL = HttpValue.HOST_USERLOGIN_RELATING + "account/logout";


    public static void logOut() {
        // Sent before DBManager.setLogout, so the request is built from the user id stored while
        // still logged in.
        requestLogout();
        // One try covers every local step: if any step throws, the later ones are skipped and the
        // exception is only printed.
        try {
            PushUtils.removePushAlias();
            DBManager.getInstance().setLogout();

            // 退出IM
            IMUtils.LogoutIM();

            EventBus.getDefault().post(new MessageNoDataEvent.UserLogout());

            // 发送登出广播
            Intent intent = new Intent();
            // The action matches what LoginStateReceiver checks, so registered receivers call
            // onOperateLogOut.
            intent.setAction(LoginStateReceiver.BROADCAST_LOGOUT);
            LocalNewsApplication.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isLogin() {
        return DBManager.getInstance().isLogin();
    }

    private static void requestLogout() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", DBManager.getInstance().getUserId());

        params.put("uid", DBManager.getInstance().getUserId());
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");

        // Both callbacks are empty, so the server's reply or failure has no effect on the local
        // logout.
        OkHttpManager.post(LOGIN_OUT_URL, params, "", new JsonCallback<Object>() {
            @Override
            public void onResponse(Object result) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }
}
