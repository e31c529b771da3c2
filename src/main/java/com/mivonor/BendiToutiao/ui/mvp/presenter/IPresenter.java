/*
 * Generic presenter contract: attachView binds a view of type V and detachView releases it.
 */
package com.mivonor.BendiToutiao.ui.mvp.presenter;

import com.mivonor.BendiToutiao.ui.mvp.view.IView;

/**
 * @description  IPresenter基类
 */
public interface IPresenter<V extends IView> {
    void attachView(V view);
    void detachView();
}
