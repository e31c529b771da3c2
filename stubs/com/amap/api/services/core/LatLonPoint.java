// Stand-in for the AMap search SDK (not served by Maven Central): only the members this app calls.
// A point to search around.
package com.amap.api.services.core;

public class LatLonPoint {
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    double latitude() {
        return mLatitude;
    }

    double longitude() {
        return mLongitude;
    }
}
