/*
 * Sits in front of the default uncaught-exception handler. On a crash it appends a timestamped
 * line with the thread, device model, Android release and stack trace to the shared log directory,
 * and sets a flag in DBManager. uploadException reads and deletes everything in that directory and
 * sends it on. After logging, the crash is always passed to the handler that was in place before
 * init, if there was one.
 */
package com.mivonor.BendiToutiao.rebuild.utils.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;

/**
 * 崩溃日志：未捕获的异常写入日志文件并标记待上传，下次启动时由主页上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Context context) {
        // Keeps the application context so the handler never holds on to a screen that was showing
        // when init was called.
        mContext = context.getApplicationContext();
        // Saved before init replaces it, so the platform's own crash handling still runs after the
        // log is written.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void init(Context context) {
        sInstance = new CrashHandler(context);
        Thread.setDefaultUncaughtExceptionHandler(sInstance);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable here means a failure while writing the log or the flag still lets the
        // crash reach the previous handler below.
        try {
            String log = LogFileUtil.getTime() + " crash in " + thread.getName()
                    + " (" + Build.MODEL + ", Android " + Build.VERSION.RELEASE + ")\n"
                    + Log.getStackTraceString(ex) + "\n";
            CrashFileUtil.writeLogToFile(LogFileUtil.getLogPath(mContext), log);
            DBManager.getInstance().setIsUploadCrashHandler(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            // Passed on only after the log is written, since the previous handler normally ends
            // the process.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 上传并删除日志文件
     */
    public static void uploadException(Context context) {
        // Page open and close lines from LogFileUtil share this directory, so the upload carries
        // them together with any crash traces. Nothing is sent if the read comes back empty.
        String log = CrashFileUtil.readAndDeleteLogListFromFile(LogFileUtil.getLogPath(context));
        if (!TextUtils.isEmpty(log)) {
            StatisticsUtils.sendErrorInfo(0, log);
        }
    }
}
