package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Article/admire: likes an article, answered as TrampleOrLaudResult. Like its twin GetDianCaiApi it
 * keeps no cache and shows no dialog.
 */
public class GetDianZanApi extends BaseApi {
    Map<String, String> requestParams;

    public GetDianZanApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);

        setCache(false);
        setShowProgress(false);//此请求不需要dialog
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.getNewsDianZan(requestParams);
    }

    public void setRequestParam(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
