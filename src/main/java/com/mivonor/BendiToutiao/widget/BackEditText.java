package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * EditText that tells its BackListener when the back key is pressed while it has the keyboard
 * (the key that closes the soft keyboard), so the screen can reset its comment box.
 */
public class BackEditText extends AppCompatEditText {

    private BackListener mBackListener;

    public interface BackListener {
        void back(TextView textView);
    }

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BackListener backListener) {
        this.mBackListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mBackListener != null) {
                mBackListener.back(this);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
