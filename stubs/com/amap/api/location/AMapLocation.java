// Stand-in for the AMap location SDK (not served by Maven Central): only the members this app calls.
// A location answer: a fix (error code 0) with its address parts, or a failed one (error code 13,
// no fix: latitude and longitude 0, the address parts "").
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private int mErrorCode = LOCATION_SUCCESS;

    public AMapLocation(String provider) {
        super(provider);
    }

    void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    private String[] mAddress = {"", "", "", "", ""};

    /**
     * province, city, district, district code, city code.
     */
    void setAddress(String[] address) {
        mAddress = address;
    }

    public String getProvince() {
        return mAddress[0];
    }

    public String getCity() {
        return mAddress[1];
    }

    public String getDistrict() {
        return mAddress[2];
    }

    public String getAdCode() {
        return mAddress[3];
    }

    public String getCityCode() {
        return mAddress[4];
    }
}
