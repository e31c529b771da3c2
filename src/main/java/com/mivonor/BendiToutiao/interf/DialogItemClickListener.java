/*
 * Single-method callback reporting which view in a dialog was clicked and at what position.
 */
package com.mivonor.BendiToutiao.interf;

import android.view.View;

public interface DialogItemClickListener {
    void onDialogItemClickListener(View view, int pos);
}
