/*
 * Subclasses decide through two abstract methods whether onCreate installs CrashHandler with the
 * application context and which activity class, if any, is passed to its crashRestartApp call.
 */
package com.common.androidlib.os;

import android.app.Application;

import com.common.androidlib.exception.CrashHandler;

public abstract class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (enableCatchException()) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            Class<?> targetActivity = getLoadingPage();
            // A null page skips crashRestartApp, leaving only the handler initialization.
            if (targetActivity != null) {
                crashHandler.crashRestartApp(true, targetActivity);
            }
        }
    }

    public abstract boolean enableCatchException();
    public abstract Class<?> getLoadingPage();

}
