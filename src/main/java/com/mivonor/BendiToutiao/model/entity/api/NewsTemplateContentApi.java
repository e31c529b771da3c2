/*
 * Builds the request for an article's template content: the query map stored by setRequestParams
 * goes unchanged to HttpService.getNewsTemplateContent, sent to the news-detail host.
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
 * News/getnewsInfomation: an article's content for the news template, answered as NewsDetailResult.
 */
public class NewsTemplateContentApi extends BaseApi {
    Map<String, String> requestParams;

    public NewsTemplateContentApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
        // The host is fixed per instance here, so callers need not set it.
        setBaseUrl(HttpValue.HOST_NEWS_DETAIL);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.getNewsTemplateContent(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        // Stores the reference, not a copy, so edits to the map before the request is built still
        // apply.
        this.requestParams = requestParams;
    }
}
