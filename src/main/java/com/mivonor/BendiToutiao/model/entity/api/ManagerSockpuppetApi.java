/*
 * Builds one request against the circle host: the caller sets the query map, then getObservable
 * passes it to HttpService.requestManagerSockpuppet and returns the resulting Observable.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Circle/getSockpuppet: the accounts a manager may switch to, answered as ManagerSockpuppetResult.
 */
public class ManagerSockpuppetApi extends BaseApi {
    Map<String, String> requestParams;

    public ManagerSockpuppetApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
        // Set in the constructor, so the circle host is already chosen before any observable is
        // built.
        setBaseUrl(HttpValue.HOST_CIRCLE);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        // The map is read at call time, so setRequestParams must come first or null is passed.
        return httpService.requestManagerSockpuppet(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
