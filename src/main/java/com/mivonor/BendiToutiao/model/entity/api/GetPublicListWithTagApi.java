/*
 * Requests a public list filtered by the request_params map. The whole map goes to
 * HttpService.requestPublicListWithTag when the base request class asks for the observable.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

public class GetPublicListWithTagApi extends BaseApi {
    Map<String, String> request_params;

    public GetPublicListWithTagApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    /**
     * The map is forwarded unchanged, so every filter key has to be in it before this runs.
     */
    @Override
    public Observable getObservable(HttpService httpService) {

        return httpService.requestPublicListWithTag(request_params);
    }

    public Map<String, String> getRequest_params() {
        return request_params;
    }

    public void setRequest_params(Map<String, String> request_params) {
        this.request_params = request_params;
    }
}
