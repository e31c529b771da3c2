/*
 * Collects the ad spot and media ids together with device fields into one flat JSONObject. The
 * fields are the OS version, maker, brand, model and language, the screen size and density from
 * the activity's display metrics, a network code from the connectivity service, and the app's
 * package name and version name. A lookup that fails leaves its field at a fallback value rather
 * than aborting. A JSONException stops filling in fields, and the object built so far is still
 * returned.
 */
package com.obvaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the body of an ad request: the ad spot and media ids with the device's system, model,
 * screen, network and the app's package. It carries no device or user identifier.
 */
public class DeviceInfoUtil {

    /**
     * The activity supplies resources, the package manager and the connectivity service.
     */
    private final Activity activity;

    public DeviceInfoUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keys are set in a fixed order. If one put throws, later keys are missing from the returned
     * object, but the caller still gets an object and never an exception.
     */
    public JSONObject getDeviceInfo(String adspotId, String mediaId, String mediaKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adspotid", adspotId);
            jsonObject.put("mediaid", mediaId);
            jsonObject.put("mediakey", mediaKey);
            jsonObject.put("os", "android");
            jsonObject.put("osv", Build.VERSION.RELEASE);
            jsonObject.put("make", Build.MANUFACTURER);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("language", Locale.getDefault().getLanguage());

            // widthPixels and heightPixels are raw pixels for the current orientation. density is
            // the scale factor, such as 2.0 for a screen at twice the baseline density.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            jsonObject.put("sw", dm.widthPixels);
            jsonObject.put("sh", dm.heightPixels);
            jsonObject.put("density", dm.density);

            jsonObject.put("network", getNetworkType());

            String packageName = activity.getPackageName();
            jsonObject.put("appid", packageName);
            // The inner catch keeps a failed version lookup from discarding the fields already
            // filled in, and writes "" for appver instead.
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
                jsonObject.put("appver", packageInfo.versionName);
            } catch (Exception e) {
                jsonObject.put("appver", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 0 unknown or offline, 1 wifi, 2 mobile
     */
    private int getNetworkType() {
        // A null connectivity service, no active network, or one that is not connected all give 0.
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Only Wi-Fi and mobile are told apart. Any other connected type falls through to the
            // final return 0, the same code as offline.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
