/*
 * Records user actions as JSON events, queues them in the statistics string that DBManager stores,
 * and uploads them in batches. sendStatisticsData starts each event from getBaseParams, lays the
 * caller's map over it and fills any missing page ids from the static CURRENT_PAGE_ID and
 * LAST_PAGE_ID. It then passes the event to saveData, which appends it to the stored JSONArray.
 * When sendNow is set, or when the queue reaches DEFAULT_MAX_COUNT (50), saveData hands the whole
 * array to sendLog and clears the store. sendLog wraps the array in getCommonParams under "params"
 * and posts it; if the post fails, the batch is written back to the store. createParamsMap builds
 * the caller map from named fields.
 */
package com.mivonor.BendiToutiao;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;
import com.common.android.share.net.NetWorkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计工具类。 在该类中完成LogBase对象的格式封装。
 * 
 */
public class StatisticsUtils {

    /** spid */
    public static final String SPID = "spid";
    /** reid */
    public static final String REID = "reid";
    /** tid */
    public static final String TID = "tid";
    // ////////////////////////////////////项目中的字符段//////////////////////////////
    /** 标签 */
    public static final String TAG = "tag";
    /** 标题 */
    public static final String TOPIC_NAME = "tn";
    /** 图片URL */
    public static final String PIC_URL = "picurl";

    /** feedid */
    public static final String FEED_ID = "fid";

    // ////////////////////////////////////分享相关/////////////////////////////////////

    /** 分享位置 */
    public static final String POSITION = "posi";
    /** 分享位置所在的index,和position配合使用 */
    public static final String SHARE_INDEX = "si";

    /** 新闻分类 */
    public static final String NEWS_CATEGORY = "nc";
    // ////////////////////////////////////当前页面与上一页面的ID////////////////////
    /** 当前页面ID */
    public static final String CURRENT_PAGE = "p";
    /** 上一页面ID */
    public static final String LAST_PAGE = "lp";
    /** 动作码 */
    public static final String ACTION_CODE = "ac";
    /** newsId */
    public static final String NEWS_ID = "nid";
    /**
     * 频道Id
     */
    public static final String CHANNEL_ID = "f";
    /** pageId */
    public static final String PAGE_ID = "pid";

    /**
     * 新闻id列表
     */
    public static final String EXPO_NEWS_IDS = "nids";

    /*** 保存日志的最大数量 */
    private static int DEFAULT_MAX_COUNT = 50;

    /*** 当前页面id */
    public static String CURRENT_PAGE_ID = "";// 当前页面id
    /**
     * Both page ids are public mutable statics read when an event is recorded, so an event gets
     * whatever page ids were set at that moment, not when it is uploaded.
     */
    public static String LAST_PAGE_ID = "";  // 上个页面id

    /**
     * Same as passing sendNow = false: the event waits in the stored queue until the batch
     * threshold is reached.
     */
    public static void sendStatisticsData(Map<String, String> paramsMap) {
        sendStatisticsData(paramsMap, false);
    }

