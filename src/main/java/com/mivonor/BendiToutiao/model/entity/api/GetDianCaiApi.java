/*
 * Fetches data for one news item by its news_id through HttpService.getNewsDianCai, with caching
 * and the progress dialog switched off in the constructor.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

public class GetDianCaiApi extends BaseApi {
    String news_id;

    public GetDianCaiApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);

        setCache(false);
        setShowProgress(false);//此请求不需要dialog

    }

    /**
     * news_id is read only when the observable is built, so setNews_id must be called before that.
     */
    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.getNewsDianCai(news_id);
    }

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }
}
