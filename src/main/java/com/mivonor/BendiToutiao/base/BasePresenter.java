/*
 * Presenter base that keeps the view and context. attachView replaces the view and then calls the
 * subclass's initPresenter, while detachView nulls the view, so work finishing after detach must
 * check mView.
 */
package com.mivonor.BendiToutiao.base;

import android.content.Context;

import com.mivonor.BendiToutiao.ui.mvp.presenter.IPresenter;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;

public abstract class BasePresenter<T extends IView> implements IPresenter<T> {
	protected T mView;
	protected Context mContext;

	public BasePresenter(Context context, T view) {
		mView = view;
		mContext = context;
	}

	protected abstract void initPresenter();

	@Override
	public void attachView(T view) {
		mView = view;
		initPresenter();
	}

	@Override
	public void detachView() {
		mView = null;
	}
}
