package com.mivonor.BendiToutiao.widget.dialog;

import android.content.Context;

import com.mivonor.BendiToutiao.R;

/**
 * 验证手机号对话框: 手机号输入框 et_phone, 验证码输入框 et_velidation_code 和获取验证码按钮 tv_validation_btn,
 * 调用方用 findViewById 取到它们并处理发送验证码和提交
 */
public class DialogCellphoneTips extends InputTipsDialog {

    /**
     * @param title      标题, hasTitle 为 false 时不显示
     * @param content    提示文字, 为空时不显示
     * @param okText     确定按钮文字
     * @param hasCancel  是否显示取消按钮
     * @param hasTitle   是否显示标题
     * @param cancelText 取消按钮文字
     */
    public DialogCellphoneTips(Context context, String title, String content, String okText,
            boolean hasCancel, boolean hasTitle, String cancelText) {
        super(context, R.layout.dialog_cellphone_tips, title, content, okText, hasCancel, hasTitle, cancelText);
    }
}
