/*
 * Shows a centered dialog offering two actions, copy and delete, and reports the user's choice
 * through the CallBack given at construction. onCreate sets the layout first and then sizes the
 * window and binds clicks, because both steps need the content to exist. Each tap calls the
 * matching callback method first and then dismisses the dialog.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;

public class CircleCommentDialog extends Dialog implements View.OnClickListener{

    private CallBack mCallBack;
    private Context mContext;

    public CircleCommentDialog(Context context, CallBack callBack) {
        super(context, R.style.circle_comment_dialog);
        mCallBack = callBack;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_circle);

        initWindowParams();
        initView();
    }

    private void initWindowParams() {
        Window dialogWindow = this.getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 88 percent of the display width, truncated to an int: a 1080 px display
        // gives 950 px (950.4 truncated). The height is left as the window attributes already had
        // it.
        lp.width = (int) (display.getWidth() * 0.88);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        TextView copyTv = (TextView) findViewById(R.id.tv_content1);
        copyTv.setOnClickListener(this);

        TextView deleteTv = (TextView) findViewById(R.id.tv_content2);
        deleteTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view match no case and leave the dialog open.
        switch (v.getId()) {
            case R.id.tv_content1:
                mCallBack.copy();
                dismiss();
                break;
            case R.id.tv_content2:
                mCallBack.delete();
                dismiss();
                break;
        }
    }

    public interface CallBack {
        void copy();

        void delete();
    }


}
