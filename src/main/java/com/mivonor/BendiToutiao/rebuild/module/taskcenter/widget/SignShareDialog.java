/*
 * Wraps a modal dialog for the task centre sign-in share prompt, showing a coin count and a
 * message. Its share and close buttons each call the matching `OnSignClickListener` method and
 * then close the dialog. The listener may be left unset, in which case the buttons only dismiss.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 任务中心签到分享弹窗
 */
public class SignShareDialog {
    private Dialog mSignDialog;
    private OnSignClickListener mOnClickListener;
    private TextView mAccountTextView;
    private TextView mContentTextView;

    public SignShareDialog(Context context) {
        mSignDialog = new AppCompatDialog(context, R.style.Dialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_task_center_sign_share, null);
        mSignDialog.setContentView(rootView);
        // Touches outside the dialog do not close it, so it normally closes only through the share
        // or close buttons or the `dismiss` method.
        mSignDialog.setCanceledOnTouchOutside(false);

        mAccountTextView = (TextView) rootView.findViewById(R.id.dialog_task_center_sign_share_count);
        mContentTextView = (TextView) rootView.findViewById(R.id.dialog_task_center_sign_content);

        rootView.findViewById(R.id.dialog_task_center_sign_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The listener is told about the choice before the dialog is dismissed, so it runs
                // while the dialog is still showing.
                if (mOnClickListener != null) {
                    mOnClickListener.onShareClick();
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        rootView.findViewById(R.id.dialog_task_center_sign_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mOnClickListener != null) {
                    mOnClickListener.onCloseClick();
                }
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setOnSignClickListener(OnSignClickListener listener) {
        mOnClickListener = listener;
    }

    public void show(int coinNum, String contentStr) {
        // A call while the dialog is already visible is ignored, so its texts are not refreshed
        // until it has been dismissed.
        if (mSignDialog != null && !mSignDialog.isShowing()) {
            if (mAccountTextView != null) {
                // The count is shown as a plain integer string, for example 20 becomes "20".
                mAccountTextView.setText(String.valueOf(coinNum));
            }
            if (mContentTextView != null) {
                mContentTextView.setText(contentStr);
            }
            mSignDialog.show();
        }
    }

    /**
     * Safe to call repeatedly, since it only dismisses a dialog that is currently showing.
     */
    public void dismiss() {
        if(mSignDialog != null && mSignDialog.isShowing()) {
            mSignDialog.dismiss();
        }
    }

    public interface OnSignClickListener {
        void onCloseClick();
        void onShareClick();
    }
}
