/*
 * Wraps an AppCompatDialog whose content is inflated from one layout with a positive and a
 * negative button. The constructor builds the dialog and its view up front, callers then attach
 * click listeners to the two buttons by id, and show and dismiss check the showing state first so
 * repeated calls do nothing.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.manager;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.mivonor.BendiToutiao.R;

/**
 * 提示用户网络的情况dialog
 */

public class LocationDialogManager {
    private AppCompatDialog mCompatDialog;
    private View            mContentView;

    public LocationDialogManager(Context context) {
        mCompatDialog = new AppCompatDialog(context);
        // Inflated with a null parent, so the layout's root layout_ attributes are not applied
        // against any parent.
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_location_switch_network_check, null);
        mCompatDialog.setContentView(mContentView);
    }

    /**
     * 是否touch外部消失dialog
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (mCompatDialog != null) {
            mCompatDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /**
     * 正向操作
     */
    public void setOnPositiveClickListener(View.OnClickListener l) {
        if (mContentView != null) {
            // The layout must contain this id, otherwise findViewById returns null and the next
            // line throws.
            View view = mContentView.findViewById(R.id.location_switch_dialog_positive);
            view.setOnClickListener(l);
        }
    }

    /**
     * 反向操作
     */
    public void setOnNegativeClickListener(View.OnClickListener l) {
        if (mContentView != null) {
            View view = mContentView.findViewById(R.id.location_switch_dialog_negative);
            view.setOnClickListener(l);
        }
    }

    public void show() {
        // Checking isShowing first makes a second show call while the dialog is visible a no-op.
        if (mCompatDialog != null && !mCompatDialog.isShowing()) {
            mCompatDialog.show();
        }
    }

    public void dismiss() {
        if (mCompatDialog != null && mCompatDialog.isShowing()) {
            mCompatDialog.dismiss();
        }
    }
}
