/*
 * Sends the app's search requests, all to the same "lts/search" address under
 * HttpValue.HOST_RQCODE, and tells the kinds of search apart only by the "type" form field. Each
 * public method fills an ArrayMap with type, key and offset and posts it through
 * OkHttpManager.post. Each one wraps the caller's callback in an anonymous JsonCallback typed to
 * its result model, then passes the failure or the parsed response on to it. The methods share no
 * state and need no particular call order.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.manager;

import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchCircleLocalModel;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchNewsModel;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchUserModel;

/**
 * Description：搜索逻辑管理器。所有的搜索都在这里解决
 */
public class MainSearchManager {

    /** 本地头条 */
    public static final int TYPE_NEWS_LOCAL = 1;
    /** 全国热点 */
    public static final int TYPE_NEWS_COUNTRY = 2;
    /** 圈子 */
    public static final int TYPE_CIRCLE_LOCAL = 3;
    /** 用户搜索 */
    public static final int TYPE_USER = 4;

    /** 取值错误 */
    public static final int TYPE_ERROR = -1;

    /** 新闻搜索 */
    public static void doLocalNewsSearch(String key, int offset, final JsonCallback<MainSearchNewsModel> callback){
        // Every method builds this same URL, so the "type" value alone decides what the server
        // returns, and it has to match the model type given to the callback.
        String httpUrl = HttpValue.HOST_RQCODE+"lts/search";
        ArrayMap<String, String> reqMap =  new ArrayMap<String, String>();
        reqMap.put("type", String.valueOf(TYPE_NEWS_LOCAL));
        reqMap.put("key", key);
        // Offset is sent as its decimal string, so 20 becomes "20". It is not checked here, so a
        // negative offset goes out unchanged.
        reqMap.put("offset", String.valueOf(offset));
        // post receives the inner callback rather than the caller's. That inner callback is what
        // checks for null, so the request is still sent when no callback is given and its result
        // is simply dropped.
        OkHttpManager.post(httpUrl, reqMap, httpUrl,  new JsonCallback<MainSearchNewsModel>() {
            @Override
            public void onFailure(int requestID, String errorMsg) {
                // The null check lets callers start a search without listening for its result.
                if(callback != null){
                    callback.onFailure(requestID, errorMsg);
                }
            }
            @Override
            public void onResponse(MainSearchNewsModel response) {
                if(callback != null){
                    callback.onResponse(response);
                }
            }
        });

    }

    /**
     * Searches national hot news. It is identical to the local news search except that it sends
     * type 2, and it reuses MainSearchNewsModel, so both news searches are parsed the same way.
     */
    public static void doCountryNewsSearch(String key, int offset, final JsonCallback<MainSearchNewsModel> callback){
        String httpUrl = HttpValue.HOST_RQCODE+"lts/search";
        ArrayMap<String, String> reqMap =  new ArrayMap<String, String>();
        reqMap.put("type", String.valueOf(TYPE_NEWS_COUNTRY));
        reqMap.put("key", key);
        reqMap.put("offset", String.valueOf(offset));
        OkHttpManager.post(httpUrl, reqMap, httpUrl,  new JsonCallback<MainSearchNewsModel>() {
            @Override
            public void onFailure(int requestID, String errorMsg) {
                if(callback != null){
                    callback.onFailure(requestID, errorMsg);
                }
            }
            @Override
            public void onResponse(MainSearchNewsModel response) {
                if(callback != null){
                    callback.onResponse(response);
                }
            }
        });
    }

    /** 圈子搜索 */
    public static void doCircleLocalSearch(String key, int offset,final JsonCallback<MainSearchCircleLocalModel> callback){
        // Circle search sends type 3 and parses the reply into MainSearchCircleLocalModel instead
        // of the news model.
        String httpUrl = HttpValue.HOST_RQCODE+"lts/search";
        ArrayMap<String, String> reqMap =  new ArrayMap<String, String>();
        reqMap.put("type", String.valueOf(TYPE_CIRCLE_LOCAL));
        reqMap.put("key", key);
        reqMap.put("offset", String.valueOf(offset));
        OkHttpManager.post(httpUrl, reqMap, httpUrl,  new JsonCallback<MainSearchCircleLocalModel>() {
            @Override
            public void onFailure(int requestID, String errorMsg) {
                if(callback != null){
                    callback.onFailure(requestID, errorMsg);
                }
            }
            @Override
            public void onResponse(MainSearchCircleLocalModel response) {
                if(callback != null){
                    callback.onResponse(response);
                }
            }
        });
    }

    /** 用户搜索 */
    public static void doUserSearch(String key, int offset,final JsonCallback<MainSearchUserModel> callback){
        // User search sends type 4 and parses the reply into MainSearchUserModel. Paging through
        // offset works the same way as in the other searches.
        String httpUrl = HttpValue.HOST_RQCODE+"lts/search";
        ArrayMap<String, String> reqMap =  new ArrayMap<String, String>();
        reqMap.put("type", String.valueOf(TYPE_USER));
        reqMap.put("key", key);
        reqMap.put("offset", String.valueOf(offset));
        OkHttpManager.post(httpUrl, reqMap, httpUrl,  new JsonCallback<MainSearchUserModel>() {
            @Override
            public void onFailure(int requestID, String errorMsg) {
                if(callback != null){
                    callback.onFailure(requestID, errorMsg);
                }
            }
            @Override
            public void onResponse(MainSearchUserModel response) {
                if(callback != null){
                    callback.onResponse(response);
                }
            }
        });
    }
}
