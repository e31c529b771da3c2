package com.mivonor.BendiToutiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 底部弹出的选择框, the same sheet as the library's ActionSheet.
 */
public class ActionSheet {

    private ActionSheet() {
    }

    /**
     * Shows contentView as a full-width sheet at the bottom of the screen and returns the dialog.
     */
    public static Dialog showSheet(Context context, View contentView) {
        return com.common.androidlib.widgets.ActionSheet.showSheet(context, contentView);
    }
}
