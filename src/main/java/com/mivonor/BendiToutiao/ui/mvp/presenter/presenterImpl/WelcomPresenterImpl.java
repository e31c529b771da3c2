/*
 * Drives the welcome screen. initPresenter builds the interactor and requests the app channel
 * list, and loadAdGoto then branches on DBManager's first-load flag. A first launch routes to the
 * guide page. Later launches fetch ad info and, when location is allowed, load the region list
 * from the cache helper or the network on an io thread. Both ad callbacks end in
 * stopLocationAndGetOutSideId, whose 3-second timer stops location and opens the main page unless
 * stopGotoPager cancels it first.
 */
package com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;

import com.mivonor.BendiToutiao.base.BasePresenter;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.interf.MapService;
import com.mivonor.BendiToutiao.model.entity.api.RequestRegionsListApi;
import com.mivonor.BendiToutiao.model.entity.result.AdInfoResult;
import com.mivonor.BendiToutiao.model.entity.result.ProvinceModel;
import com.mivonor.BendiToutiao.model.entity.result.RegionListResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.ui.activity.WelcomActivity;
import com.mivonor.BendiToutiao.ui.mvp.WelcomContract;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.WelcomInteractorImpl;
import com.mivonor.BendiToutiao.ui.mvp.model.WelcomInteractor;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WelcomPresenterImpl extends BasePresenter<WelcomContract.WelcomView> implements WelcomContract.WelcomPresenter {

    private Subscription subscribe;
    private WelcomInteractor mInteractor;
    /**
     * Created only in loadNotFirstLaunch's location-allowed branch, on the io thread.
     * regionListListener reads the regions cache through it, and detachView checks it for null
     * because other paths never create it.
     */
    private SimpleCacheHelper mCacheHelper;
    /**
     * Starts as an empty list, so Utils.requestRegions gets a non-null list even when neither the
     * cache nor the server supplies provinces. Each successful parse or response replaces the
     * whole list.
     */
    private List<ProvinceModel> provinceModels = new ArrayList<>();
    /**
     * Holds the pending navigation timer so stopGotoPager can cancel it. Each call to
     * stopLocationAndGetOutSideId overwrites it, leaving only the latest timer cancelable.
     */
    private Subscription subscribeGoto;

    public WelcomPresenterImpl(Context context, WelcomContract.WelcomView mView) {
        super(context, mView);

    }

    /**
     * The interactor must exist before getAppchannelList runs, since that call and the later
     * getAdinfo both go through mInteractor.
     */
    @Override
    protected void initPresenter() {
        mInteractor = new WelcomInteractorImpl();
        getAppchannelList();
    }



    @Override
    public void loadAdGoto() {
        if (DBManager.getInstance(mContext).isFirstLoad()) {
            firstLoad();
        } else {
            //动态获取广告界面信息
            loadNotFirstLaunch();
        }
    }


    @Override
    public void clearPrefferenceOnUpdate(Context mContext) {
        Utils.clearPrefferenceOnUpdate(mContext);
    }

    @Override
    public void stopGotoPager() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        if (subscribeGoto != null && !subscribeGoto.isUnsubscribed()) {
            subscribeGoto.unsubscribe();
        }
    }


    @Override
    public void stopLocationAndGetOutSideId() {
        // Observable.timer fires once after 3 seconds on RxJava's computation scheduler. The error
        // action also routes to the main page, so a failed timer still leaves the welcome screen.
        subscribeGoto = Observable.timer(3L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Location is stopped only when the stored setting is exactly "Y", the same gate
                // loadNotFirstLaunch uses before loading regions.
                if ("Y".equals(DBManager.getInstance(mContext).getAllowLocation())) {
                    MapService.getInstance().stopLocation();
                }
                if (mView != null) {
                    mView.gotoGuidOrMainActivity(WelcomActivity.MAIN_PAGETYPE);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mView != null) {
                    mView.gotoGuidOrMainActivity(WelcomActivity.MAIN_PAGETYPE);
                }
            }
        });
    }


    /**
     * 第一次加载，显示引导页面
     */
    private void firstLoad() {
        //获取渠道名称，跳转指引页
        Utils.getChannelName(mContext);

        // GUIDE_PAGETYPE is passed only on first launch; every other path in this class passes
        // MAIN_PAGETYPE.
        if (mView != null) {
            mView.gotoGuidOrMainActivity(WelcomActivity.GUIDE_PAGETYPE);
        }
        mView.skip_btnSetVisiable(View.GONE);
    }

    /**
     * 不是第一次加载，显示加载界面
     */
    private void loadNotFirstLaunch() {

        String time = DBManager.getInstance(mContext).getWelcomePicUpdateTime();
        // A missing or empty timestamp is seeded with the current time, both in storage and
        // locally, so Long.parseLong below gets digits. A stored non-numeric value would still
        // make it throw NumberFormatException.
        if (time == null || "".equals(time)) {
            DBManager.getInstance(mContext).setWelcomePicUpdateTime(String.valueOf(System.currentTimeMillis()));
            time = String.valueOf(System.currentTimeMillis());
        }
        long timeS = System.currentTimeMillis() - Long.parseLong(time);
        // Starts the ad request before the region work. Its success and failure callbacks both
        // schedule the move to the main page.
        getAdinfo();

        //重置播放控制策略
        DBManager.getInstance(mContext).setAllowVideoPlay("");
        // The location flag is read on the calling thread when Observable.just is built.
        // subscribeOn(Schedulers.io()) moves only the callback, with its cache read and Gson
        // parse, onto an io thread.
        Observable.just(Boolean.valueOf("Y".equals(DBManager.getInstance(mContext).getAllowLocation()))).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    mCacheHelper = new SimpleCacheHelper(mContext, "address", calback);
                    String jsonStr = mCacheHelper.getCacheData();
                    //如果第一次获取不到
                    Logger.d("4.3region", "cachejsonStrprovinceModels=" + String.valueOf(jsonStr));
                    // A null cache result means nothing has been stored, so the server is asked.
                    // Otherwise the cached JSON is parsed, a null parse keeps the current list,
                    // and regions are pushed to Utils.
                    if (jsonStr == null) {
                        requestRegions();
                    } else {
                        List<ProvinceModel> mLists = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
                        }.getType());
                        if (mLists != null) {
                            provinceModels = mLists;
                        }
                        Utils.requestRegions(mContext, provinceModels);
                    }
                }
            }
        });


    }


    /**
     * Calls super first, then unregisters the cache helper's network receiver when the location
     * branch created one.
     */
    @Override
    public void detachView() {
        super.detachView();

        if (mCacheHelper != null) {
            mCacheHelper.unRegisterNetWorkReceiver();
        }

    }

    //请求地区列表
    public void requestRegions() {
        // Sends country_id "1" and the stored user id under both user_id and uid, with no progress
        // display. mContext must be an RxAppCompatActivity or the cast throws ClassCastException.
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("country_id", "1");
        request_params.put("user_id", DBManager.getInstance(mContext).getUserId());
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());
        RequestRegionsListApi requestRegionsListApi = new RequestRegionsListApi(regionListListener, (RxAppCompatActivity) mContext);
        requestRegionsListApi.setRequestParams(request_params);
        requestRegionsListApi.setShowProgress(false);
        HttpManager.getInstance().doHttpDeal(requestRegionsListApi);
    }

    /**
     * A null result falls back to the regions.txt cache and then calls Utils.requestRegions. A
     * result with a non-empty province list replaces the list, writes it to the cache and calls
     * Utils.requestRegions. A non-null result with a null or empty province list does nothing at
     * all.
     */
    HttpOnNextListener<RegionListResult> regionListListener = new HttpOnNextListener<RegionListResult>() {
        @Override
        public void onNext(RegionListResult regionListResult) {
            if (regionListResult == null) {
                String jsonStr = mCacheHelper.loadCacheData(mContext, "regions.txt");//获取缓存数据
                if (jsonStr != null) {
                    List<ProvinceModel> mLists = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
                    }.getType());
                    if (mLists != null) {
                        provinceModels = mLists;
                    }
                }
                Logger.d("4.3region", "regionListResult=null" + "provinceModels=" + String.valueOf(provinceModels));
                Utils.requestRegions(mContext, provinceModels);
            } else if (regionListResult != null && regionListResult.getProvince() != null && regionListResult.getProvince().size() != 0) {
                provinceModels = regionListResult.getProvince();
                mCacheHelper.putDataToCache(new Gson().toJson(regionListResult.getProvince()), 2);
                Logger.d("4.3region", "update cacheprovinceModels=" + regionListResult.getProvince());
                Utils.requestRegions(mContext, provinceModels);
            }
        }

        // On a failed request the regions.txt cache is parsed when present. Utils.requestRegions
        // is then called even with no cache, for example with the list still empty.
        @Override
        public void onError(Throwable e) {
            String jsonStr = mCacheHelper.loadCacheData(mContext, "regions.txt");//获取缓存数据
            if (jsonStr != null) {
                List<ProvinceModel> mLists = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
                }.getType());
                if (mLists != null) {
                    provinceModels = mLists;
                }
            }

            Utils.requestRegions(mContext, provinceModels);

        }

    };

    SimpleCacheHelper.RefreshCallback calback = new SimpleCacheHelper.RefreshCallback() {
        @Override
        public void onRefresh() {
        }
    };

    /**
     * Requests ad info with equipment_type "1", old_version "1" and the channel name. mView must
     * be an RxAppCompatActivity or the cast throws ClassCastException.
     */
    public void getAdinfo() {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("equipment_type", "1");
        requestParams.put("old_version", "1");
        requestParams.put("channel", Utils.getChannelName(mContext));
        mInteractor.getAdInfo(requestParams, (RxAppCompatActivity) mView, new IInteractor.CommLinstener<AdInfoResult>() {
            @Override
            public void Success(AdInfoResult adInfoResult) {
                String linkurl = adInfoResult.getLinkurl();
                String newsPicUrl = adInfoResult.getNews_pic_url();
                String title = adInfoResult.getTitle();
                // The picture is shown only for a non-empty URL, yet the URL is stored below even
                // when empty.
                if (!Utils.isEmpty(newsPicUrl)) {
                    mView.LoadAdImg(newsPicUrl);
                }

                DBManager.getInstance(mContext).setWelcomePic(newsPicUrl);
                // The click target is set only when this is not a first load and the link is
                // non-empty.
                if (!DBManager.getInstance(mContext).isFirstLoad() && !Utils.isEmpty(linkurl)) {
                    mView.adImageSetOnclick(linkurl, title);
                }
                stopLocationAndGetOutSideId();
            }

            @Override
            public void failed() {
                stopLocationAndGetOutSideId();
            }
        });

    }

    /**
     * Uses the same parameters as getAdinfo. The interactor handles the response, since no
     * listener is passed here.
     */
    public void getAppchannelList() {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("equipment_type", "1");
        requestParams.put("old_version", "1");
        requestParams.put("channel", Utils.getChannelName(mContext));
        mInteractor.getAppchannelList(requestParams, (RxAppCompatActivity) mView);
    }
}
