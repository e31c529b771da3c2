/*
 * Converts dp to pixels and rounds to the nearest pixel, e.g. 10 dp at density 1.5 is 15.
 */
package com.common.androidlib.utils.density;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
