/*
 * Logs verbose messages under one fixed tag; a null message logs as "null".
 */
package com.mivonor.BendiToutiao.utils;

import android.util.Log;

/**
 * 简单的 verbose 日志
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
