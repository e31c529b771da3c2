// Stand-in for the AMap location SDK (not served by Maven Central): only the members this app calls.
// The location callback; AMapLocationClient answers with a failed AMapLocation.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
