// Stand-in for the AMap search SDK (not served by Maven Central): only the members this app calls.
// A search result page; the search here hands none out (the result passed is null).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> mPois = new ArrayList<>();

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }
}
