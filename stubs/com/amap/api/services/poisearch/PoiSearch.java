// Stand-in for the AMap search SDK (not served by Maven Central): only the members this app calls.
// AMap's map data can't be had here: searchPOIAsyn searches the stand-in's small place list
// (core.Places), by distance within the bound when one is set (nearest first), else by the query's
// word in its city, and answers onPoiSearched with that page of places and code 1000 (success; a
// page past the last is empty), on the main looper after a search's round trip (ROUND_TRIP_MS of
// the looper's clock), as the real search answers from the network and not at once. Pages count
// from 1. onPoiItemSearched is never called.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.List;

public class PoiSearch {

    private static final int CODE_SUCCESS = 1000;

    /**
     * Milliseconds from the request to the answer.
     */
    public static final long ROUND_TRIP_MS = 300;

    private OnPoiSearchListener mListener;
    private final Query mQuery;
    private SearchBound mBound;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    List<PoiItem> found = mBound != null ? Places.near(mBound.mCenter, mBound.mRadius)
                            : Places.named(mQuery.mQuery, mQuery.mCity);
                    PoiResult result = new PoiResult();
                    int from = Math.min(Math.max(0, (mQuery.mPageNum - 1) * mQuery.mPageSize), found.size());
                    result.getPois().addAll(found.subList(from, Math.min(from + mQuery.mPageSize, found.size())));
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        }, ROUND_TRIP_MS);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String mQuery;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum = 1;

        public Query(String query, String ctgr, String city) {
            mQuery = query;
            mCity = city;
        }

        public void setPageSize(int size) {
            mPageSize = size;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint mCenter;
        private final int mRadius;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadius = radiusInMeters;
        }
    }
}
