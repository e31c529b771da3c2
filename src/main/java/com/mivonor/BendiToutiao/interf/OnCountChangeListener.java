package com.mivonor.BendiToutiao.interf;

/**
 *
 * 筛选数量变化
 */

public interface OnCountChangeListener {
    /**
     * 选择的筛选数量
     * @param size
     */
    void onCountChange(int size);
}
