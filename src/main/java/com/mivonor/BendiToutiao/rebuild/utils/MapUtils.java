/*
 * Wraps AMap location, POI search and input-tip calls so that each runs from one static call.
 * mapLocation creates a fresh location client per request and tears it down after the first
 * result. The search helpers build a query, attach the caller's listener and start an asynchronous
 * request, so results arrive only through those listeners.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * 地图相关
 */

public class MapUtils {

    public static final int CorrectResultCode = 0;
    private static final int DEFAULT_PAGESIZE = 20;// 每页显示

    /**
     * 默认的定位参数
     */
    private static AMapLocationClientOption getDefaultOption() {
        // High-accuracy mode with a single fix, which fits mapLocation tearing the client down
        // after the first callback.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setOnceLocation(true);// 定一次位
        return mOption;
    }

    public static void mapLocation(Context context, LocationListener listener) {
        mapLocation(context, getDefaultOption(), listener);
    }

    /**
     * Each call owns its client. After the first result is forwarded to listener, which may be
     * null, the listener is removed, location is stopped and the client destroyed. Even an option
     * asking for continuous updates therefore yields one callback.
     */
    public static void mapLocation(Context context, AMapLocationClientOption option, LocationListener listener) {
        AMapLocationClient mapLocationClient = new AMapLocationClient(context);
        mapLocationClient.setLocationOption(option);
        mapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (listener != null) {
                    listener.onLocationChanged(aMapLocation);
                }
                mapLocationClient.unRegisterLocationListener(this);
                mapLocationClient.stopLocation();
                mapLocationClient.onDestroy();
            }
        });
        mapLocationClient.startLocation();
    }

    /**
     * POI 周边搜索
     */
    public static void doSearchBound(Context context, int pageNum, double latitude,
                                     double longitude, PoiSearch.OnPoiSearchListener listener) {
        // An empty keyword and type with a 1000-metre circle around the given point returns nearby
        // POIs of any kind; pageNum selects the page, 20 items each.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20); // 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum);// 设置查询页码
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(listener);
        // 设置搜索区域为圆形
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000, true);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * POI 关键字搜索
     */
    public static void doSearchKeyword(Context context, int numPage, String keyWord, String cityCode, PoiSearch.OnPoiSearchListener listener) {
        // The keyword is searched within cityCode, in pages of DEFAULT_PAGESIZE items.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityCode);
        query.setPageSize(DEFAULT_PAGESIZE); // 设置每页最多返回多少条poiitem
        query.setPageNum(numPage);// 设置查询页码
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();// 异步搜索

    }

    /**
     * 搜索自动提示
     */
    public static void doSearchAutoReminder(Context context,
                                            String key,
                                            String cityCode,
                                            Inputtips.InputtipsListener listener) {
        InputtipsQuery inputTtipsQuery = new InputtipsQuery(
                key, cityCode);
        // Tips are not restricted to cityCode, so matches from other cities can be returned.
        inputTtipsQuery.setCityLimit(false);
        Inputtips inputTip = new Inputtips(context, inputTtipsQuery);
        inputTip.setInputtipsListener(listener);
        inputTip.requestInputtipsAsyn();
    }

    /**
     * Receives the single location result; the client is destroyed right after this returns.
     */
    public interface LocationListener {
        void onLocationChanged(AMapLocation aMapLocation);
    }
}
