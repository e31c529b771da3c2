package com.mivonor.BendiToutiao.widget.dialog;

import android.content.Context;

import com.mivonor.BendiToutiao.R;

/**
 * 输入暗号(邀请码)对话框: 输入框 et_password, 调用方在确定回调里用 findViewById 读取
 */
public class DialogPasswordTips extends InputTipsDialog {

    /**
     * @param title      标题, hasTitle 为 false 时不显示
     * @param content    提示文字, 为空时不显示
     * @param okText     确定按钮文字
     * @param hasCancel  是否显示取消按钮
     * @param hasTitle   是否显示标题
     * @param cancelText 取消按钮文字
     */
    public DialogPasswordTips(Context context, String title, String content, String okText,
            boolean hasCancel, boolean hasTitle, String cancelText) {
        super(context, R.layout.dialog_password_tips, title, content, okText, hasCancel, hasTitle, cancelText);
    }
}
