/*
 * Builds the collection-check request, handing the caller's stored map unchanged to
 * HttpService.hasFavorRequest; no parameters are added or checked here.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Article/collectionExist: whether the user has collected an article, answered as HasFavorResult.
 */
public class HasFavorApi extends BaseApi {
    Map<String, String> requestParams;

    public HasFavorApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        // Reads the field at call time, so set the map first; if it was never set, null is
        // forwarded.
        return httpService.hasFavorRequest(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
