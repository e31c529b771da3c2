package com.mivonor.BendiToutiao.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.mivonor.BendiToutiao.R;

/**
 * 修改昵称对话框: 输入框 et_input 里预先填入当前昵称, 点确定后由调用方读取并提交
 */
public class DialogChangeNickName extends InputTipsDialog {
    /**
     * 昵称输入框, 调用方在确定回调里读取
     */
    public EditText et_input;

    /**
     * @param title      标题, hasTitle 为 false 时不显示
     * @param content    提示文字, 为空时不显示
     * @param okText     确定按钮文字
     * @param hasCancel  是否显示取消按钮
     * @param hasTitle   是否显示标题
     * @param cancelText 取消按钮文字
     * @param inputContent 输入框中预先填入的文字
     */
    public DialogChangeNickName(Context context, String title, String content, String okText,
            boolean hasCancel, boolean hasTitle, String cancelText, String inputContent) {
        super(context, R.layout.dialog_change_nick_name, title, content, okText, hasCancel, hasTitle, cancelText);
        et_input = (EditText) findViewById(R.id.et_input);
        if (!TextUtils.isEmpty(inputContent)) {
            et_input.setText(inputContent);
            et_input.setSelection(inputContent.length());
        }
    }
}
