/*
 * Builds the request for an article's attributes and operations: the caller's parameter map is
 * stored, then passed unchanged to HttpService.requestGetNewsAttrs.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Article/attrAndOp: an article's attributes and the user's operations on it, answered as NewsAttrsResult.
 */
public class GetNewsAttrsApi extends BaseApi {
    /**
     * Null until setRequestParams runs; because only the reference is kept, the caller's later
     * edits to the map carry into the request.
     */
    Map<String, String> requestParams;

    public GetNewsAttrsApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.requestGetNewsAttrs(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
