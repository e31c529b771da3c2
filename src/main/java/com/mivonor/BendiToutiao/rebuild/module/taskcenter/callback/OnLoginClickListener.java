/*
 * Single-method callback interface with no arguments, fired for a login click.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback;

public interface OnLoginClickListener {
    void onLoginClick();
}
