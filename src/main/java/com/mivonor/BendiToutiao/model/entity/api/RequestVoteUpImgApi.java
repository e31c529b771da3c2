/*
 * Uploads a vote image by handing a ready-built OkHttp RequestBody to
 * HttpService.requestVoteUploadImage.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import okhttp3.RequestBody;

import rx.Observable;

public class RequestVoteUpImgApi extends BaseApi {
    RequestBody requestBody;

    public RequestVoteUpImgApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }
    /**
     * The body is passed through unchanged, so the caller must fully assemble its content and
     * media type through setRequestBody first.
     */
    @Override
    public Observable getObservable(HttpService httpService) {

        return httpService.requestVoteUploadImage(requestBody);
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }
}
