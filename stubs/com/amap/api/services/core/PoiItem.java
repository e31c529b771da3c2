// Stand-in for the AMap search SDK (not served by Maven Central): only the members this app calls.
// A point of interest of the stand-in's place list (Places).
package com.amap.api.services.core;

public class PoiItem {
    private final String mPoiId;
    private final LatLonPoint mPoint;
    private final String mTitle;
    private final String mSnippet;
    private String mProvinceName = "";
    private String mCityName = "";
    private String mAdName = "";

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        mPoiId = poiId;
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    PoiItem(String poiId, LatLonPoint point, String title, String snippet, String province, String city, String district) {
        this(poiId, point, title, snippet);
        mProvinceName = province;
        mCityName = city;
        mAdName = district;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getAdName() {
        return mAdName;
    }
}
