/*
 * Builds a news-data request from a path and a query map that callers set on the object
 * beforehand. The base request class obtains the call through getObservable, which passes both
 * values to HttpService.requestNewsData.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

public class AppNewsDataApi extends BaseApi {

    String refreshPath;
    Map<String, String> requestParams;

    public AppNewsDataApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    /**
     * Reads refreshPath and requestParams at the moment it runs, so both must be set before the
     * observable is built. Setter calls made afterwards only affect observables created later.
     */
    @Override
    public Observable getObservable(HttpService httpService) {

        return httpService.requestNewsData(refreshPath, requestParams);
    }

    public String getRefreshPath() {
        return refreshPath;
    }

    public void setRefreshPath(String refreshPath) {
        this.refreshPath = refreshPath;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
