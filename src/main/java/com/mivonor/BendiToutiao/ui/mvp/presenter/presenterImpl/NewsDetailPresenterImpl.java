/*
 * Binds the news detail view contract to BaseDetailPresenterImpl, adding nothing beyond passing
 * the context and view to that superclass constructor.
 */
package com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl;

import android.content.Context;

import com.mivonor.BendiToutiao.ui.mvp.NewsDetailContract;

public class NewsDetailPresenterImpl extends BaseDetailPresenterImpl implements NewsDetailContract.NewsDetailPresenter {

    public NewsDetailPresenterImpl(Context context, NewsDetailContract.NewsDetailView mView) {
        super(context, mView);
    }
}
