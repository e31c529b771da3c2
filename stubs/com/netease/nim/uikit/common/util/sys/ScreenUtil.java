// Stand-in for the NetEase IM UIKit module (a source module, never published): only the members this app calls.
// screenWidth and screenHeight are the display size in pixels, read from the system display
// metrics when the class loads.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
