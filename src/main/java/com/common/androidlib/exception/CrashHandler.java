/*
 * Installs itself as the default uncaught-exception handler for the process. When a restart page
 * is set, a crash schedules that activity to open shortly afterwards, and the crash is then passed
 * to the handler that was installed before. init must run first so the context and the previous
 * handler are stored. crashRestartApp may be called before or after init, because its values are
 * only read when a crash happens.
 */
package com.common.androidlib.exception;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 全局异常处理：崩溃后可重新打开指定页面，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final long RESTART_DELAY = 1000;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mIsRestart;
    private Class<?> mRestartActivity;

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        // The earlier handler is kept so uncaughtException can hand each crash on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * @param isRestart       崩溃后是否重新打开
     * @param restartActivity 重新打开的页面
     */
    public void crashRestartApp(boolean isRestart, Class<?> restartActivity) {
        mIsRestart = isRestart;
        mRestartActivity = restartActivity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mIsRestart && mRestartActivity != null && mContext != null) {
            Intent intent = new Intent(mContext, mRestartActivity);
            // NEW_TASK is needed because the start does not come from an activity; CLEAR_TASK
            // removes any activities left in that task, so the restart page becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_ONE_SHOT lets the pending intent fire once.
            PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // The RTC alarm fires at wall-clock time now + 1000 ms. It is set before the default
            // handler runs, because on Android that handler normally ends the process.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY, restartIntent);
        }
        // Passing the crash on last keeps the usual crash handling once the restart is scheduled.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
