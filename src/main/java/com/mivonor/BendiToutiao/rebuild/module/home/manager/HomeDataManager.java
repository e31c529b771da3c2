/*
 * Fetches home-feed data over HTTP through OkHttpManager and prepares it for the caller's
 * JsonCallback. The main feed request wraps the caller's callback. On success it first marks items
 * already opened, using the read-id list in HomeNewsCacheManager. It then strips advertising rows
 * when the stored "feed_ad_close" flag is true, changing the response's item list in place. Other
 * requests hand the caller's callback straight to OkHttpManager, while per-channel feed snapshots
 * are saved to and loaded from SQLiteManager under a key built from the channel id.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.manager;

import android.text.TextUtils;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.home.HomeConstants;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ChannelResult;
import com.mivonor.BendiToutiao.rebuild.module.home.model.DelicateCardModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel.ItemsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.ImageLabelView;
import com.mivonor.BendiToutiao.rebuild.sqlite.SQLiteManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeDataManager {
    /**
     * Prefix of the per-channel cache key: channel 5 is stored as "home_cache_5", so setCache and
     * getCache with the same id use the same entry.
     */
    private static final String HOME_CACHE = "home_cache_";
    public static HashMap<Integer, Integer> sRecord = new HashMap<>();


    public static final String HOME_REWARD_MONEY_CLOSE = "0";
    public static final String HOME_REWARD_MONEY_OPEN = "1";

    /**
     * Posts every argument as a string form field: ints are converted, while lastTime and score go
     * in unchanged. Failures are forwarded as they are, and only a non-null result is annotated
     * and passed on to callBack.
     */
    public static void getHomePageNewsData(int mode, int channelId, String lastTime, int offset, int adOffset, String score, final JsonCallback<NewsModel> callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mode", Integer.toString(mode));
        map.put("last_time", lastTime);
        map.put("channel_id", String.valueOf(channelId));
        map.put("offset", offset + "");
        map.put("ad_offset", adOffset + "");
        map.put("score", score);

        OkHttpManager.post(HttpValue.YLINE_HOST_NEW_DETAIL + "flow/list", map, null, new JsonCallback<NewsModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFailure(code, errorMsg);
            }

            @Override
            public void onResponse(NewsModel result) {
                if (result != null) {
                    executeIsRead(result.getItems());
                    executeIsShowAd(result.getItems());
                    callBack.onResponse(result);
                }
            }
        });
    }

    /**
     * Posts a status string to the index/isAlertRedbag endpoint. Both callbacks are empty, so the
     * caller never learns the outcome. The URL is also passed as the third OkHttpManager argument,
     * where the other requests here pass null.
     */
    public static void uploadRewardAlert(String status) {
        final String httpUrl = HttpValue.HOST_NEWS_DETAIL + "index/isAlertRedbag";
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);
        OkHttpManager.post(httpUrl, map, httpUrl, new JsonCallback<Object>() {

            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(Object result) {

            }
        });
    }

    /**
     * Removes advertise-style rows only when SQLiteManager holds a "feed_ad_close" entry whose
     * value is true. A missing entry leaves the list untouched.
     */
    private static void executeIsShowAd(List<ItemsModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        NetCacheModel<Boolean> netCacheModel = SQLiteManager.load("feed_ad_close");
        // Matches are collected first and removed after the loop, because removing from the list
        // during the for-each would throw ConcurrentModificationException.
        List<ItemsModel> adItems = new ArrayList<>();
        if (netCacheModel != null && netCacheModel.getResultData()) {
            for (ItemsModel item : items) {
                if (item.getStyle() == HomeConstants.style_news_advertise) {
                    adItems.add(item);
                }
            }
            items.removeAll(adItems);
        }
    }

    public static void getHomeChannelData(JsonCallback<ChannelResult> callBack) {
        OkHttpManager.post(HttpValue.HOST_NEWS_DETAIL + "flow/channelList", null, null, callBack);
    }

    /**
     * Sets each item's read flag from HomeNewsCacheManager's in-memory id list, which includes
     * clicks not yet committed. Items with a null or empty news id keep whatever flag they had.
     */
    public static void executeIsRead(List<ItemsModel> homeNewsList) {
        if (homeNewsList == null || homeNewsList.size() == 0) {
            return;
        }

        for (ItemsModel itemsModel : homeNewsList) {
            String newsId = itemsModel.getNews_id();
            if (!TextUtils.isEmpty(newsId)) {
                itemsModel.setRead(HomeNewsCacheManager.getInstance().executeHaveNewsId(newsId));
            }
        }
    }

    public static void getSecondLevelData(int mode, String channelId, String index, String topIndex, String needTag, JsonCallback<NewsModel> newsListCallback) {

    }

    /**
     * Counts items whose first label is LABEL_AD: labels [LABEL_AD, x] count, but [x, LABEL_AD] do
     * not. A null list gives 0. Unlike getAdOffset, the row style is ignored.
     */
    public static int getAdvertiseNum(List<ItemsModel> itemsModels) {
        int advertiseNum;
        if (itemsModels == null) {
            advertiseNum = 0;
        } else {
            advertiseNum = 0;
            for (ItemsModel itemsModel : itemsModels) {
                if (itemsModel.getLabels() != null && itemsModel.getLabels().size() > 0 && itemsModel.getLabels().get(0) == ImageLabelView.LABEL_AD) {
                    advertiseNum++;
                }
            }
        }
        return advertiseNum;
    }

    public static void executeSecondLevelAds(NewsModel result, int advertiseNum, int begin, int position) {

    }

    /**
     * Placeholder row: only the style is set, and every other field keeps its default.
     */
    public static ItemsModel createRefreshBar() {
        ItemsModel itemsModel = new ItemsModel();
        itemsModel.setStyle(HomeConstants.STYLE_NEWS_REFRESH_BAR);
        return itemsModel;
    }

    public static void getDelicateNewsData(String index, String speciallyId, JsonCallback<DelicateCardModel> callback) {
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("index", index);
        reqMap.put("specially_id", speciallyId);
        OkHttpManager.post(HttpValue.HOST_NEWS_DETAIL + "index/speciallyList", reqMap, null, callback);
    }

    public static void getTopicNewsData(String index, String topicId, JsonCallback<DelicateCardModel> callback) {
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("index", index);
        reqMap.put("news_id", topicId);
        OkHttpManager.post(HttpValue.HOST_NEWS_DETAIL + "index/gettopiclist", reqMap, null, callback);
    }

    /**
     * Saves asynchronously with insert-or-replace, so each channel keeps only its latest snapshot.
     * A null result is skipped, and an exception while queuing is printed rather than rethrown.
     */
    public static void setCache(int channelId, NewsModel result) {
        if (result != null) {
            try {
                SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>(HOME_CACHE + channelId, result), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the snapshot that setCache stored for the same channel id. An exception during
     * loading is printed and yields null.
     */
    public static NewsModel getCache(int channelId) {
        NewsModel result = null;
        try {
            result = SQLiteManager.load(HOME_CACHE + channelId, NewsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each item counts at most once: it counts if it has the advertise style, or otherwise if
     * LABEL_AD appears anywhere in its labels. Example: an advertise-style row, a normal row
     * labelled [x, LABEL_AD] and a normal row with no labels give 2.
     */
    public static int getAdOffset(List<ItemsModel> itemList) {
        int offset = 0;
        if (itemList != null && itemList.size() > 0) {
            for (ItemsModel itemsModel : itemList) {
                if (itemsModel.getStyle() == HomeConstants.style_news_advertise) {
                    offset++;
                } else {
                    if (itemsModel.getLabels() != null && itemsModel.getLabels().contains(ImageLabelView.LABEL_AD)) {
                        offset++;
                    }
                }
            }
        }
        return offset;
    }

    /**
     * True for channel ids 1 and 2, which is the union of isRecommendChannel and isLocalChannel.
     */
    public static boolean isSpecialChannel(int channelId) {
        return channelId == 1 || channelId == 2;
    }

    public static boolean isRecommendChannel(int channelId) {
        return channelId == 1;
    }

    public static boolean isLocalChannel(int channelId) {
        return channelId == 2;
    }

    /**
     * 二级列表回调：a JsonCallback of the feed model whose results go to successCallback and
     * failureCallback.
     */
    public static abstract class NewsListCallBack extends JsonCallback<NewsModel> {

        @Override
        public void onResponse(NewsModel result) {
            successCallback(result);
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            failureCallback(code, errorMsg);
        }

        public abstract void successCallback(NewsModel newsModel);

        public abstract void failureCallback(int code, String errorMsg);
    }
}
