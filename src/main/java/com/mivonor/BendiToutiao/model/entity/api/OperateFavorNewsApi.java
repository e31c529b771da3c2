package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Article/{path}: collects an article or cancels the collection, the action being the path the
 * caller sets; the answer carries no data the callers read.
 */
public class OperateFavorNewsApi extends BaseApi {
    String path;
    Map<String, String> requestParams;

    public OperateFavorNewsApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.operateFavorNewsRequest(path, requestParams);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
