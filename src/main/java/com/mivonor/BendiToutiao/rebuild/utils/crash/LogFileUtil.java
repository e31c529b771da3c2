/*
 * Appends timestamped lines to a log directory under the app's internal files directory.
 * CrashHandler reuses the same path and timestamp format, so page logs and crash traces end up in
 * one place and are uploaded together.
 */
package com.mivonor.BendiToutiao.rebuild.utils.crash;

import android.content.Context;

import com.mivonor.BendiToutiao.LocalNewsApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件：记录页面的打开与关闭，崩溃时与异常一起写入同一个日志目录
 */
public class LogFileUtil {

    private static final String LOG_DIR = "crash";

    /**
     * 写一行日志，如 "2019-05-01 10:00:00 addActivity: MainFragmentActivity"
     */
    public static void log(String method, String message) {
        Context context = LocalNewsApplication.getContext();
        // Returns quietly when the application context is not set yet, so calls made that early
        // are dropped.
        if (context == null) {
            return;
        }
        CrashFileUtil.writeLogToFile(getLogPath(context), getTime() + " " + method + ": " + message + "\n");
    }

    static String getLogPath(Context context) {
        // Resolves to files/crash inside internal storage, which other apps can't read.
        return new File(context.getFilesDir(), LOG_DIR).getPath();
    }

    static String getTime() {
        // A new formatter is made on each call, so a crashing thread and a logging thread never
        // share one. SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
