/*
 * Static helpers shared across screens. Most of them read or write the user's session and region
 * through the DBManager singleton, so their results depend on what login and region selection
 * stored there. Request signing works in layers: md5 hashes text, getSortedParamMapKey builds the
 * sorted parameter string, getSortedValue signs a path plus that string, and getMD5Url assembles a
 * full signed query. The comment senders post through OkHttpManager and report to
 * ICommentCallback. Process-wide static state is limited to the two click timestamps and the
 * cached channel name.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.androidlib.utils.io.FileUtils;
import com.common.androidlib.utils.network.NetWorkUtil;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.interf.ICommentCallback;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.result.AreaModel;
import com.mivonor.BendiToutiao.model.entity.result.CityModel;
import com.mivonor.BendiToutiao.model.entity.result.ProvinceModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.widget.CustomeProgressDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具：版本与渠道、请求签名、登录判断、确认框/等待框、评论发送、缓存大小与清理等
 */
public class Utils {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * A second throttle for callers that need a longer gap; it keeps its own timestamp, so the two
     * throttles never block each other.
     */
    private static final long FAST_CLICK_INTERVAL_1 = 1000;
    /**
     * Both timestamps start at 0, so the first check passes once the device has been up longer
     * than the interval.
     */
    private static long sLastClickTime;
    private static long sLastClickTime1;

    /**
     * 渠道名所在的 meta-data
     */
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";

    /**
     * 推送别名/标签允许的字符：汉字、字母、数字和 _!@#$&*+=.|
     */
    private static final Pattern TAG_ALIAS_PATTERN = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    /**
     * Holds the channel name after the first lookup. An empty result is cached too, so a failed
     * lookup is not retried in this process, even with another context.
     */
    private static String sChannelName;

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 距上次返回 true 已超过 500ms 时返回 true
     */
    public static synchronized boolean isNotFastClick() {
        // elapsedRealtime does not jump when the user changes the wall clock. The method is
        // synchronized because the shared static timestamp is read and written in one step.
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime >= FAST_CLICK_INTERVAL) {
            sLastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * 同 isNotFastClick，间隔 1s，计时与之分开
     */
    public static synchronized boolean isNotFastClick1() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime1 >= FAST_CLICK_INTERVAL_1) {
            sLastClickTime1 = now;
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- 版本、渠道、设备

    public static String getVersion() {
        // Uses the application context, so it works where no Activity is at hand.
        return getVersion(LocalNewsApplication.getContext());
    }

    /**
     * 应用的 versionName；取不到时为 ""（会作为表单值发送，不能为 null）
     */
    public static String getVersion(Context context) {
        try {
            // Any exception, not only NameNotFoundException, falls back to the empty string below.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName() {
        return getVersion(LocalNewsApplication.getContext());
    }

    public static String getVersionName(Context context) {
        return getVersion(context);
    }

    /**
     * "x.y.z" 转成可比较的整数：每段占两位十进制，例如 "3.9.1" -> 30901，"3.10" -> 31000。
     * 非数字的字符被忽略，缺的段按 0 计。
     */
    public static int getVersionInt(String versionName) {
        int result = 0;
        // A null name counts as having no segments and gives 0.
        String[] parts = versionName == null ? new String[0] : versionName.trim().split("\\.");
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length) {
                // Non-digits are dropped before parsing: "2.0-beta" gives segments 2 and 0, so
                // 2*10000 + 0*100 + 0 = 20000.
                String digits = parts[i].replaceAll("[^0-9]", "");
                if (digits.length() > 0) {
                    try {
                        // The catch covers digit runs too long for an int.
                        part = Integer.parseInt(digits);
                    } catch (NumberFormatException e) {
                        part = 0;
                    }
                }
            }
            // Multiplying by 100 for each segment keeps major, minor and patch in separate
            // two-digit slots while each segment stays below 100.
            result = result * 100 + part;
        }
        return result;
    }

    public static String getChannelName() {
        return getChannelName(LocalNewsApplication.getContext());
    }

