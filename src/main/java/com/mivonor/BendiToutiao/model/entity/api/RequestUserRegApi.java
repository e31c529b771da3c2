/*
 * User registration request that sends the parameter map held by the parent to
 * HttpService.requestUserRegister.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseLoginAbout;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

public class RequestUserRegApi extends BaseLoginAbout {
    public RequestUserRegApi(HttpOnNextListener onNextListener, RxAppCompatActivity
            rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }
    /**
     * Reads the inherited requestParams, filled by the setter below, which only delegates to the
     * parent. Call it before the observable is built.
     */
    @Override
    public Observable getObservable(HttpService httpService) {

        return httpService.requestUserRegister(requestParams);
    }

    @Override
    public void setRequestParams(Map<String, String> requestParams) {
        super.setRequestParams(requestParams);
    }
}
