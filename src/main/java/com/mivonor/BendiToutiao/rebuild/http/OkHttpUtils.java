/*
 * Builds the app's API calls. Each static method picks a host from HttpValue, appends an endpoint
 * path, fills a form-parameter map and hands it to OkHttpManager.post. Some parameters are read
 * from DBManager at call time, such as the stored user id, token and display switches, and the
 * device IMEI is added where permission allows. Results come back through the given JsonCallback
 * on the main thread, already converted to the callback's result type.
 */
package com.mivonor.BendiToutiao.rebuild.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult;
import com.mivonor.BendiToutiao.model.entity.HomePageIntroResult;
import com.mivonor.BendiToutiao.model.entity.HomePageListResult;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.entity.LocalTopicResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: http 请求
 * 新接口写新的post方法
 */

public class OkHttpUtils {

    //获取用户信息
    public static void getUserInfo(@NonNull final JsonCallback<UserModel> jsonCallback) {
        // Reads the stored id and token at call time, so the request is for whichever user is
        // stored when it is invoked.
        getUserInfo(DBManager.getInstance().getUserId(), DBManager.getInstance().getUserToken(), jsonCallback);
    }

    //获取用户信息
    public static void getUserInfo(String userId, String token, @NonNull final JsonCallback<UserModel> jsonCallback) {
        // Like every method here, it passes the URL as the request tag, so OkHttpManager.cancle
        // with the same string cancels a pending call, and addFailUrl compares this string with
        // HttpValue.LOG_HTTP.
        String url = HttpValue.HOST_BIG + "appuser/userinfo";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("action", "query");
        arrayMap.put("user_id", userId);
        // The same id is sent under both user_id and uid.
        arrayMap.put("uid", userId);
        arrayMap.put("token", token);
        //读取手机IMEI
        String deviceId = getImei();
        if (StringUtils.isNotEmpty(deviceId)) {
            arrayMap.put("game_device_id", deviceId); //游戏设备号
        }
        //其他请求参数拼装
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 加载评论内容
     * @param index 拉取序列
     * @param new_id 新闻id
     * @param size 拉取条数
     * @param jsonCallback http返回回调
     */
    public static void listbynews(String index, String new_id, String size, @NonNull final JsonCallback<UserCommentResult> jsonCallback) {
        // Defaults the action to "new_comment".
        listbynews(index, "new_comment", new_id, size, jsonCallback);
    }

    /**
     * 加载评论内容
     * @param action 拉取模式（new_comment 全部评论）
     * @param index 拉取序列
     * @param new_id 新闻id
     * @param size 拉取条数
     * @param jsonCallback http返回回调
     */
    public static void listbynews(String index, String action, String new_id, String size, @NonNull final JsonCallback<UserCommentResult> jsonCallback) {
        String url = HttpValue.HOST_COMMENT + "Appcomment/listbynews";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("index", index);
        arrayMap.put("action", action);
        arrayMap.put("news_id", new_id);
        arrayMap.put("size", size);
        // If getUserId returns null, OkHttpManager drops this entry when it builds the form.
        arrayMap.put("user_id", DBManager.getInstance().getUserId());
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 我的评论列表
     * @param index 拉取序列
     * @param size 拉取条数
     * @param jsonCallback http返回回调
     */
    public static void listbyuser(String index, int size, @NonNull final JsonCallback<UserCommentResult> jsonCallback) {
        // Uses the YLINE comment host rather than HOST_COMMENT.
        String url = HttpValue.YLINE_HOST_COMMENT + "Appcomment/listbyuser";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("index", index);
        arrayMap.put("action", "my_comment");   //拉取模式
        // The int page size is sent as its decimal string.
        arrayMap.put("size", String.valueOf(size)); //每页拉取的条数
        arrayMap.put("user_id", DBManager.getInstance().getUserId());
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 圈子 个人主页头部信息
     * @param targetUid 目标user_id
     * @param jsonCallback http返回回调
     */
    public static void getCircleUserInfo(String targetUid, @NonNull JsonCallback<HomePageIntroResult> jsonCallback) {
        String url = HttpValue.HOST_CIRCLE + "Circle/getCircleUserInfo";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("target_uid", targetUid);
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 圈子 个人主页普通帖子
     * @param mode 拉取模式（first_up 首次拉取）
     * @param index 拉取序列
     * @param targetUid 目标user_id
     * @param jsonCallback http返回回调
     */
    public static void getCircleUserHomePageFeeds(String mode, String index, String targetUid, @NonNull JsonCallback<HomePageListResult> jsonCallback) {
        String url = HttpValue.HOST_CIRCLE + "Circle/getCircleUserHomePageFeeds";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("mode", mode);
        arrayMap.put("index", index);
        arrayMap.put("target_uid", targetUid);
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 圈子 频道帖子列表
     * @param channelId   频道ID
     * @param index       搜索定位（互动时返回或下拉加载）
     * @param mode        刷新模式（1 下拉刷新,2 互动刷新,3 翻页刷新）
     * @param size        数据条数
     * @param jsonCallback http返回回调
     */
    public static void getFeedByChannel(String channelId, String index, String mode, String size, @NonNull final JsonCallback<LocalCircleResult> jsonCallback) {
        String url = HttpValue.HOST_CIRCLE + "Circle/getFeedByChannel";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("channel_id", channelId);
        arrayMap.put("index", index);
        arrayMap.put("mode", mode);
        arrayMap.put("size", size);
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 全国广场/追梦接口
     * @param index 搜索定位（下拉加载或由互动刷新的时候返回）
     * @param mode  刷新模式（1 下拉刷新,2 互动刷新,3 翻页刷新）
     * @param exposure_feeds 曝光数据
     * @param jsonCallback http返回回调
     */
    public static void getGlobalSquareFeeds(String index, int mode, String exposure_feeds, @NonNull final JsonCallback<LocalCircleResult> jsonCallback) {
        String url = HttpValue.YLINE_HOST_CIRCLE + "Circle/getGlobalSquareFeeds";
        // A HashMap works as well as an ArrayMap here, because OkHttpManager only iterates the
        // entries.
        Map<String, String> arrayMap = new HashMap<>();
        arrayMap.put("index", index);
        arrayMap.put("mode", String.valueOf(mode));
        arrayMap.put("circle_mode", DBManager.getInstance().getShowSwitch() ? "1" : "2"); //【1】走正常程序 【2】走系统圈子
        // A null exposure_feeds is dropped from the form entirely.
        arrayMap.put("exposure_feeds", exposure_feeds); //决定是否统计曝光量，为空不计入
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 同城广场/关注接口
     * @param index 搜索定位（下拉加载或由互动刷新的时候返回）
     * @param mode  刷新模式（1 下拉刷新,2 互动刷新,3 翻页刷新）
     * @param jsonCallback http返回回调
     */
    public static void getLocalSquareFeeds(String index, int mode, @NonNull final JsonCallback<LocalCircleResult> jsonCallback) {
        String url = HttpValue.YLINE_HOST_CIRCLE + "Circle/getLocalSquareFeeds";
        Map<String, String> arrayMap = new HashMap<>();
        arrayMap.put("index", index);
        arrayMap.put("mode", String.valueOf(mode));
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 圈子 话题列表
     * @param mode 拉取模式（first_up 首次拉取）
     * @param index 拉取序列
     * @param topic_name 话题名称
     * @param jsonCallback http返回回调
     */
    public static void getTopic(String mode, String index, String topic_name, @NonNull final JsonCallback<LocalTopicResult> jsonCallback) {
        String url = HttpValue.HOST_CIRCLE + "Circle/getTopic";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("index", index);
        arrayMap.put("topic_name", topic_name);
        arrayMap.put("mode", mode);
        // circle_app_mode is "0" only when getCircleMode() returns 1; any other value, 2 for
        // example, sends "1".
        arrayMap.put("circle_app_mode", DBManager.getInstance().getCircleMode() == 1 ? "0" : "1");
        arrayMap.put("circle_mode", DBManager.getInstance().getShowSwitch() ? "1" : "2");
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 圈子 帖子详情
     * @param feed_id 帖子id
     * @param jsonCallback http返回回调
     */
    public static void getDetail(String feed_id, @NonNull final JsonCallback<CircleDetailResult> jsonCallback) {
        String url = HttpValue.HOST_CIRCLE + "Circle/getDetail";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("feed_id", feed_id);
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    /**
     * 圈子 帖子评论
     * @param feed_id 帖子id
     * @param page 第一次请求传1
     * @param jsonCallback http返回回调
     */
    public static void getComment(String feed_id, String page, @NonNull final JsonCallback<CircleDetailCommentResult> jsonCallback) {
        String url = HttpValue.HOST_CIRCLE + "Circle/getComment";
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("feed_id", feed_id);
        // page is passed through as given, "1" for the first request.
        arrayMap.put("page", page);
        OkHttpManager.post(url, arrayMap, url, jsonCallback);
    }

    //=========================辅助方法================================//

    private static String getImei() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) LocalNewsApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId is reached only with the permission granted. If getSystemService returns
            // null, the resulting exception is caught and null is returned.
            if (ActivityCompat.checkSelfPermission(LocalNewsApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = tm.getDeviceId();// 获取手机imei
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}
