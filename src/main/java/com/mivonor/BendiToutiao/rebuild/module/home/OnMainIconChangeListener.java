/*
 * Host-activity callback for home icon changes; HomeFragment only passes false.
 */
package com.mivonor.BendiToutiao.rebuild.module.home;

public interface OnMainIconChangeListener {
    void onHomeIconChanged(boolean hasUpDateData);
}
