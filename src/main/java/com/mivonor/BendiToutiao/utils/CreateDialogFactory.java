/*
 * Builds a list dialog with a single entry. It reads "add to blacklist" when mIsInBlack is false
 * and "remove from blacklist" when it is true.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class CreateDialogFactory {

    public static Dialog createBlackListDialog(Context mContext, boolean mIsInBlack, DialogInterface.OnClickListener dialogClickListener) {

        String[] itemString = new String[1];
        if (!mIsInBlack) {
            itemString[0] = "加入黑名单";
        } else {
            itemString[0] = "取消黑名单";
        }


        // The listener receives index 0 for the only item, and the caller must show the returned
        // dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setItems(itemString, dialogClickListener)
                .create();

        return alertDialog;
    }

}
