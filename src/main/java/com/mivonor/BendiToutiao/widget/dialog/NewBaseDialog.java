/*
 * Builds a centred dialog whose body is a vertical container filled with row views that a subclass
 * supplies through getDialogItemView. Setters only store values in fields, and init then reads
 * them all at once. It inflates the base layout, applies the background colour and the
 * touch-outside flag, sizes and adds each row, and sets the content view. Finally it widens the
 * window to 80% of the screen width, so every setter has to run before init.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.interf.NewDialogInterf;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

import java.util.List;

 public abstract class NewBaseDialog extends Dialog implements NewDialogInterf {
    protected Context mContext;
    private int dialog_bgColor;
    /**
     * Horizontal margin in dp that init puts on both the left and the right of every row; it stays
     * 0 unless set.
     */
    private int contentLeftMarign;

    public void setContentLeftMarign(int contentLeftMarign) {
        this.contentLeftMarign = contentLeftMarign;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    /**
     * This only stores the flag. init applies it to the dialog, so it must be set before
     * init runs.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    private boolean canceledOnTouchOutside;
    public void setDialog_bgColor(int dialog_bgColor) {
        this.dialog_bgColor = dialog_bgColor;
    }

     public void setChildViewHeight(int childViewHeight) {
         this.childViewHeight = childViewHeight;
     }

     private int childViewHeight; //每个item的高度

    public NewBaseDialog(Context context) {
        this(context, 0);
    }

    public NewBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Called once from init; the list order becomes the top-to-bottom order of rows, and the list
     * must not be null because init reads its size.
     */
    public abstract List<View> getDialogItemView();

    private View view;

    protected void init() {
        // Each call inflates a new layout, so calling init a second time builds a second tree
        // instead of reusing the first.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_base, null);
        LinearLayout ll_dialogitem_container = (LinearLayout) view.findViewById(R.id.ll_dialogitem_container);
        List<View> Views = getDialogItemView();
        // A colour of 0 counts as unset and keeps the layout's own background, so fully
        // transparent black cannot be chosen here.
        if (dialog_bgColor != 0) {
            ll_dialogitem_container.setBackgroundColor(dialog_bgColor);
        }
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        for (int i = 0; i < Views.size(); i++) {
            // Each row gets its own LayoutParams object: full width, with its height taken from
            // childViewHeight passed through ScreenUtils.dp2px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(childViewHeight));
            lp.setMargins(ScreenUtils.dp2px(contentLeftMarign),0,ScreenUtils.dp2px(contentLeftMarign),0);
            Views.get(i).setLayoutParams(lp);
            ll_dialogitem_container.addView(Views.get(i));
        }
        this.view = view;
        setContentView(view);
        Window dialogWindow = NewBaseDialog.this.getWindow();
        // The cast requires mContext to be an Activity; the display size comes from that
        // Activity's window manager.
        WindowManager m = ((Activity) mContext).getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER); //设置对话框位置
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        // Example: a display 1080 pixels wide gives the dialog window a width of 864 pixels; the
        // height is left as the attributes already had it.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p); //设置生效
    }
}
