/*
 * Builds the publish-options request on the circle host: the caller's map is handed unchanged to
 * HttpService.requestPublishWay when getObservable runs.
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
 * Circle/getPublishWay: the tags and hot topics offered when publishing, answered as PublishWayResult.
 */
public class RequestPublishWayApi extends BaseApi {
    Map<String, String> requestParams;

    public RequestPublishWayApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
        // The host is chosen once per instance, before any request, so callers only supply the
        // map.
        setBaseUrl(HttpValue.HOST_CIRCLE);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        // Returns the service's Observable directly; no filtering or mapping happens here.
        return httpService.requestPublishWay(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
