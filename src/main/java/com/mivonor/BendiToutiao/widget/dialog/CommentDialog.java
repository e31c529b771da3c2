/*
 * Shows a bottom-anchored input dialog with the keyboard raised, and hands the trimmed text to
 * Listener when the send button is tapped. Send is enabled only while the trimmed text is
 * non-empty. The dialog does not dismiss itself after sending, so the caller closes it.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

/**
 * 底部评论框：输入内容后点发送，内容交给 Listener。
 * The dialog stays open after sending; the caller closes it once the comment has been posted.
 */
public class CommentDialog extends Dialog {

    private EditText mEtContent;
    private TextView mTvSend;
    private Listener mListener;

    /**
     * @param commentName 提示文字，例如 "回复：某人"；为空时使用默认提示
     */
    public CommentDialog(Context context, String commentName) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Shows the keyboard when the dialog opens, and resizes the window so that the input
            // row stays above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);

        mEtContent = (EditText) findViewById(R.id.dialog_comment_et_content);
        mTvSend = (TextView) findViewById(R.id.dialog_comment_tv_send);
        // With a null or empty name, the hint from the layout is kept.
        if (!TextUtils.isEmpty(commentName)) {
            mEtContent.setHint(commentName);
        }
        // 没有内容时不能发送
        mTvSend.setEnabled(false);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input keeps send disabled, because the text is trimmed before
                // the length check.
                mTvSend.setEnabled(s.toString().trim().length() > 0);
            }
        });
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is re-checked here as well; with no listener set, a tap does
                // nothing and the dialog stays open.
                String content = mEtContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && mListener != null) {
                    mListener.commentContent(content);
                }
            }
        });
    }

    /**
     * Returns this dialog so the call can be chained after the constructor.
     */
    public CommentDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public interface Listener {
        void commentContent(String content);
    }
}
