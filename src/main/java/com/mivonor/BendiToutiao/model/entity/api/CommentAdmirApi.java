/*
 * Builds the like-a-comment request from a caller-supplied map that getObservable forwards without
 * change to HttpService.requestCommentDianZan.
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
 * Appcomment/commentAdmire: likes a comment, answered as CommentAdmirResult.
 */
public class CommentAdmirApi extends BaseApi {
    Map<String, String> requestParams;

    public CommentAdmirApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
        // Points this request at HttpValue.HOST_COMMENT; without this call the request would go to
        // whatever base url BaseApi sets by default, as it does for the other requests here.
        setBaseUrl(HttpValue.HOST_COMMENT);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.requestCommentDianZan(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
