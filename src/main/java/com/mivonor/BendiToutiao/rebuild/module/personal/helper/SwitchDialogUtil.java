/*
 * Opens bottom-anchored pickers for a year and for a sex option. Each show method builds its
 * picker view, wraps it in a dialog from createBottomDialog and shows it. It then wires the
 * picker's cancel button to dismiss the dialog, and its confirm callback to dismiss the dialog and
 * pass the chosen value to the caller. Nothing is kept between calls, so every call makes a new
 * view and a new dialog.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.personal.view.SwitchSexView;
import com.mivonor.BendiToutiao.rebuild.module.personal.view.SwitchYearView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SwitchDialogUtil {

    /**
     * listener may be null; the dialog still closes on confirm, but the chosen year goes nowhere.
     * No year is preset here, so the picker starts at SwitchYearView's own default.
     */
    public static void showSwitchYearDialog(Context context, final SwitchYearView.OnSwitchYearListener listener) {
        SwitchYearView switchYearView = new SwitchYearView(context);
        final Dialog bottomDialog = createBottomDialog(context, switchYearView);
        if (bottomDialog != null && !bottomDialog.isShowing()) {
            bottomDialog.show();
        }
        switchYearView.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        switchYearView.setOnSureClickListener(new SwitchYearView.OnSwitchYearListener() {
            @Override
            public void onSelected(int selectYear) {
                // The dialog is dismissed before the caller hears the year, so the caller sees it
                // already closed.
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                if (listener != null) {
                    listener.onSelected(selectYear);
                }
            }
        });
    }

    /**
     * Same sequence as the year dialog, with a String option in place of an int; a null listener
     * again just closes the dialog.
     */
    public static void showSwitchSexDialog(Context context, final SwitchSexView.OnSwitchSexListener listener) {
        SwitchSexView switchSexView = new SwitchSexView(context);
        final Dialog bottomDialog = createBottomDialog(context, switchSexView);
        if (bottomDialog != null && !bottomDialog.isShowing()) {
            bottomDialog.show();
        }
        switchSexView.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        switchSexView.setOnSureClickListener(new SwitchSexView.OnSwitchSexListener() {
            @Override
            public void onSelected(String content) {
                if (bottomDialog != null && bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                }
                if (listener != null) {
                    listener.onSelected(content);
                }
            }
        });
    }

    /**
     * Uses the ActionSheet style, then pins the window to the bottom at full screen width. If the
     * dialog has no window, the layout keeps its defaults and the dialog is still returned.
     */
    private static Dialog createBottomDialog(Context context, View contentView) {
        Dialog dialog = new Dialog(context, R.style.ActionSheet);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return dialog;
    }

}
