// Stand-in for the AMap location SDK (not served by Maven Central): only the members this app calls.
// No fix can be had here: startLocation answers each registered listener once with an
// AMapLocation whose error code is 13 (no fix), posted to the main looper, so the app's own
// fallback runs. stopLocation drops an answer that has not been delivered yet.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final int ERROR_NO_FIX = 13;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<>();

    private final Runnable mAnswer = new Runnable() {
        @Override
        public void run() {
            for (AMapLocationListener listener : new ArrayList<>(mListeners)) {
                AMapLocation location = new AMapLocation("lbs");
                location.setErrorCode(ERROR_NO_FIX);
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void startLocation() {
        mHandler.removeCallbacks(mAnswer);
        mHandler.post(mAnswer);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mAnswer);
    }
}
