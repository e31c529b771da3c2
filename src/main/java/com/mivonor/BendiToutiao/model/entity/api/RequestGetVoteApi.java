/*
 * Builds the vote-info request: the map set by setRequestParams goes unchanged to
 * HttpService.requestGetVoteInfo, with no host override.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * article/vote: the vote of an article, answered as VoteModelResult.
 */
public class RequestGetVoteApi extends BaseApi {
    /**
     * Package-private and null until set; in this class only setRequestParams writes it.
     */
    Map<String, String> requestParams;

    public RequestGetVoteApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        // This must follow setRequestParams, or the service gets null.
        return httpService.requestGetVoteInfo(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
