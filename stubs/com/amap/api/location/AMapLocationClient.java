// Stand-in for the AMap location SDK (not served by Maven Central): only the members this app calls.
// AMap's positioning can't be had here: startLocation takes the device's last fix from Android's
// LocationManager (GPS, network or passive provider) and answers each registered listener once,
// posted to the main looper, with that position and the address parts of the nearest place of the
// stand-in's place list (services.core.Places); with no fix (or no location permission) the answer
// has error code 13 (no fix), so the app's own fallback runs. stopLocation drops an answer that
// has not been delivered yet; onDestroy also lets go of the listeners.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final int ERROR_NO_FIX = 13;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> mListeners = new ArrayList<>();

    private final Runnable mAnswer = new Runnable() {
        @Override
        public void run() {
            Location fix = lastFix();
            for (AMapLocationListener listener : new ArrayList<>(mListeners)) {
                AMapLocation location = new AMapLocation("lbs");
                if (fix == null) {
                    location.setErrorCode(ERROR_NO_FIX);
                } else {
                    location.setLatitude(fix.getLatitude());
                    location.setLongitude(fix.getLongitude());
                    location.setAddress(Places.nearest(fix.getLatitude(), fix.getLongitude()));
                }
                listener.onLocationChanged(location);
            }
        }
    };

    private final Context mContext;

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    private Location lastFix() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                return null;
            }
        }
        return null;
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

    public void onDestroy() {
        stopLocation();
        mListeners.clear();
    }
}
