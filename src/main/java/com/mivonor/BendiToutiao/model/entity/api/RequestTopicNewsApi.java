/*
 * Builds the topic-articles request: getObservable passes the caller's map to
 * HttpService.requestTopicNews, keeping BaseApi's base URL.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * topic/list: the articles of a topic, answered as TopicNewsRespResult.
 */
public class RequestTopicNewsApi extends BaseApi {
    /**
     * Null until setRequestParams is called; no defaults are added here.
     */
    Map<String, String> requestParams;

    public RequestTopicNewsApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        // Read at call time, so later edits to the same map made before this call are included.
        return httpService.requestTopicNews(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
