/*
 * Serves as the shared base of the input tip dialogs. The constructor inflates the subclass's
 * layout, which must contain tv_dialog_title, tv_dialog_content, tv_dialog_callbak and
 * tv_dialog_cancle, and fills in the texts and visibility. Both buttons share one click listener,
 * which tells them apart by view id and calls the matching listener with the dialog and the button
 * constant, or dismisses when none is set. Subclasses look up their own input views after this
 * constructor returns. show widens the window to 80% of the screen after it is shown.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * 带输入框的提示对话框的共同部分: 标题 tv_dialog_title, 提示文字 tv_dialog_content, 确定 tv_dialog_callbak
 * 和取消 tv_dialog_cancle; 输入框由各子类的布局给出
 */
abstract class InputTipsDialog extends Dialog {

    private DialogInterface.OnClickListener mOnSuccessListener;
    private DialogInterface.OnClickListener mOnCancelListener;

    /**
     * @param layoutResId 对话框布局
     * @param title      标题, hasTitle 为 false 时不显示
     * @param content    提示文字, 为空时不显示
     * @param okText     确定按钮文字
     * @param hasCancel  是否显示取消按钮
     * @param hasTitle   是否显示标题
     * @param cancelText 取消按钮文字
     */
    InputTipsDialog(Context context, int layoutResId, String title, String content, String okText,
            boolean hasCancel, boolean hasTitle, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is chosen by the subclass, and the four view lookups below expect those ids
        // in it.
        setContentView(layoutResId);

        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        TextView contentView = (TextView) findViewById(R.id.tv_dialog_content);
        TextView okView = (TextView) findViewById(R.id.tv_dialog_callbak);
        TextView cancelView = (TextView) findViewById(R.id.tv_dialog_cancle);

        titleView.setText(title);
        // The title is hidden only by hasTitle; empty title text still leaves the title view
        // visible.
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        contentView.setText(content);
        // The message view is hidden when the content is null or empty, whatever the flags say.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        okView.setText(okText);
        cancelView.setText(cancelText);
        cancelView.setVisibility(hasCancel ? View.VISIBLE : View.GONE);

        // mOnClickListener is a field initializer, so it has already been assigned by the time
        // this constructor body runs.
        okView.setOnClickListener(mOnClickListener);
        cancelView.setOnClickListener(mOnClickListener);
    }

    /**
     * 确定按钮的回调; 没有设置时点确定只关闭对话框
     */
    public void SetOnSuccessListener(DialogInterface.OnClickListener onSuccessListener) {
        mOnSuccessListener = onSuccessListener;
    }

    /**
     * 取消按钮的回调; 没有设置时点取消只关闭对话框
     */
    public void SetOnCancelListener(DialogInterface.OnClickListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * 能否用返回键或点外部关闭
     */
    public void setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void show() {
        // The width is applied after super.show(), once the window exists; for example, 864 px on
        // a 1080 px screen.
        super.show();
        // 宽度为屏幕宽度的 0.8
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
    }

    /**
     * One handler serves both buttons, choosing by view id; listeners are read at click time, so
     * they can be set after construction.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_dialog_callbak) {
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.onClick(InputTipsDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_dialog_cancle) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick(InputTipsDialog.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        }
    };
}
