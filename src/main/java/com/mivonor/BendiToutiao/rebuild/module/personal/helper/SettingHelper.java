/*
 * Shows confirmation dialogs for logging out and for clearing the cache, and requests write access
 * to external storage through AndPermission. Both dialog methods keep their dialog in the one
 * mConfirmDialog field: they pass the current dialog to Utils.getConfirmDialog, store what it
 * returns, and show it only if it is not already showing. The confirm button dismisses the dialog
 * before running the caller's listener, and the cancel button only dismisses it.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.mivonor.BendiToutiao.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class SettingHelper {

    /**
     * Shared by doLogout and doClearCache; null until the first of them runs.
     */
    private Dialog mConfirmDialog;

    public void doLogout(Context context, @NonNull final View.OnClickListener positiveListener) {
        mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, context,
                "确定要退出吗", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Dismissing first means the dialog is already closed when the caller's
                        // action runs, even if that action throws.
                        SettingHelper.this.mConfirmDialog.dismiss();

                        positiveListener.onClick(v);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        mConfirmDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        // Avoids calling show when getConfirmDialog hands back a dialog that is already visible.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    public void doClearCache(Context context, @NonNull final View.OnClickListener positiveListener) {
        mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, context,
                "确定要清除缓存吗", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        SettingHelper.this.mConfirmDialog.dismiss();

                        positiveListener.onClick(v);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        SettingHelper.this.mConfirmDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    /**
     * The caller's listener hears only results whose request code matches the 100 used for this
     * request, and any other code is dropped. Success and denial are forwarded with the code and
     * the permission list unchanged.
     */
    public void checkPermission(Activity activity, @NonNull final PermissionListener listener) {
        AndPermission.with(activity)
                .requestCode(100)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 100) {
                            listener.onSucceed(requestCode, grantPermissions);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (requestCode == 100) {
                            listener.onFailed(requestCode, deniedPermissions);
                        }
                    }
                })
                .start();
    }
}
