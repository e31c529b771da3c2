/*
 * Wraps the AMap SDK for one-shot device location, POI search around a point, POI search by
 * keyword, and input suggestions. Each call builds its own client or query, starts it
 * asynchronously and hands the results to the caller's listener. Nothing is kept between calls.
 * Both POI searches request pages of DEFAULT_PAGESIZE results for the page number they are given.
 */
package com.mivonor.BendiToutiao.utils;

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
 * 地图工具类
 */

public class MapUtils {

    /**
     * Results per page for both POI searches.
     */
    private static final int DEFAULT_PAGESIZE = 20;
    public static final int CorrectResultCode = 0;

    /**
     * 高德地图定位
     */
    public static void mapLocation(Context context, final AMapLocationClientOption clientOption, final LocationListener locationListener) {
        // A new client is made for each call and is torn down inside its own callback, so it is
        // never reused.
        final AMapLocationClient mapLocationClient = new AMapLocationClient(context);
        mapLocationClient.setLocationOption(clientOption);
            mapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The listener may be null; the fix is then dropped, but the cleanup below
                    // still runs.
                    if (locationListener != null) {
                        locationListener.onLocationChanged(aMapLocation);
                    }
                    // Unregistering, stopping and destroying after the first callback means each
                    // call delivers one location, even if the given options ask for repeated
                    // updates.
                    mapLocationClient.unRegisterLocationListener(this);
                    mapLocationClient.stopLocation();
                    mapLocationClient.onDestroy();
                }
            });
        mapLocationClient.startLocation();

    }

    public static void mapLocation(Context context, final LocationListener locationListener){
        mapLocation(context, defaultOptions(), locationListener);
    }

    /**
     * High-accuracy mode with a single fix, matching the one-shot cleanup in mapLocation.
     */
    private static AMapLocationClientOption defaultOptions() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        return option;
    }


    /**
     * 按圆形区域查询Poi
     */
    public static void doSearchBound(Context context, int pageNum, double latitude,double longitude, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
        // With empty keyword, type and city, the search is limited only by the circular bound set
        // below.
        String searchBound = "";
        String searchType = "";
        String cityCode = "";

        PoiSearch.Query query = new PoiSearch.Query(searchBound, searchType, cityCode);
        query.setPageSize(DEFAULT_PAGESIZE);
        query.setPageNum(pageNum);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        // Circle with a radius of 1000 metres around the given point; it is set before
        // searchPOIAsyn starts the request.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude), 1000, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Keyword search with no type filter; city goes into the query's city field.
     */
    public static void doSearchKeyword(Context context, int numPage, String keyWord, String city, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
        String searchType = "";
        String cityCode = city;

        PoiSearch.Query query = new PoiSearch.Query(keyWord, searchType, cityCode);
        query.setPageSize(DEFAULT_PAGESIZE);
        query.setPageNum(numPage);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    public static void doSearchAutoReminder(Context context, String keyWord, String city, Inputtips.InputtipsListener inputtipsListener){
//        keyWord - 用户输入关键字
//        city - 关键字搜索时如果需要限制城市，输入该城市的城市名称或者城市区号
        InputtipsQuery inputquery = new InputtipsQuery( keyWord, city);
        inputquery.setCityLimit(false);//不限制在当前城市
        Inputtips inputTips = new Inputtips(context,inputquery);
        inputTips.setInputtipsListener(inputtipsListener);
        // Suggestions arrive asynchronously in inputtipsListener.
        inputTips.requestInputtipsAsyn();
    }

    /**
     * Callback for mapLocation, called at most once per call because the client removes its
     * listener after the first fix.
     */
    public interface LocationListener {
        void onLocationChanged(final AMapLocation aMapLocation);
    }
}
