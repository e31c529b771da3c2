/*
 * Builds the in-article activity request: the stored parameter map goes unchanged to
 * HttpService.getActivityInList when getObservable is called.
 */
package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * Activityh5/activityInList: the activity shown in an article, answered as a single NewsList.
 */
public class GetActivityInListApi extends BaseApi {
    /**
     * Null until setRequestParams runs; the reference is stored, not copied, so edits the caller
     * makes to the map after setting it still reach the request.
     */
    Map<String, String> requestParams;

    public GetActivityInListApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        return httpService.getActivityInList(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
