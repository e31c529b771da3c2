/*
 * Login request that sends the parameter map held by the shared BaseLoginAbout parent to
 * HttpService.requestLogin.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseLoginAbout;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

public class RequestLoginApi extends BaseLoginAbout {

    public RequestLoginApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    /**
     * Reads the inherited requestParams field, so setRequestParams must be called before the
     * observable is built.
     */
    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.requestLogin(requestParams);
    }

    @Override
    public void setRequestParams(Map<String, String> requestParams) {
        super.setRequestParams(requestParams);
    }
}
