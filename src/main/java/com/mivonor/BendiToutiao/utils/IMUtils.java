package com.mivonor.BendiToutiao.utils;

import android.content.Context;
import android.util.Log;

import com.mivonor.BendiToutiao.MyCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 网易云信 IM 的登录、登出和单聊入口。
 * 登录、登出交给 IM SDK（AuthService）；没有聊天界面可打开。
 */
public class IMUtils {

    private static final String TAG = "IMUtils";

    /**
     * 用服务端给的 IM 账号登录
     *
     * @param accid    IM 账号
     * @param token    IM 密码
     * @param callback 登录结果
     */
    public static void IMLogin(String accid, String token, RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token)).setCallback(callback);
    }

    /**
     * 退出 IM，清掉缓存的 IM 账号
     */
    public static void LogoutIM() {
        NIMClient.getService(AuthService.class).logout();
        MyCache.setAccount(null);
    }

    /**
     * 打开与 account 的单聊
     */
    public static void startP2PSession(Context context, String account) {
        Log.i(TAG, "startP2PSession " + account + ": no IM service here, no chat opened");
    }
}
