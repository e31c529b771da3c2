/*
 * Reads this app's own versionName from the PackageManager, giving an empty string when the
 * package cannot be found or no version name is set, so callers never get null.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 应用的版本名（versionName），取不到时为空串
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
