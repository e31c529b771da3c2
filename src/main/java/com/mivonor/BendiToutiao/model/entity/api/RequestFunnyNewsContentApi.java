/*
 * Builds the funny-news request: getObservable passes the map from setRequestParams to
 * HttpService.requestFunnyNewsContent, and no host override is made.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Article/getFunnyNewsContent: a funny-news item, answered as FunnyNewsListResult.
 */
public class RequestFunnyNewsContentApi extends BaseApi {
    /**
     * Null until setRequestParams is called; nothing here fills in defaults.
     */
    Map<String, String> requestParams;

    public RequestFunnyNewsContentApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        // Reads the map when the request is built, so the caller sets it beforehand.
        return httpService.requestFunnyNewsContent(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
