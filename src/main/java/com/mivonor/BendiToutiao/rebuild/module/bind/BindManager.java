/*
 * Static helpers that build form parameters for withdrawal, Alipay binding, SMS verification,
 * phone checks and password changes, and post them through OkHttpManager. Each call passes its
 * endpoint path twice: once appended to a host as the URL, and again as the fourth argument.
 * Withdrawal-related requests go to HOST_RQCODE and carry nsign, the RSA-encrypted user id. SMS
 * and phone-check requests go to HOST_USERLOGIN_RELATING without it. The password change goes to
 * HOST_BIG with the plain user id. Each result reaches the caller's JsonCallback, typed per
 * endpoint.
 */
package com.mivonor.BendiToutiao.rebuild.module.bind;

import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.model.CashInfo;
import com.mivonor.BendiToutiao.rebuild.utils.RsaUtils;
import com.mivonor.BendiToutiao.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class BindManager {
    private static final String CASH_INFO = "user/getAlipayInfo";
    private static final String GET_CASH = "user/withdraw";
    private static final String BIND_ALIPAY = "user/bindAlipay";
    private static final String SEND_MESSAGE = "account/sendMsg";
    private static final String CHECK_CODE = "account/auth";
    private static final String CHECK_PHONE = "account/exists";
    private static final String UPDATE_PASSWORD = "appuser/passwordmodify";

    /**
     * 获取提现信息
     */
    public static void getCashInfo(JsonCallback<CashInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nsign", getNsign());
        OkHttpManager.post(HttpValue.HOST_RQCODE + CASH_INFO, params, CASH_INFO, callback);
    }

    /**
     * 提交提现申请
     */
    public static void submitCash(int num, JsonCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(num));
        params.put("nsign", getNsign());
        OkHttpManager.post(HttpValue.HOST_RQCODE + GET_CASH, params, GET_CASH, callback);
    }

    /**
     * 绑定支付宝
     */
    public static void bindAlipay(String account, String name, JsonCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nsign", getNsign());
        // The JSON object is built by hand, so both fields are escaped before the whole string is
        // encrypted as a single value. For example, the name a"b is placed as a\"b and cannot end
        // the string early.
        params.put("alipayinfo", RsaUtils.encrypt("{\"name\":\"" + escapeJson(name) + "\",\"account\":\"" + escapeJson(account) + "\"}"));
        OkHttpManager.post(HttpValue.HOST_RQCODE + BIND_ALIPAY, params, BIND_ALIPAY, callback);
    }

    /**
     * 转义JSON字符串中的反斜杠和引号
     */
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, x" becomes x\"; in the reverse order it would become
        // x\\". String.valueOf turns a null argument into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 加密用户id
     */
    public static String getNsign() {
        // The user id is read from DBManager on every call, so each request signs with whichever
        // user is stored at that moment.
        return RsaUtils.encrypt(DBManager.getInstance().getUserId());
    }

    /**
     * 发送验证码
     */
    public static void sendMessage(String tel, JsonCallback<Void> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", tel);
        OkHttpManager.post(HttpValue.HOST_USERLOGIN_RELATING + SEND_MESSAGE, map, SEND_MESSAGE, callback);
    }

    /**
     * 校验验证码
     */
    public static void checkMessage(String tel, String code, JsonCallback<Void> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", tel);
        map.put("code", code);
        OkHttpManager.post(HttpValue.HOST_USERLOGIN_RELATING + CHECK_CODE, map, CHECK_CODE, callback);
    }

    /**
     * 检查手机号是否已注册
     */
    public static void checkRegister(String username, JsonCallback<Object> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("username", username);
        params.put("area_id", Utils.getAreaId(LocalNewsApplication.getContext()));
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");

        OkHttpManager.post(HttpValue.HOST_USERLOGIN_RELATING + CHECK_PHONE, params, CHECK_PHONE, callback);
    }

    /**
     * 更新密码
     */
    public static void updatePassword(String telNumber, String password, JsonCallback<Void> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("action", "modify");
        map.put("user_tel", telNumber);
        // The same stored user id is sent under both user_id and uid.
        map.put("user_id", DBManager.getInstance().getUserId());
        map.put("uid", DBManager.getInstance().getUserId());
        map.put("user_psd", password);
        OkHttpManager.post(HttpValue.HOST_BIG + UPDATE_PASSWORD, map, UPDATE_PASSWORD, callback);
    }
}
