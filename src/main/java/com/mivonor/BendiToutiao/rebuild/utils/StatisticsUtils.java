/*
 * Collects analytics events as JSON objects, buffers them in a JSON array string kept by
 * DBManager, and uploads them in batches to the log server's batchlog endpoint. Each event merges
 * getBaseParams with the caller's parameters and page fallbacks. saveData appends it and either
 * keeps the buffer or hands it to sendLog, which wraps the batch in getCommonParams and posts it
 * as one "data" form field. The buffer is cleared as soon as a batch is handed off, and a failed
 * upload puts its events back together with whatever was buffered meanwhile.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ChannelModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class StatisticsUtils {

    /**
     * Number of buffered events that triggers an upload; the static block sets it to 10 in debug
     * builds and 50 otherwise.
     */
    private static int DEFAULT_MAX_COUNT = 50;

    public static final String PV_ID = "pvid";
    public static final String CURRENT_PAGE = "p";
    /**
     * Fallback for an event's "p" key when the caller gave none; loadStatistics updates it.
     */
    public static String CURRENT_PAGE_ID = "";
    public static final String LAST_PAGE = "lp";
    public static String LAST_PAGE_ID = "";
    public static final String CHANNEL = "channel";
    public static final String ACTION_CODE = "ac";
    public static final String NEWS_ID = "nid";
    public static final String PAGE_ID = "pid";
    public static final String NEWS_CATEGORY = "nc";
    public static final String SHARE_INDEX = "si";
    public static final String CHANNEL_ID = "f";
    public static final String EXPO_NEWS_IDS = "nids";
    public static final String EXPO_TIME_ARRAY = "expo_array";
    public static final String FEED_ID = "fid";
    public static final String PIC_URL = "picurl";
    public static final String LAST_POSITION = "lastposition";
    public static final String CATEGORY = "category";
    public static final String TAG = "tag";
    public static final String TOPIC_NAME = "tn";
    public static final String SPID = "spid";
    public static final String REID = "reid";
    public static final String TID = "tid";
    public static final String URL = "url";
    public static final String PUSH = "push";
    public static final String TARGET_LABEL = "targetlabel";
    public static final String TEST_LABEL = "testlabel";
    public static final String POSITION = "posi";
    public static final String Newly_RegionID = "regionid";
    public static final String Newly_Input_Content = "input";
    static {
        if (HttpValue.isDebug()) {
            DEFAULT_MAX_COUNT = 10;
        } else {
            DEFAULT_MAX_COUNT = 50;
        }
    }

    public static void sendStatisticsData(Map<String, String> paramsMap) {
        sendStatisticsData(paramsMap, false);
    }

    /**
     * Caller entries overwrite base keys of the same name; for example, a "t" in paramsMap
     * replaces the base timestamp. With sendNow false, the event waits in the buffer until
     * DEFAULT_MAX_COUNT events have gathered.
     */
    public static void sendStatisticsData(Map<String, String> paramsMap, boolean sendNow) {
        try {
            JSONObject dataJson = getBaseParams();
            if (paramsMap != null && paramsMap.size() > 0) {
                Set<String> set = paramsMap.keySet();
                for (String key : set) {
                    dataJson.put(key, paramsMap.get(key));
                }
            }
            // Page keys fall back to the static ids only when the caller did not set them, so a
            // caller's explicit value wins even if it is empty.
            if (!dataJson.has(CURRENT_PAGE)) dataJson.put(CURRENT_PAGE, CURRENT_PAGE_ID);
            if (!dataJson.has(LAST_PAGE)) dataJson.put(LAST_PAGE, LAST_PAGE_ID);
            saveData(dataJson, sendNow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposure events are always sent at once. nids is written after the map, so the array
     * replaces any "nids" string from paramsMap.
     */
    public static void sendStatisticsData(Map<String, String> paramsMap, JSONArray nids) {
        try {
            JSONObject dataJson = getBaseParams();
            if (paramsMap != null && paramsMap.size() > 0) {
                Set<String> set = paramsMap.keySet();
                for (String key : set) {
                    dataJson.put(key, paramsMap.get(key));
                }
            }
            if (!dataJson.has(CURRENT_PAGE)) dataJson.put(CURRENT_PAGE, CURRENT_PAGE_ID);
            if (!dataJson.has(LAST_PAGE)) dataJson.put(LAST_PAGE, LAST_PAGE_ID);
            dataJson.put(EXPO_NEWS_IDS, nids);
            saveData(dataJson, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes whatever is buffered. It is synchronized with saveData on the class, so an append
     * cannot slip in between reading and clearing the buffer.
     */
    public static synchronized void sendNow() {
        try {
            DBManager dbManager = DBManager.getInstance();
            String dataString = dbManager.getStaticsData();
            JSONArray dataArray = null;
            if (dataString != null && dataString.length() > 0) {
                dataArray = NBSJSONArrayInstrumentation.init(dataString);
            }
            if (dataArray != null && dataArray.length() > 0) {
                StatisticsUtils.sendLog(dataArray);
                // Cleared right after the post is queued; the asynchronous failure callback in
                // sendLog restores the events if the upload fails.
                dbManager.setStatisticsData(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads, appends and writes back; because the buffer is a whole JSON array string, every event
     * rewrites it. In a release build, 49 stored events plus this one reach the limit, so all 50
     * are sent and the buffer is emptied; 48 stored events plus this one are simply stored as 49.
     */
    private static synchronized void saveData(JSONObject dataObj, boolean sendNow) {
        if (dataObj != null) {
            try {
                DBManager dbManager = DBManager.getInstance();
                String dataString = dbManager.getStaticsData();
                JSONArray dataArray = null;
                if (dataString != null && dataString.length() > 0) {
                    dataArray = NBSJSONArrayInstrumentation.init(dataString);
                } else {
                    dataArray = new JSONArray();
                }
                dataArray.put(dataObj);

                if (sendNow) {
                    sendLog(dataArray);
                    dbManager.setStatisticsData(null);
                } else {
                    if (dataArray.length() >= DEFAULT_MAX_COUNT) {
                        sendLog(dataArray);
                        dbManager.setStatisticsData(null);
                    } else {
                        // dataArray is a non-null JSONArray here, so the instanceof test always
                        // picks the NBSJSONArrayInstrumentation branch.
                        dbManager.setStatisticsData(!(dataArray instanceof JSONArray) ? dataArray.toString() : NBSJSONArrayInstrumentation.toString(dataArray));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Envelope fields sent once per batch rather than per event. time is the local clock plus the
     * stored server offset, and uid is left out when no user id is stored.
     */
    private static JSONObject getCommonParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", Utils.getChannelName());
            jsonObject.put("deviceName", Build.MODEL);
            Map<String, String> tempMap = new HashMap<String, String>();
            tempMap.put("a", Utils.getAndroidId());
            tempMap.put("c", String.valueOf(System.currentTimeMillis()));
            // security is element 1 of what Utils.getSortedParamMapKey returns for the android id
            // and the current timestamp.
            jsonObject.put("security", Utils.getSortedParamMapKey(tempMap)[1]);
            jsonObject.put("source", "20");
            jsonObject.put("sysVersion", Build.VERSION.RELEASE);

            jsonObject.put("time", System.currentTimeMillis() + DBManager.getInstance().getTimeDiff());
            jsonObject.put("udid", UuidAndUdid.getDeviceId());
            jsonObject.put("uuid", UuidAndUdid.getUUID());
            String uid = DBManager.getInstance().getUserId();
            if (uid != null && uid.length() > 0) {
                jsonObject.put("uid", uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Per-event fields. Unlike the envelope's numeric "time", "t" here is stored as a string. Any
     * failure leaves the object with only the keys added so far.
     */
    private static JSONObject getBaseParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", Utils.getVersion());
            jsonObject.put("rid", DBManager.getInstance().getRegionId());
            jsonObject.put("nt", NetworkUtils.getConnectState().name());
            jsonObject.put("t", String.valueOf(System.currentTimeMillis() + DBManager.getInstance().getTimeDiff()));
            jsonObject.put("ip", NetworkUtils.getLocalIpAddress());
            jsonObject.put("customize", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The array is final so the failure callback can re-buffer exactly this batch. Nothing is sent
     * for a null or empty array.
     */
    private static void sendLog(final JSONArray array) {
        try {
            if (array != null && array.length() != 0) {
                String url = HttpValue.LOG_HTTP + "batchlog";
                JSONObject jsonObject = getCommonParams();
                jsonObject.put("params", array);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("data", !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject));
                OkHttpManager.post(url, paramsMap, HttpValue.LOG_HTTP, new JsonCallback<Void>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Log.e("send v", "error code=" + errorCode + ",msg=" + msg);
                        try {
                            DBManager dbManager = DBManager.getInstance();
                            String dataString = dbManager.getStaticsData();
                            if (dataString != null && dataString.length() > 0) {
                                JSONArray dataArray = NBSJSONArrayInstrumentation.init(dataString);
                                // Events buffered after this batch was handed off are appended
                                // behind it, so the next flush sends both together.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    array.put(dataArray.get(i));
                                }
                            }
                            dbManager.setStatisticsData(!(array instanceof JSONArray) ? array.toString() : NBSJSONArrayInstrumentation.toString(array));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(Void result) {
                        // stored data was already cleared when this batch was taken for sending
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an event map holding only the non-null arguments, so a null leaves its key out and
     * sendStatisticsData can still fill "p" and "lp" from the statics. channelId is stored under
     * "pid", and channelID under "f".
     */
    public static Map<String, String> createParamsMap(String pageId, String lastPageId, String actionCode, String newsId, String channelId, String newsCategory, String shareIndex, String channelID, String expoNewsIds, String feedId, String picUrl, String tag, String topicName, String spid, String reid, String tid, String position) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (pageId != null) {
            paramsMap.put(StatisticsUtils.CURRENT_PAGE, pageId);
        }
        if (lastPageId != null) {
            paramsMap.put(StatisticsUtils.LAST_PAGE, lastPageId);
        }
        if (actionCode != null) {
            paramsMap.put(StatisticsUtils.ACTION_CODE, actionCode);
        }
        if (newsId != null) {
            paramsMap.put(StatisticsUtils.NEWS_ID, newsId);
        }
        if (channelId != null) {
            paramsMap.put(StatisticsUtils.PAGE_ID, channelId);
        }
        if (newsCategory != null) {
            paramsMap.put(StatisticsUtils.NEWS_CATEGORY, newsCategory);
        }
        if (shareIndex != null) {
            paramsMap.put(StatisticsUtils.SHARE_INDEX, shareIndex);
        }
        if (channelID != null)
            paramsMap.put(StatisticsUtils.CHANNEL_ID, channelID);
        if (expoNewsIds != null)
            paramsMap.put(StatisticsUtils.EXPO_NEWS_IDS, expoNewsIds);
        if (feedId != null)
            paramsMap.put(StatisticsUtils.FEED_ID, feedId);
        if (picUrl != null)
            paramsMap.put(StatisticsUtils.PIC_URL, picUrl);
        if (tag != null)
            paramsMap.put(StatisticsUtils.TAG, tag);
        if (topicName != null)
            paramsMap.put(StatisticsUtils.TOPIC_NAME, topicName);
        if (spid != null)
            paramsMap.put(StatisticsUtils.SPID, spid);
        if (reid != null)
            paramsMap.put(StatisticsUtils.REID, reid);
        if (tid != null)
            paramsMap.put(StatisticsUtils.TID, tid);
        if (position != null)
            paramsMap.put(StatisticsUtils.POSITION, position);
        return paramsMap;
    }

    /**
     * Parses the stored ordered channel list and returns the index of the matching channel id,
     * compared as strings. It returns 0 when the id is missing, the list is empty or parsing
     * fails, which is the same value as the first position.
     */
    public static int getpositionOfObjectOnList(Integer channelId) {
        try {
            String channels = DBManager.getInstance().getChannelOrderedListStr();
            List<ChannelModel> cmListLocal;
            if (!TextUtils.isEmpty(channels)) {
                cmListLocal = BdttJson.string2Array(channels, ChannelModel.class);
                for (int i = 0; i < cmListLocal.size(); i++) {
                    ChannelModel cm = cmListLocal.get(i);
                    if (String.valueOf(channelId).equals(String.valueOf(cm.getChannel_id()))) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reverse lookup of getpositionOfObjectOnList; an index out of range or a null position ends
     * in the catch and yields 0.
     */
    public static int getchannelIdObjectOnList(Integer position) {
        try {
            String channels = DBManager.getInstance().getChannelOrderedListStr();
            List<ChannelModel> cmListLocal;
            if (!TextUtils.isEmpty(channels)) {
                cmListLocal = BdttJson.string2Array(channels, ChannelModel.class);
                return cmListLocal.get(position).getChannel_id();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Posts a single error line directly, bypassing the buffer but using the same envelope as
     * batches. Empty messages are skipped, and both callbacks ignore the result, so a failed post
     * is not retried.
     */
    public static void sendErrorInfo(int errorCode, String errorMsg) {
        try {
            if(!StringUtils.isEmpty(errorMsg)) {
                String url = HttpValue.LOG_HTTP + "batchlog";
                JSONObject jsonObject = getCommonParams();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put("error code = " + errorCode + ",error message=" + errorMsg);
                jsonObject.put("params", jsonArray);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("data", !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject));
                OkHttpManager.post(url, paramsMap, HttpValue.LOG_HTTP, new JsonCallback<Void>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                    }

                    @Override
                    public void onResponse(Void result) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MD5 of the current milliseconds concatenated with the device id, so two calls in the same
     * millisecond on one device give the same id.
     */
    public static String getPvId(Context context) {
        return StorageUtils.md5(System.currentTimeMillis() + UuidAndUdid.getDeviceId());
    }

    /**
     * Sets the current page before sending, so this load event and later events without their own
     * "p" are tagged with channelId.
     */
    public static void loadStatistics(String channelId, String pvId) {
        CURRENT_PAGE_ID = channelId;
        Map<String, String> dotMap = new HashMap<String, String>();
        dotMap.put("ac", "load");
        dotMap.put(StatisticsUtils.PV_ID, pvId);
        StatisticsUtils.sendStatisticsData(dotMap);
    }
}
