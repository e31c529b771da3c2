package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Publicaccount/{path}: follows a public account or stops following it, the action being the path
 * the caller sets; the answer carries no data the callers read.
 */
public class RequestPublicFavOrNoApi extends BaseApi {
    String path;
    Map<String, String> requestParams;

    public RequestPublicFavOrNoApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.requestPublicFavOrNo(path, requestParams);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
