package com.mivonor.BendiToutiao.rebuild.widget;

import android.content.Context;

import com.mivonor.BendiToutiao.R;

/**
 * Wraps one 100x100 dp CustomDialog, built once per instance. show and dismiss reuse it.
 */
public class LoadingDialog {

    private CustomDialog mDialog;

    public LoadingDialog(Context context) {
        initCreateDialog(context);
    }

    private void initCreateDialog(Context context) {

        mDialog = new CustomDialog.Builder(context)
                .view(R.layout.dialog_loading_view)
                .style(R.style.custom_dialog_bg_half_translate_style)
                .heightdp(100)
                .widthdp(100)
                .cancelTouchout(true)
                .build();
    }

    /**
     * 显示自定义 dialog
     */
    public void show() {
        mDialog.show();
    }

    /**
     * 关闭 dialog
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * The dialog already shows the default loading view; this returns it so callers can set
     * further window options.
     */
    public CustomDialog setDefaultView() {
        return mDialog;
    }
}
