/*
 * Static entry points for local-circle network calls. The two feed loads delegate to OkHttpUtils,
 * while publishing and fold-list loading post directly through OkHttpManager to paths under
 * HttpValue.HOST_CIRCLE. Results go to the supplied JsonCallback, and the class keeps no state of
 * its own.
 */
package com.mivonor.BendiToutiao.model.localcircle;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.entity.result.PubUploadSucResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;

import java.util.HashMap;
import java.util.Map;

/** 同城圈数据管理器 */
public class LocalCircleDataManager {

    public static final int MODE_LOCAL = 1;
    public static final int MODE_COUNTRY = 2;

    /**
     * Relative paths appended to HttpValue.HOST_CIRCLE; each is also passed as the fourth argument
     * of OkHttpManager.post.
     */
    private static final String PUBLISH_INFO = "Circle/submit";
    private static final String FOLD_FEEDS = "Circle/foldList";

    /** 获取本地圈列表数据 */
    public static void getFeedsForXingHua(String index, int mode, JsonCallback<LocalCircleResult> callback) {
        OkHttpUtils.getLocalSquareFeeds(index, mode, callback);
    }

    /** 获取全局圈列表数据 */
    public static void getFeedsForXiaoShan(String index, int mode, String exposure, JsonCallback<LocalCircleResult> callback) {
        OkHttpUtils.getGlobalSquareFeeds(index, mode, exposure, callback);
    }

    /** 发布朋友圈 */
    public static void publishInfo(Map<String, String> params, JsonCallback<PubUploadSucResult> callback) {
        // params go through unchanged; unlike getFoldFeeds, no mode or region is added here.
        OkHttpManager.post(HttpValue.HOST_CIRCLE + PUBLISH_INFO, params, PUBLISH_INFO, callback);
    }

    /** 获取折叠朋友圈数据列表 */
    public static void getFoldFeeds(String date, String index, JsonCallback<LocalCircleResult> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("index", index);
        map.put("date", date);
        // Sends the stored circle mode minus one. If it holds MODE_COUNTRY (2), type is "1";
        // MODE_LOCAL (1) gives "0".
        map.put("type", String.valueOf(DBManager.getInstance().getCircleMode() - 1));
        // Region id is read from DBManager at call time, so a stored region change affects the
        // next request; date and index are passed as given.
        map.put("region_id", DBManager.getInstance().getRegionId());
        OkHttpManager.post(HttpValue.HOST_CIRCLE + FOLD_FEEDS, map, FOLD_FEEDS, callback);
    }

}