    /**
     * With sendNow true, the stored queue plus this event is uploaded at once. Any exception is
     * printed and the event is dropped.
     */
    public static void sendStatisticsData(Map<String, String> paramsMap, boolean sendNow) {
        try {
            // Base fields go in first, so a caller key with the same name, such as "t" or "v",
            // replaces the base value, because JSONObject.put overwrites.
            JSONObject paramsObject = getBaseParams();
            // Caller keys are copied first. CURRENT_PAGE_ID and LAST_PAGE_ID fill "p" and "lp"
            // only where paramsMap gives none.
            if (paramsMap != null && paramsMap.size() > 0) {
                Set<String> set = paramsMap.keySet();
                for (String key :
                        set) {
                    paramsObject.put(key, paramsMap.get(key));
                }
            }

            // 设置当前页面 设置上个页面号
            if (!paramsObject.has(StatisticsUtils.CURRENT_PAGE)) paramsObject.put(StatisticsUtils.CURRENT_PAGE, StatisticsUtils.CURRENT_PAGE_ID);
            if (!paramsObject.has(StatisticsUtils.LAST_PAGE)) paramsObject.put(StatisticsUtils.LAST_PAGE, StatisticsUtils.LAST_PAGE_ID);
            saveData(paramsObject, sendNow);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This variant attaches a JSONArray of news ids and is always queued, never sent at once.
     */
    public static void sendStatisticsData(Map<String, String> paramsMap, JSONArray nids) {
        try {
            JSONObject paramsObject = getBaseParams();
            if (paramsMap != null && paramsMap.size() > 0) {
                Set<String> set = paramsMap.keySet();
                for (String key :
                        set) {
                    paramsObject.put(key, paramsMap.get(key));
                }
            }

            // 设置当前页面 设置上个页面号
            if (!paramsObject.has(StatisticsUtils.CURRENT_PAGE)) paramsObject.put(StatisticsUtils.CURRENT_PAGE, StatisticsUtils.CURRENT_PAGE_ID);
            if (!paramsObject.has(StatisticsUtils.LAST_PAGE)) paramsObject.put(StatisticsUtils.LAST_PAGE, StatisticsUtils.LAST_PAGE_ID);
            // The literal "nids" equals EXPO_NEWS_IDS and is put after the caller map, so a "nids"
            // string from createParamsMap is replaced by this array. With the Android JSONObject,
            // a null array removes the key instead.
            paramsObject.put("nids", nids);
            saveData(paramsObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared synchronized on the class, so the read, append and write of the stored queue by
     * different callers cannot interleave inside this method.
     */
    private synchronized static void saveData(JSONObject data, boolean sendNow) {
        if (data == null) {
            return;
        }

        try {
            DBManager manager = DBManager.getInstance(LocalNewsApplication.appContext);
            // A null or empty stored string starts a fresh queue holding only this event.
            String savedJson = manager.getStaticsData();
            JSONArray jsonArray;
            if (savedJson != null && savedJson.length() > 0) {
                jsonArray = new JSONArray(savedJson);
            }
            else{
                jsonArray = new JSONArray();
            }
            jsonArray.put(data);

            if (sendNow) {
                sendLog(jsonArray);
                manager.setStatisticsData(null);
            }
            else if (jsonArray.length() >= DEFAULT_MAX_COUNT) {
                sendLog(jsonArray);
                // The store is cleared without waiting for the request's result. If the request
                // fails, the onFailure callback in sendLog writes the batch back.
                manager.setStatisticsData(null);
            }
            else{
                // Below the threshold, the grown array replaces the stored string.
                manager.setStatisticsData(jsonArray.toString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the envelope fields sent once per upload rather than per event: channel, device
     * model, OS release, time, device ids, and uid only when a non-empty one is stored.
     */
    private static JSONObject getCommonParams(){
        Context context = LocalNewsApplication.appContext;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", Utils.getChannelName(context));
            jsonObject.put("deviceName", Build.MODEL);
            Map<String, String> md5Map = new HashMap<>();
            // "a" and "c" go to Utils.getSortedParamMapKey, and the second element of its result
            // becomes "security". The timestamp for "c" is read separately from the one for
            // "time", so the two can differ by a few milliseconds.
            md5Map.put("a", Utils.getAndroidId(context));
            md5Map.put("c", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("security", Utils.getSortedParamMapKey(md5Map)[1]);
            jsonObject.put("source", "20");
            jsonObject.put("sysVersion", Build.VERSION.RELEASE);
            jsonObject.put("time", "" + System.currentTimeMillis());
            jsonObject.put("udid", UuidAndUdid.getDeviceId(context));
            jsonObject.put("uuid", UuidAndUdid.getUUID(context));
            String uid = DBManager.getInstance(context).getUserId();
            if (uid != null && uid.length() > 0) {
                jsonObject.put("uid", uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the fields stamped on every event, with "t" holding the event time in milliseconds.
     * The broad catch means a failing lookup returns an object holding only the fields put before
     * it.
     */
    private static JSONObject getBaseParams(){
        Context context = LocalNewsApplication.appContext;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", Utils.getVersion(context));
            jsonObject.put("rid", DBManager.getInstance(context).getRegionId());
            // Sends the enum constant name of the connection state that NetWorkUtil reports.
            jsonObject.put("nt", NetWorkUtil.getConnectState(context).name());
            jsonObject.put("t", String.valueOf(System.currentTimeMillis()));

            jsonObject.put("ip", com.common.androidlib.utils.network.NetWorkUtil.getLocalIpAddress());
            jsonObject.put("customize", "1");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Posts the batch as a single form field "data", which holds the envelope JSON with the events
     * under "params". A null or empty array sends nothing.
     */
    private static void sendLog(final JSONArray array){
        try{
            if (array == null || array.length() == 0) {
                return;
            }

            String url = HttpValue.LOG_HTTP + "useraction/batchlog";
            JSONObject commonParams = getCommonParams();
            commonParams.put("params", array);
            Map<String, String> map = new HashMap<>();
            map.put("data", commonParams.toString());
            // array is final so that the failure callback can put the failed batch back into the
            // queue.
            OkHttpManager.post(url, map, url, new JsonCallback<Void>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    Log.e("send log", "error code="+code+",msg="+errorMsg);
                    try {
                        DBManager manager = DBManager.getInstance(LocalNewsApplication.appContext);
                        // The failed batch is placed first, followed by events stored since it was
                        // taken, so queue order stays oldest first. Example: if a requeued batch
                        // of 50 is followed by one new event, saveData sees 51 >= 50 and sends
                        // again.
                        String savedJson = manager.getStaticsData();
                        if (savedJson != null && savedJson.length() > 0) {
                            JSONArray jsonArray = new JSONArray(savedJson);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                array.put(jsonArray.get(i));
                            }
                        }
                        DBManager.getInstance(LocalNewsApplication.appContext).setStatisticsData(array.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Void result) {
                    // The stored queue was already cleared when this batch was taken for sending.
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 创建Map
     * 
     * @param page
     * @param lp
     * @param actionCode
     * @param newsId
     * @param pid
     * @param nc
     * @param si
     * @param cid
     * @param nids
     * @param fid
     *            feedid
     * @param picUrl
     * @param tag
     * @param tn 标题
     * @param spid
     * @param reid
     * @param tid
     * @param posi 分享位置
     * @return
     */
    public static Map<String, String> createParamsMap(String page,
            String lp,
            String actionCode,
            String newsId,
            String pid,
            String nc,
            String si,
            String cid,
            String nids,
            String fid,
            String picUrl,
            String tag,
            String tn,
            String spid,
            String reid,
            String tid,
            String posi) {

        // Only non-null arguments become entries, so empty strings are still sent. Where "page"
        // and "lp" are null, sendStatisticsData fills them with the static page ids.
        Map<String, String> params = new HashMap<String, String>();
        if (page != null) {
            params.put(CURRENT_PAGE, page);
        }
        if (lp != null) {
            params.put(LAST_PAGE, lp);
        }
        if (actionCode != null) {
            params.put(ACTION_CODE, actionCode);
        }
        if (newsId != null) {
            params.put(NEWS_ID, newsId);
        }
        if (pid != null) {
            params.put(PAGE_ID, pid);
        }
        if (nc != null) {
            params.put(NEWS_CATEGORY, nc);
        }
        if (si != null) {
            params.put(SHARE_INDEX, si);
        }
        if (cid != null) {
            // The cid argument is stored under CHANNEL_ID, whose key is "f".
            params.put(CHANNEL_ID, cid);
        }
        // Here nids is a plain string. The JSONArray overload of sendStatisticsData replaces it
        // with its array.
        if (nids != null) {
            params.put(EXPO_NEWS_IDS, nids);
        }
        if (fid != null) {
            params.put(FEED_ID, fid);
        }
        if (picUrl != null) {
            params.put(PIC_URL, picUrl);
        }
        if (tag != null) {
            params.put(TAG, tag);
        }
        if (tn != null) {
            params.put(TOPIC_NAME, tn);
        }

        if (spid != null) {
            params.put(SPID, spid);
        }
        if (reid != null) {
            params.put(REID, reid);
        }
        if (tid != null) {
            params.put(TID, tid);
        }
        if (posi != null) {
            params.put(POSITION, posi);
        }
        return params;
    }
}
