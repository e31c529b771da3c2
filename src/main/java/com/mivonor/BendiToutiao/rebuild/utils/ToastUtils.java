/*
 * Shows short toasts through the application context. Each new toast first cancels the one before,
 * so fast repeated calls don't queue up. Calls from threads whose looper is not the main one are
 * re-posted through the application's handler before anything is shown.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.os.Looper;
import android.widget.Toast;

import com.mivonor.BendiToutiao.LocalNewsApplication;

/**
 * 全局 Toast：后一条替换前一条；在子线程调用时转到主线程显示
 */
public class ToastUtils {

    /**
     * Only read and written inside show, and show runs on the main looper in both branches of
     * showToast.
     */
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void showToast(int resId) {
        // getString throws if resId is not a string resource of the app.
        showToast(LocalNewsApplication.getContext().getString(resId));
    }

    public static void showToast(final String msg) {
        if (msg == null) {
            return;
        }
        // myLooper is null on a thread that has no looper, so such threads also take the posting
        // branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            LocalNewsApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    private static void show(String msg) {
        if (sToast != null) {
            // Cancelling the last toast makes the new text appear at once instead of after the old
            // one times out.
            sToast.cancel();
        }
        sToast = Toast.makeText(LocalNewsApplication.getContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
