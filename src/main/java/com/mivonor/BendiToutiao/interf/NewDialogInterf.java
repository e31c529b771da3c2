/*
 * Two-method contract for showing and dismissing a dialog.
 */
package com.mivonor.BendiToutiao.interf;

public interface NewDialogInterf {
    void showDialog();
    void dissmissDialog();
}
