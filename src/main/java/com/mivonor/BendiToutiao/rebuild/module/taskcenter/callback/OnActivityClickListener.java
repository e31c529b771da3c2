/*
 * Single-method callback interface that hands a url string to its implementer.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback;

public interface OnActivityClickListener {
    void onActivityClick(String url);
}
