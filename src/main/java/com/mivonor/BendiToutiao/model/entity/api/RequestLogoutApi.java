/*
 * Logout request that passes its parameter map to HttpService.requestLogout.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseLoginAbout;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

public class RequestLogoutApi extends BaseLoginAbout {
    /**
     * This field shadows the inherited requestParams. The overridden setter writes here and
     * getObservable reads here, and the parent's setter is never called.
     */
    Map<String, String> requestParams;

    public RequestLogoutApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }
    @Override
    public Observable getObservable(HttpService httpService) {

        return httpService.requestLogout(requestParams);
    }

    @Override
    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams=requestParams;
    }
}
