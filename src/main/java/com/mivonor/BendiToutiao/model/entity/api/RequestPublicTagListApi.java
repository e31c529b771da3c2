package com.mivonor.BendiToutiao.model.entity.api;

import com.mivonor.BendiToutiao.retrofit_rx.Api.BaseApi;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpService;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

import rx.Observable;

/**
 * The public accounts by tag. Without a tag_id it asks Publicaccount/list for the tags and the
 * default tag's accounts (TagMapsResult); with a tag_id it asks Publicaccount/listInTag for that
 * tag's accounts (PublicListWithTagResult), as the two listeners its caller passes expect.
 */
public class RequestPublicTagListApi extends BaseApi {
    Map<String, String> requestParams;

    public RequestPublicTagListApi(HttpOnNextListener onNextListener, RxAppCompatActivity appCompatActivity) {
        super(onNextListener, appCompatActivity);
    }

    @Override
    public Observable getObservable(HttpService httpService) {
        if (requestParams != null && requestParams.containsKey("tag_id")) {
            return httpService.requestPublicListWithTag(requestParams);
        }
        return httpService.requestPublicTagLists(requestParams);
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }
}
