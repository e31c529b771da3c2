/*
 * Handles results reported by the share manager. Errors and a missing app are shown as a centered
 * short toast, a successful share is announced with a broadcast intent, and login and logout
 * successes are ignored. showToast does its work in a Runnable posted to a Handler, and it cancels
 * any toast still held in mToast before making a new one, so repeated errors replace each other
 * instead of queuing up.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.common.android.share.manager.IShareResultListener;

public class ShareBackInterfImpl implements IShareResultListener {
    private final Context mContext;
    Toast mToast;

    public ShareBackInterfImpl(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public void onAppNoInstall(String appName) {
        showToast(appName);
    }

    @Override
    public void onLoginError(String msg) {
        showToast(msg);
    }

    @Override
    public void onLoginSuccess(String userId, String nickName, String figureUrl) {

    }

    @Override
    public void onLoginOutError(String msg) {
        showToast(msg);
    }

    @Override
    public void onLoginOutSuccess() {
    }

    @Override
    public void onShareError(String msg) {
        showToast(msg);
    }

    @Override
    public void onShareSuccess() {
        mContext.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
    }

    protected void showToast(final String msg) {
        // new Handler() binds to the calling thread's Looper, so showToast must be called from a
        // thread that has a prepared Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.cancel();
                    mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                }
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

}
