/*
 * Fetches comments from the comment host: the caller's map goes unchanged to
 * HttpService.requestCommentData each time getObservable runs.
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
 * Appcomment/listByNews: one page of an article's comments, answered as UserCommentResult.
 */
public class UserCommentApi extends BaseApi {
    Map<String, String> requestParams;

    public UserCommentApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
        // This is the same host as SendCommentApi, so both comment requests go to one server.
        setBaseUrl(HttpValue.HOST_COMMENT);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        // The field is read at call time, so the map set last is the one sent.
        return httpService.requestCommentData(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
