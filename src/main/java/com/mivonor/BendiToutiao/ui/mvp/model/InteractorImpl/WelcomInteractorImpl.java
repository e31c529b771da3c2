/*
 * Runs the requests the welcome screen makes at startup: an ad lookup, the channel list with
 * weather, and an app-open call. Each method builds an Api object around an anonymous
 * HttpOnNextListener, sets the caller's parameter map and hands it to the HttpManager singleton's
 * doHttpDeal. getAppchannelList reports nothing to a caller; instead it stores the channel order
 * and the weather as JSON through the DBManager singleton on a separate thread. The class holds no
 * state, so the three calls are independent.
 */
package com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.api.AppChanneListApi;
import com.mivonor.BendiToutiao.model.entity.api.GetAdInfoApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestOpenAppApi;
import com.mivonor.BendiToutiao.model.entity.result.AdInfoResult;
import com.mivonor.BendiToutiao.model.entity.ChannelResult;
import com.mivonor.BendiToutiao.model.entity.ChannelResult.ChannelModel;
import com.mivonor.BendiToutiao.model.entity.result.OpenAppDataResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.WelcomInteractor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Desc:     欢迎界面实现类
 */

public class WelcomInteractorImpl implements WelcomInteractor {

    @Override
    public void getAdInfo(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<AdInfoResult> adListener) {
        // A null reply reaches neither Success nor failed, so the caller hears nothing in that
        // case.
        GetAdInfoApi getAdInfoApi = new GetAdInfoApi(new HttpOnNextListener<AdInfoResult>() {
            @Override
            public void onNext(AdInfoResult adInfoResult) {
                if (adInfoResult != null)
                {
                    adListener.Success(adInfoResult);
                }
            }

            // Unlike OpenAppRequest, super.onError is not called here; the caller is told through
            // failed() alone.
            @Override
            public void onError(Throwable e) {
                adListener.failed();
            }
        }, appCompatActivity);
        getAdInfoApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(getAdInfoApi);
    }

    @Override
    public void getAppchannelList(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity) {
        AppChanneListApi appChanneListApi = new AppChanneListApi(new HttpOnNextListener<ChannelResult>() {
            @Override
            public void onNext(final ChannelResult channelResult) {
                // The JSON and database work runs on a new thread rather than inside onNext
                // itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply saves nothing, leaving the stored channels and weather as
                        // they were.
                        if (channelResult != null)
                        {
                            // Both defaults are built every time but are stored only when neither
                            // the server nor the store supplies any channel.
                            ChannelModel cm1 = new ChannelModel(1,"本地");
                            ChannelModel cm2 = new ChannelModel(2,"全国");

                            ArrayList<ChannelModel> cmListServer = new ArrayList<ChannelModel>();
                            //首先判断是否有接口数据
                            if (channelResult.getResult_data() != null && channelResult.getResult_data().size()>0)
                            {
                                cmListServer = channelResult.getResult_data();
                            }else {
                                // When the server sends no channels, the saved order is used below.
                                // Two defaults with ids 1 and 2 are used only when nothing is saved.
                            }

                            //第二种情况判断本地数据是否为空
                            ArrayList<ChannelModel> cmListLocal = new ArrayList<ChannelModel>();
                            String channeOrderedlListStr;
                            // Sources are tried in order: the server list if it is non-empty, then
                            // the stored order, then the two defaults. A reply with three channels
                            // is saved as those three, while an empty reply with nothing stored
                            // saves [1, 2].
                            if (cmListServer != null && cmListServer.size()>0)
                            {
                                cmListLocal = cmListServer;
                            }else {
                                channeOrderedlListStr =DBManager.getInstance(LocalNewsApplication.appContext).getChannelOrderedListStr();
                                Gson gson = new Gson();
                                // The TypeToken carries the generic List type so that Gson can
                                // build ChannelModel items rather than untyped maps.
                                cmListLocal = gson.fromJson(channeOrderedlListStr,new TypeToken<List<ChannelModel>>(){}.getType());
                                // A stored string that parses to null or to an empty list falls
                                // back to the defaults.
                                if (cmListLocal == null || cmListLocal.size() == 0)
                                {
                                    cmListLocal = new ArrayList<ChannelModel>();
                                    cmListLocal.add(cm1);
                                    cmListLocal.add(cm2);
                                }
                            }

                            //把数据存在本地
                            DBManager.getInstance(LocalNewsApplication.appContext).setChannelOrderedListStr(new Gson().toJson(cmListLocal));
                            //把天气信息存在本地
                            DBManager.getInstance(LocalNewsApplication.appContext).setWeatherData(new Gson().toJson(channelResult.getWeather()));
                        }
                    }
                }).start();
            }

            // This call has no listener, so a failed request leaves the stored channel list and
            // weather unchanged.
            @Override
            public void onError(Throwable e) {

            }
        }, appCompatActivity);

        appChanneListApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(appChanneListApi);
    }

    @Override
    public void OpenAppRequest(Map<String, String> requestParams, RxAppCompatActivity appCompatActivity, final IInteractor.CommLinstener<OpenAppDataResult> openListener) {
        // The app-open reply is forwarded unchanged; errors run the base onError and then reach
        // the caller through failed().
        RequestOpenAppApi requestOpenAppApi = new RequestOpenAppApi(new HttpOnNextListener<OpenAppDataResult>() {
            @Override
            public void onNext(OpenAppDataResult o) {
                openListener.Success(o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                openListener.failed();
            }
        },appCompatActivity);

        requestOpenAppApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestOpenAppApi);
    }
}
