/*
 * Declares the splash screen's network calls, each taking a parameter map and an
 * RxAppCompatActivity.
 */
package com.mivonor.BendiToutiao.ui.mvp.model;

import com.mivonor.BendiToutiao.model.entity.result.AdInfoResult;
import com.mivonor.BendiToutiao.model.entity.result.OpenAppDataResult;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Map;

public interface WelcomInteractor extends IInteractor {

    void OpenAppRequest(Map<String, String> openMap, RxAppCompatActivity activity, CommLinstener<OpenAppDataResult> listener);

    void getAdInfo(Map<String, String> hashMap, RxAppCompatActivity mContext, CommLinstener<AdInfoResult> listener);

    /**
     * Unlike the other two calls, this one takes no listener, so no result reaches the caller
     * through this interface.
     */
    void getAppchannelList(Map<String,String> parameters, RxAppCompatActivity appCompatActivity);
}
