/*
 * Static forwards of a text message or a string resource id to the rebuild ToastUtils, which does
 * all of the showing.
 */
package com.mivonor.BendiToutiao.common_utils;

/**
 * 短时间的 Toast，与 rebuild.utils.ToastUtils 相同：新的提示替换还在显示的旧提示，子线程调用时转到主线程
 */
public class ToastUtils {

    public static void showToast(String message) {
        com.mivonor.BendiToutiao.rebuild.utils.ToastUtils.showToast(message);
    }

    public static void showToast(int resId) {
        com.mivonor.BendiToutiao.rebuild.utils.ToastUtils.showToast(resId);
    }
}