    /**
     * 渠道名，来自清单里 application 的 meta-data UMENG_CHANNEL；没有时为 ""
     */
    public static String getChannelName(Context context) {
        if (sChannelName != null) {
            return sChannelName;
        }
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Numeric meta-data values come back as Integer, so String.valueOf is used rather than
            // reading a String.
            if (metaData != null && metaData.get(CHANNEL_META_KEY) != null) {
                channel = String.valueOf(metaData.get(CHANNEL_META_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sChannelName = channel;
        return channel;
    }

    public static Map<String, String> getChannelMap() {
        return getChannelMap(LocalNewsApplication.getContext());
    }

    /**
     * 统计事件附带的参数：渠道名
     */
    public static Map<String, String> getChannelMap(Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", getChannelName(context));
        return map;
    }

    /**
     * 第三方账号注册事件的参数
     */
    public static Map<String, String> getChannelMapThirdRegister(Context context) {
        // getChannelMap builds a new map on every call, so adding register_type here does not
        // change the map any other caller holds.
        Map<String, String> map = getChannelMap(context);
        map.put("register_type", "third");
        return map;
    }

    /**
     * 手机号注册事件的参数
     */
    public static Map<String, String> getChannelMapCellphoneRegister() {
        Map<String, String> map = getChannelMap();
        map.put("register_type", "cellphone");
        return map;
    }

    public static String getAndroidId() {
        return getAndroidId(LocalNewsApplication.getContext());
    }

    /**
     * 设备的 ANDROID_ID；取不到时为 ""
     */
    public static String getAndroidId(Context context) {
        try {
            // A null from the settings store becomes "" below.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                return androidId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 本机 IP，取不到时为 ""
     */
    public static String getIp() {
        String ip = NetWorkUtil.getLocalIpAddress();
        return ip == null ? "" : ip;
    }

    /**
     * 当前选中的区域 id
     */
    public static String getAreaId(Context context) {
        String regionId = DBManager.getInstance(context).getRegionId();
        return regionId == null ? "" : regionId;
    }

    /**
     * 手机号中间四位打码：13812345678 -> 138****5678；不足 11 位的原样返回
     */
    public static String getHidePhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        // Anything shorter than 11 characters is returned unmasked; longer input keeps every
        // character from index 7 on.
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // ---------------------------------------------------------------- 签名

    /**
     * 按 key 升序拼成 "k1=v1&k2=v2"（null 值按 "" 计），[0] 为该串，[1] 为它的 MD5（32 位小写）
     */
    public static String[] getSortedParamMapKey(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        // A null or empty map gives the empty string and that string's digest.
        if (map != null && map.size() > 0) {
            // Keys sort in String natural order, which compares UTF-16 code units, so uppercase
            // sorts before lowercase: {b=2, B=1} gives "B=1&b=2".
            String[] keys = map.keySet().toArray(new String[0]);
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) {
                    builder.append("&");
                }
                String value = map.get(keys[i]);
                // Values are appended raw, not URL-encoded; {a=1, b=null} gives "a=1&b=".
                builder.append(keys[i]).append("=").append(value == null ? "" : value);
            }
        }
        String sorted = builder.toString();
        return new String[]{sorted, md5(sorted)};
    }

    /**
     * 接口路径加排序后的参数串的 MD5：md5(path + "?" + getSortedParamMapKey(map)[0])
     */
    public static String getSortedValue(String path, Map<String, String> map) {
        String sorted = getSortedParamMapKey(map)[0];
        // Example: path "api/list" with {a=1} hashes the text "api/list?a=1"; a null path puts
        // nothing before the '?'.
        return md5((path == null ? "" : path) + "?" + sorted);
    }

    public static String getMD5Url(String path, ArrayMap<String, String> params) {
        return getMD5Url(LocalNewsApplication.getContext(), path, params);
    }

    /**
     * 网页地址的查询串：调用方的参数加上公共参数（uid、token、udid、version、time、android_ios），
     * 按 key 升序、值经 URL 编码，最后是 sign（getSortedValue）与 security（与请求拦截器相同的算法）
     */
    public static String getMD5Url(Context context, String path, ArrayMap<String, String> params) {
        // Copies params into a new map, so the public parameters added below do not change the
        // caller's ArrayMap.
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        DBManager dbManager = DBManager.getInstance(context);
        String time = String.valueOf(System.currentTimeMillis());
        String udid = UuidAndUdid.getDeviceId();
        // putIfAbsent lets a value the caller passed win over the public one, and a null stored
        // value becomes "".
        putIfAbsent(map, "uid", dbManager.getUserId());
        putIfAbsent(map, "token", dbManager.getUserToken());
        putIfAbsent(map, "udid", udid);
        putIfAbsent(map, "version", getVersion(context));
        // time is read back from the map for security below, so a time the caller supplied is used
        // in both sign and security.
        putIfAbsent(map, "time", time);
        putIfAbsent(map, "android_ios", "1");

        String[] keys = map.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            // Keys and values are URL-encoded in the query, while sign below hashes the raw values
            // held in map.
            builder.append(encode(key)).append("=").append(encode(map.get(key))).append("&");
        }
        // sign and security are appended after the sorted pairs and are not part of the signed
        // text; the result looks like
        // "a=1&android_ios=1&...&version=...&sign=<md5>&security=<md5>".
        builder.append("sign=").append(getSortedValue(path, map));
        Map<String, String> securityMap = new HashMap<>();
        securityMap.put("a", udid);
        securityMap.put("c", map.get("time"));
        // security is the MD5 of "a=<udid>&c=<time>", built by the same sorted-string helper.
        builder.append("&security=").append(getSortedParamMapKey(securityMap)[1]);
        return builder.toString();
    }

    private static void putIfAbsent(Map<String, String> map, String key, String value) {
        // An existing key is kept even when its value is null.
        if (!map.containsKey(key)) {
            map.put(key, value == null ? "" : value);
        }
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not
            // expected to run.
            return value;
        }
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes of the text; if anything fails, the empty string is returned.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255. Values below 16 get a leading zero
                // so that each byte gives two hex digits (0x0a becomes "0a"), and the result is
                // always 32 characters.
                int v = b & 0xff;
                if (v < 16) {
                    hex.append('0');
                }
                hex.append(Integer.toHexString(v));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 推送别名/标签是否合法
     */
    public static boolean isValidTagAndAlias(String s) {
        // The pattern is anchored at both ends, so every character must be in the allowed set.
        // TextUtils.isEmpty rejects null and "" first, and a space fails the pattern.
        return !TextUtils.isEmpty(s) && TAG_ALIAS_PATTERN.matcher(s).matches();
    }

    // ---------------------------------------------------------------- 登录

    public static boolean isLogin() {
        return DBManager.getInstance().isLogin();
    }

    /**
     * 打开登录页
     */
    public static void startLogin(Context context) {
        LoginActivity.launch(context);
    }

    /**
     * 从推送/分享链接进来且未登录时打开登录页
     */
    public static void startLogin_push(Context context, String toPage, int from) {
        // The older login screen reads toPage and opens that page once signed in.
        Intent intent = new Intent(context, com.mivonor.BendiToutiao.ui.activity.LoginActivity.class);
        intent.putExtra("toPage", toPage);
        // FROM_PUSH adds NEW_TASK so the screen can start from a non-Activity context, and
        // CLEAR_TOP closes activities above an existing login screen in the task. "push" is "1"
        // for push, "2" for share, and absent for any other from value.
        if (from == DealWithUrl.FROM_PUSH) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("push", "1");
        } else if (from == DealWithUrl.FROM_SHARE) {
            intent.putExtra("push", "2");
        }
        context.startActivity(intent);
    }

    /**
     * 已登录时返回用户 id；未登录时打开登录页并返回 null
     */
    public static String getUserId(Context context) {
        DBManager dbManager = DBManager.getInstance(context);
        if (dbManager.isLogin()) {
            return dbManager.getUserId();
        }
        // Callers must handle null: the login screen is already open and no user id is available
        // yet.
        startLogin(context);
        return null;
    }

    /**
     * 当前账号是否是马甲号：登录用户的圈子角色里有 "5"
     */
    public static boolean isSockpuppet(Context context) {
        DBManager dbManager = DBManager.getInstance(context);
        // A logged-out user, or a missing user model, counts as not a sockpuppet.
        if (!dbManager.isLogin() || dbManager.getUserModel() == null) {
            return false;
        }
        List<String> roles = dbManager.getUserModel().getCircle_role();
        return roles != null && roles.contains(SOCKPUPPET_ROLE);
    }

    /**
     * The role value that marks a sockpuppet in the user's circle roles, compared by String
     * equality in isSockpuppet.
     */
    private static final String SOCKPUPPET_ROLE = "5";

    /**
     * 版本变化后（已存的版本号与当前不同）清掉登录信息和本地栏目顺序；每次都记下当前版本，
     * 新装时还没存过版本也记下，以后升级才能比出来
     */
    public static void clearPrefferenceOnUpdate(Context context) {
        DBManager dbManager = DBManager.getInstance(context);
        String saved = dbManager.getVersion();
        String current = getVersion(context);
        // An empty saved version means a fresh install, so nothing is cleared then. A saved
        // "3.9.1" against a current "3.10.0" logs the user out and resets the channel order.
        if (!TextUtils.isEmpty(saved) && !saved.equals(current)) {
            dbManager.setLogout();
            dbManager.setChannelOrderedListStr("");
        }
        // Runs on every call, so the next check compares against this version.
        dbManager.setVersion(current);
    }

    // ---------------------------------------------------------------- 提示与对话框

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示等待框：dialog 为 null 时新建，否则换上新的文字；返回正在显示的那一个
     */
    public static CustomeProgressDialog showWaitingDialog(Context context, CustomeProgressDialog dialog, String message) {
        if (dialog == null) {
            // A new dialog takes the message in its constructor; an existing one only has its text
            // replaced, so callers should keep the returned dialog and pass it back next time.
            dialog = new CustomeProgressDialog(context, message);
        } else {
            dialog.setMessage(message);
        }
        // show() is called only when the dialog is hidden, so a visible dialog is not shown again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 确认框：文字 message，按钮“取消”(negative) 与“确定”(positive)。传入的旧框若还开着先关掉，
     * 每次都新建一个以绑定本次的监听；关闭由监听自己调用 dismiss()。
     */
    public static Dialog getConfirmDialog(Dialog dialog, Context context, String message,
                                          View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Closing the old dialog stops two confirm dialogs from stacking when the caller passes
        // back the one it got last time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Sizes below are dp values multiplied by the screen density; for example, padding of 20dp
        // is 60px at density 3.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        // Vertical padding is the side padding plus half again, about 30dp above and below the
        // message.
        messageView.setPadding(padding, padding + padding / 2, padding, padding + padding / 2);
        content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // A half-dp hairline that is never thinner than 1px: density 3 gives round(1.5) = 2px, and
        // density 0.75 gives 0, which becomes 1.
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(density / 2))));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = Math.round(45 * density);
        TextView cancel = createDialogButton(context, "取消", Color.parseColor("#666666"));
        cancel.setOnClickListener(negativeListener);
        // Zero width with weight 1 on both buttons splits the row equally around the divider.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        buttons.addView(divider, new LinearLayout.LayoutParams(Math.max(1, Math.round(density / 2)), buttonHeight));
        TextView confirm = createDialogButton(context, "确定", Color.parseColor("#be0117"));
        confirm.setOnClickListener(positiveListener);
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog confirmDialog = new Dialog(context);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is fixed at 280dp wide and wraps its height.
        confirmDialog.setContentView(content, new ViewGroup.LayoutParams(Math.round(280 * density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = confirmDialog.getWindow();
        if (window != null) {
            // Clearing the window background leaves the rounded white GradientDrawable as the
            // visible shape, with no rectangle behind its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside closes the dialog without calling either listener.
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
        return confirmDialog;
    }

    private static TextView createDialogButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    // ---------------------------------------------------------------- 评论

    /**
     * 发表一级评论（Appcomment/add）。成功后清空输入框，并以 (评论总数, 新评论列表) 回调
     * onSucess；失败时回调 onError。请求期间发送按钮不可点。
     */
    public static void sendComment(final Context context, final TextView sendView, final EditText input,
                                   String newsId, String userId, final ICommentCallback callback) {
        // The shared fields come first, and this endpoint adds action and news_id on top.
        Map<String, String> params = commentParams(input, userId);
        params.put("action", "comment");
        params.put("news_id", newsId);
        if (sendView != null) {
            // Disabled for the request so a second tap cannot send the same text again;
            // onCommentSent and onCommentFailed both enable it again.
            sendView.setEnabled(false);
        }
        OkHttpManager.post(HttpValue.HOST_COMMENT + "Appcomment/add", params, null, new JsonCallback<UserCommentResult>() {
            @Override
            public void onResponse(UserCommentResult result) {
                onCommentSent(sendView, input);
                showToast(context, "评论成功");
                // With no callback, only the input is cleared and the toast is shown.
                if (callback == null) {
                    return;
                }
                List<UserCommentResult.CommentModel> list = new ArrayList<>();
                int count = 0;
                if (result != null) {
                    if (result.getResult_data() != null) {
                        list.addAll(result.getResult_data());
                    }
                    // When comment_count is missing or not a number, the count of returned
                    // comments is used instead; a missing count with two comments reports 2.
                    count = parseCount(result.getComment_count(), list.size());
                }
                callback.onSucess(count, list);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                onCommentFailed(context, sendView, errorMsg, callback);
            }
        });
    }

    /**
     * 回复一条评论（Appcomment/reply）。成功后以 (回复总数, 新回复) 回调 onSucess；
     * 结果里没有新回复时只回调 onSucess(回复总数)。
     */
    public static void sendSecondLevelComment(final Context context, final TextView sendView, final EditText input,
                                              String commentId, String userId, final ICommentCallback callback) {
        Map<String, String> params = commentParams(input, userId);
        params.put("comment_id", commentId);
        if (sendView != null) {
            sendView.setEnabled(false);
        }
        OkHttpManager.post(HttpValue.HOST_COMMENT + "Appcomment/reply", params, null, new JsonCallback<UserCommentResult>() {
            @Override
            public void onResponse(UserCommentResult result) {
                onCommentSent(sendView, input);
                showToast(context, "回复成功");
                if (callback == null) {
                    return;
                }
                UserCommentResult.CommentModel reply = null;
                int count = 0;
                if (result != null) {
                    // Only the first returned item is taken as the new reply.
                    if (result.getResult_data() != null && result.getResult_data().size() > 0) {
                        reply = result.getResult_data().get(0);
                    }
                    // Unlike sendComment, a missing or unparsable count falls back to 0 here.
                    count = parseCount(result.getComment_count(), 0);
                }
                if (reply != null) {
                    callback.onSucess(count, reply);
                } else {
                    callback.onSucess(count);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                onCommentFailed(context, sendView, errorMsg, callback);
            }
        });
    }

    private static Map<String, String> commentParams(EditText input, String userId) {
        Map<String, String> params = new HashMap<>();
        // The contents are trimmed, and a null input sends an empty comment.
        String contents = input == null ? "" : input.getText().toString().trim();
        DBManager dbManager = DBManager.getInstance();
        params.put("contents", contents);
        params.put("user_id", userId == null ? "" : userId);
        // The region label joins the stored city name and region name with a hyphen.
        params.put("region_name", dbManager.getCityName() + "-" + dbManager.getRegionName());
        return params;
    }

    private static void onCommentSent(TextView sendView, EditText input) {
        if (sendView != null) {
            sendView.setEnabled(true);
        }
        if (input != null) {
            input.setText("");
        }
    }

    private static void onCommentFailed(Context context, TextView sendView, String errorMsg, ICommentCallback callback) {
        if (sendView != null) {
            sendView.setEnabled(true);
        }
        // An empty server message is replaced by a generic one, and the same text goes to both the
        // toast and onError.
        String message = TextUtils.isEmpty(errorMsg) ? "评论失败，请稍后重试" : errorMsg;
        showToast(context, message);
        if (callback != null) {
            callback.onError(message);
        }
    }

    private static int parseCount(String count, int defaultValue) {
        if (TextUtils.isEmpty(count)) {
            return defaultValue;
        }
        try {
            // Surrounding whitespace is trimmed, so " 12 " gives 12, while "12a" gives the
            // default.
            return Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------- 区域

    /**
     * 在地区列表里找出定位所在的区（按定位到的城市名与区名匹配），记为定位区域 id；
     * 还没有选过区域时，同时把它设为当前区域。找不到时不做改动。
     */
    public static void requestRegions(Context context, List<ProvinceModel> provinceModels) {
        if (provinceModels == null || provinceModels.isEmpty()) {
            return;
        }
        DBManager dbManager = DBManager.getInstance(context);
        String locationCity = dbManager.getLocationCityName();
        String locationRegion = dbManager.getLocationRegionName();
        // Without a located region name there is nothing to match, so nothing is stored.
        if (TextUtils.isEmpty(locationRegion)) {
            return;
        }
        for (ProvinceModel province : provinceModels) {
            if (province == null || province.getCity() == null) {
                continue;
            }
            for (CityModel city : province.getCity()) {
                if (city == null || city.getArea() == null) {
                    continue;
                }
                // An empty located city name matches any city; otherwise cities with a different
                // name are skipped.
                if (!TextUtils.isEmpty(locationCity) && !sameName(locationCity, city.getRegion_name())) {
                    continue;
                }
                for (AreaModel area : city.getArea()) {
                    // Areas are matched by getSpell against the located region name.
                    if (area != null && sameName(locationRegion, area.getSpell())) {
                        dbManager.setLocationRegionId(area.getRegion_id());
                        // The located area becomes the current region only when none has been
                        // chosen yet, so an existing choice is never overwritten.
                        if (TextUtils.isEmpty(dbManager.getRegionId())) {
                            dbManager.setRegionId(area.getRegion_id());
                            dbManager.setRegionName(area.getSpell());
                            dbManager.setCityName(city.getRegion_name());
                            dbManager.setProvinceName(province.getRegion_name());
                        }
                        // The first match ends the search, so later cities and provinces are not
                        // scanned.
                        return;
                    }
                }
            }
        }
    }

    /**
     * 名称相同，或一个是另一个加上“市/区/县”等后缀
     */
    private static boolean sameName(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        // Prefix matching treats a name and the same name with a suffix as equal, in either order.
        return a.equals(b) || a.startsWith(b) || b.startsWith(a);
    }

    // ---------------------------------------------------------------- 网页

    /**
     * 把登录信息写入该地址的 cookie，供网页识别用户
     */
    public static void synCookies(Context context, String url, WebView webView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Before Android 5, CookieSyncManager must exist before CookieManager is used, and its
            // sync() saves the cookies; from Android 5 on, flush() does that instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are enabled per WebView, so this step is skipped when webView is
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webView != null) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            DBManager dbManager = DBManager.getInstance(context);
            // Each setCookie call sets one cookie for the url, and a missing value is written as
            // empty.
            cookieManager.setCookie(url, "uid=" + nullToEmpty(dbManager.getUserId()));
            cookieManager.setCookie(url, "token=" + nullToEmpty(dbManager.getUserToken()));
            cookieManager.setCookie(url, "region_id=" + nullToEmpty(dbManager.getRegionId()));
            cookieManager.setCookie(url, "version=" + getVersion(context));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            // Any failure is only logged and leaves the page without these cookies.
            e.printStackTrace();
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- 缓存

    /**
     * 内部与外部缓存目录的总大小，如 "1.25MB"
     */
    public static String getCacheSize(Context context) {
        // The sizes of both caches are added together; the external one is skipped when it is
        // unavailable.
        long size = FileUtils.sizeOf(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += FileUtils.sizeOf(external);
        }
        return formatSize(size);
    }

    /**
     * 清空内部与外部缓存目录的内容，全部删掉时返回 true
     */
    public static boolean clearCache(Context context) {
        boolean success = deleteChildren(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            // deleteChildren comes first in the expression, so it always runs, even when cleaning
            // the internal cache already failed.
            success = deleteChildren(external) && success;
        }
        return success;
    }

    /**
     * A null or non-directory argument counts as success.
     */
    private static boolean deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A subdirectory is emptied before it is deleted, because File.delete fails on
                    // a non-empty directory. The cache roots themselves are kept.
                    success = deleteChildren(child) && success;
                }
                // The delete call comes before && so every child is tried, even after an earlier
                // failure.
                success = child.delete() && success;
            }
        }
        return success;
    }

    private static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Steps are 1024-based with two decimals: 512 gives "512B", and 1310720 gives "1.25MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
