/*
 * Turns request failures into user feedback. Requests tagged HttpValue.LOG_HTTP and the two silent
 * codes produce nothing. A not-logged-in code logs the user out and still shows the message. A
 * connection failure is reported only when no network is available, and then a fixed no-network
 * text replaces the given message.
 */
package com.mivonor.BendiToutiao.rebuild.http.networkexception;

import android.util.Log;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginHelper;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;

import okhttp3.Call;

public class NetworkExceptionManager {

    public static final int ERROR_CODE_OKHTTP_CONNECT = -99;

    public static final int ERROR_CODE_JSON_PARSE = -100;

    /**
     * Codes for which errorDo shows nothing.
     */
    public static final int ERROR_NO_EXECUTE = 1000;

    public static final int ERROR_NO_TOAST = 10000;

    public static final int ERROR_NOT_LOGIN = 15000;

    public static final int ERROR_VIOLATE = 90000;

    /**
     * @param call         okhttp回调
     * @param code         错误码
     * @param errorMessage 错误提示
     */
    public void errorDo(Call call, int code, String errorMessage) {
        if (HttpValue.LOG_HTTP.equals(call.request().tag())) {
            return;
        }
        if (code == ERROR_NO_EXECUTE || code == ERROR_NO_TOAST) {
            return;
        }
        if (code == ERROR_NOT_LOGIN) {//退出登录
            LoginHelper.logOut();
        }
        // If the network is up, a connection failure is not shown at all.
        if (code == ERROR_CODE_OKHTTP_CONNECT) {
            boolean isAvailable = NetworkUtils.isNetworkAvailable(LocalNewsApplication.getContext());
            if (isAvailable)
                return;
            else
                errorMessage = "暂无网络，请在设置中打开网络连接";
        }

        ToastUtils.showToast(errorMessage);
        Log.i("kevin", "errorDo: " + errorMessage);
    }
}
