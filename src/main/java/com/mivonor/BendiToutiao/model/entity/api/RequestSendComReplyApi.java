/*
 * Sends a comment reply, built from the requetParams map, through
 * HttpService.requestSendCommentReply.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

public class RequestSendComReplyApi extends BaseApi {
    Map<String, String> requetParams;

    public RequestSendComReplyApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);

        // Switches this request to the HttpValue.HOST_COMMENT base URL, so the reply call is
        // resolved against that host rather than the default one.
        setBaseUrl(HttpValue.HOST_COMMENT);
    }

    /**
     * requetParams is read here, so setRequetParams must run before the observable is built.
     */
    @Override
    public Observable getObservable(HttpService httpService) {

        return httpService.requestSendCommentReply(requetParams);
    }

    public Map<String, String> getRequetParams() {
        return requetParams;
    }

    public void setRequetParams(Map<String, String> requetParams) {
        this.requetParams = requetParams;
    }
}
