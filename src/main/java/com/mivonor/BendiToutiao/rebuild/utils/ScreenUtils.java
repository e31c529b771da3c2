/*
 * Reads screen metrics from the application context's resources, so the results follow the whole
 * display rather than any one window. It also converts dp to pixels and reads the status bar
 * height from a system dimension resource.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mivonor.BendiToutiao.LocalNewsApplication;

/**
 * 屏幕尺寸与 dp 换算
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics getDisplayMetrics() {
        return LocalNewsApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no resource with this name, which is why
        // the height falls back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
