/*
 * Builds a centred confirm dialog from the dialog_change_place_comfirm layout at 80% of the screen
 * width, with a title, a message, a confirm button and an optional cancel button. Each button
 * passes the dialog and its button constant to the listener set through SetOnSuccessListener or
 * SetOnCancelListener. Without a listener, a button only dismisses the dialog. A listener that is
 * set replaces that dismissal, so it must dismiss the dialog itself.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * 切换站点的确认对话框：标题、内容、确定按钮和可选的取消按钮。
 * A button without a listener only dismisses the dialog.
 */
public class DialogChangePlaceComfirm extends Dialog {

    private DialogInterface.OnClickListener mOnSuccessListener;
    private DialogInterface.OnClickListener mOnCancelListener;

    /**
     * @param title       标题
     * @param message     内容
     * @param buttonText  确定按钮文字
     * @param hasNegative 是否显示取消按钮
     * @param hasTitle    是否显示标题
     * @param cancelText  取消按钮文字
     */
    public DialogChangePlaceComfirm(Context context, String title, String message, String buttonText,
                                    boolean hasNegative, boolean hasTitle, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_place_comfirm);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 80% of the screen; for example, 864 px on a 1080 px wide screen.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }

        TextView tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        TextView tvOk = (TextView) findViewById(R.id.tv_dialog_callbak);
        TextView tvCancel = (TextView) findViewById(R.id.tv_dialog_cancle);

        // The title is hidden when hasTitle is false, and also when the title text is null or
        // empty.
        if (hasTitle && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvContent.setText(message);
        tvOk.setText(buttonText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction and
                // before the tap.
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.onClick(DialogChangePlaceComfirm.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        // Without a negative button, the cancel view stays hidden and gets no click handler.
        if (hasNegative) {
            tvCancel.setText(cancelText);
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BUTTON_NEGATIVE lets one shared OnClickListener tell the buttons apart.
                    if (mOnCancelListener != null) {
                        mOnCancelListener.onClick(DialogChangePlaceComfirm.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
        } else {
            tvCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Setting a listener here stops the confirm button from dismissing on its own.
     */
    public void SetOnSuccessListener(DialogInterface.OnClickListener listener) {
        mOnSuccessListener = listener;
    }

    public void SetOnCancelListener(DialogInterface.OnClickListener listener) {
        mOnCancelListener = listener;
    }
}
