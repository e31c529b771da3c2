/*
 * Builds a bottom-anchored input dialog that raises the keyboard, with an optional title, a
 * prefilled text and hint, a send button and a cancel button. The input and the two buttons are
 * public fields, so callers can read the text or replace the button handlers directly. The default
 * handlers call the listener set through SetOnSuccessListener or SetOnCancelListener, passing the
 * dialog and the button constant. With no listener set, they dismiss the dialog. setCancel
 * controls whether the back key and a tap outside close it.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * 写评论的输入框，贴在屏幕底部并弹出键盘。
 * The views are public so that callers can read the text and put their own send and cancel
 * handling on the buttons; without that a button calls its listener, or just dismisses.
 */
public class DialogCommentInput extends Dialog {

    public EditText et_input;
    public TextView tv_dialog_callbak;
    public TextView tv_dialog_cancle;

    private DialogInterface.OnClickListener mOnSuccessListener;
    private DialogInterface.OnClickListener mOnCancelListener;

    /**
     * @param title       标题
     * @param content     输入框初始内容
     * @param buttonText  发送按钮文字
     * @param hasNegative 是否显示取消按钮
     * @param hasTitle    是否显示标题
     * @param cancelText  取消按钮文字
     * @param hint        输入框提示
     */
    public DialogCommentInput(Context context, String title, String content, String buttonText,
                              boolean hasNegative, boolean hasTitle, String cancelText, String hint) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment_input);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window fills the screen width at the bottom, sized to its content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The keyboard is shown on open, and the window resizes so the input stays visible
            // above it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        et_input = (EditText) findViewById(R.id.et_input);
        tv_dialog_callbak = (TextView) findViewById(R.id.tv_dialog_callbak);
        tv_dialog_cancle = (TextView) findViewById(R.id.tv_dialog_cancle);

        // The title is hidden when hasTitle is false or the title is empty.
        if (hasTitle && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The cursor is placed after the prefilled text so that typing continues it; for example,
        // "abc" gives selection 3.
        if (!TextUtils.isEmpty(content)) {
            et_input.setText(content);
            et_input.setSelection(content.length());
        }
        // A null or empty hint leaves the layout's own hint in place.
        if (!TextUtils.isEmpty(hint)) {
            et_input.setHint(hint);
        }
        tv_dialog_callbak.setText(buttonText);
        tv_dialog_callbak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that is set takes over completely, and must call dismiss itself if
                // the dialog should close.
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.onClick(DialogCommentInput.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        tv_dialog_cancle.setText(cancelText);
        // The cancel view gets its text and handler even when hidden, so making it visible later
        // still works.
        tv_dialog_cancle.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onClick(DialogCommentInput.this, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 是否可以点返回键或对话框外取消
     */
    public void setCancel(boolean cancel) {
        // Both are set together, so back-key and outside-tap cancelling are always on or off as a
        // pair.
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    public void SetOnSuccessListener(DialogInterface.OnClickListener listener) {
        mOnSuccessListener = listener;
    }

    public void SetOnCancelListener(DialogInterface.OnClickListener listener) {
        mOnCancelListener = listener;
    }
}
