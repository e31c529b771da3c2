/*
 * Third-party login request that sends the parameter map held by the parent to
 * HttpService.requestThirdLogin.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseLoginAbout;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

public class RequestThirdLoginApi extends BaseLoginAbout {

    public RequestThirdLoginApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    /**
     * Uses the inherited requestParams, which the overridden setter below fills only by delegating
     * to the parent. It must be set before the observable is built.
     */
    @Override
    public Observable getObservable(HttpService httpService) {

        return httpService.requestThirdLogin(requestParams);
    }

    @Override
    public void setRequestParams(Map<String, String> requestParams) {
        super.setRequestParams(requestParams);
    }
}
