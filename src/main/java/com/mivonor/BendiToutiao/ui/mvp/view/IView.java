/*
 * Minimal view contract that presenters call to show a loading state or an error message.
 */
package com.mivonor.BendiToutiao.ui.mvp.view;

public interface IView {
    //显示加载
    void showLoading();
    // 显示错误
    void showError(String msg);
}
