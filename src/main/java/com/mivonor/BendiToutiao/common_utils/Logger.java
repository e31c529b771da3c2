package com.mivonor.BendiToutiao.common_utils;

import android.util.Log;

/**
 * 日志输出，tag 与 msg 照传给 android.util.Log
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
