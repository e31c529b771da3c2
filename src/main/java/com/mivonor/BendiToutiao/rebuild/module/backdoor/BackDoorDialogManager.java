/*
 * Asks for a pass phrase in a password-masked text field before running a caller's action.
 * identifyCodeJudge builds the dialog, and its confirm handler compares the trimmed input with
 * IDENTIFY_CODE. On a match it calls the given listener; otherwise it shows a toast.
 */
package com.mivonor.BendiToutiao.rebuild.module.backdoor;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;

/**
 * 进入后门页面前的口令校验对话框
 */
public class BackDoorDialogManager {

    /**
     * 后门口令: not known here, so no input opens the page
     */
    private static final String IDENTIFY_CODE = null;

    /**
     * 弹出口令输入框, 口令正确时才回调 listener; 口令错误只提示
     */
    public static void identifyCodeJudge(Context context, final DialogInterface.OnClickListener listener) {
        final EditText codeView = new EditText(context);
        codeView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codeView.setHint("请输入口令");
        new AlertDialog.Builder(context)
                .setTitle("口令验证")
                .setView(codeView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the check, so a wrong entry also closes
                        // it, and the user has to open the dialog again to retry.
                        dialog.dismiss();
                        // The call is written as input.equals(IDENTIFY_CODE), which cannot throw
                        // because getText().toString() never returns null. On a match the listener
                        // receives this dialog and the confirm button's which value.
                        if (codeView.getText().toString().trim().equals(IDENTIFY_CODE)) {
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                        } else {
                            ToastUtils.showToast("口令错误");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
