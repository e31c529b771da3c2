package com.mivonor.BendiToutiao.utils;

import android.content.Context;
import android.util.Log;

import com.mivonor.BendiToutiao.MyCache;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 网易云信 IM 的登录、登出和单聊入口。
 * 这里没有 IM 服务：登录不会成功，通过传入的回调的 onFailed 回报；也没有聊天界面可打开。
 */
public class IMUtils {

    private static final String TAG = "IMUtils";

    /**
     * 登录失败的错误码：没有 IM 服务可登录
     */
    public static final int CODE_NO_IM_SERVICE = -1;

    /**
     * 用服务端给的 IM 账号登录
     *
     * @param accid    IM 账号
     * @param token    IM 密码
     * @param callback 登录结果
     */
    public static void IMLogin(String accid, String token, RequestCallback<LoginInfo> callback) {
        Log.i(TAG, "IMLogin " + accid + ": no IM service here, not logged in");
        if (callback != null) {
            callback.onFailed(CODE_NO_IM_SERVICE);
        }
    }

    /**
     * 退出 IM，清掉缓存的 IM 账号
     */
    public static void LogoutIM() {
        Log.i(TAG, "LogoutIM: no IM session here");
        MyCache.setAccount(null);
    }

    /**
     * 打开与 account 的单聊
     */
    public static void startP2PSession(Context context, String account) {
        Log.i(TAG, "startP2PSession " + account + ": no IM service here, no chat opened");
    }
}
