/*
 * Onboarding screen that shows three full-screen guide images in a ViewPager. At the same time it
 * loads the region list from the server, falling back to a local cache. onCreate checks
 * permissions, builds the pages, starts the region request and registers the page listener, in
 * that order. Tapping the image on the last page marks the first load as done and hands off to the
 * location switch screen in welcome mode. The Handler does the same hand-off after stopping
 * location and closing the waiting dialog. The back key and back press do not close the screen.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.interf.MapService;
import com.mivonor.BendiToutiao.model.entity.result.ProvinceModel;
import com.mivonor.BendiToutiao.model.entity.RegionListResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.utils.PermissionCompatUtil;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuidePageActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener, SimpleCacheHelper.RefreshCallback {
    /**
     * One guide page per drawable. The array length sets the page count and which page counts as
     * last.
     */
    private final int[] mImgResId = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private ViewPager mViewPager;
    private List<View> mViews;
    private int currentIndex;
    /**
     * Latest ViewPager scroll state, stored by onPageScrollStateChanged and read in
     * onPageScrolled.
     */
    private int currentPageScrollStatus;

    /**
     * Starts empty so Utils.requestRegions still gets a list when neither the server nor the cache
     * supplies one.
     */
    private List<ProvinceModel> provinceModels = new ArrayList<>();
    private SimpleCacheHelper mCacheHelper = null;

    private static final int RequestCodeOfPermission = 1000;

    /**
     * On any message it stops location updates, opens the location switch screen in welcome mode,
     * closes the waiting dialog and finishes. The steps share one try, so an exception in one step
     * skips the steps after it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                MapService.getInstance().stopLocation();
                LocationSwitchActivity.launcher(GuidePageActivity.this, LocationSwitchActivity.InnerTypeOfWelcome, false);
                cancelWaittingDialog();
                finishDefault();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, GuidePageActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Swipe-back is turned off so a horizontal swipe turns a guide page instead of closing the
        // screen.
        mSwipeBackLayout.setEnableGesture(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        // The permission check runs before the views are built. Its outcome comes back in
        // onRequestPermissionsResult under RequestCodeOfPermission.
        PermissionCompatUtil.checkAllPermission(this, RequestCodeOfPermission, null);
        initView();
        initData();
        setListener();
    }

    private void initData() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View[] viewList = new View[mImgResId.length];
        ImageView[] mImgList = new ImageView[mImgResId.length];
        mViews = new ArrayList<>();
        for (int i = 0; i < mImgResId.length; i++) {
            // Every page is inflated from the same item layout with no parent; the adapter
            // attaches it to the pager later.
            viewList[i] = inflater.inflate(R.layout.item_guide_page, null);
            mImgList[i] = (ImageView) viewList[i].findViewById(R.id.img);
            mImgList[i].setImageResource(mImgResId[i]);
            mViews.add(viewList[i]);
        }

        // Only the last image reacts to taps; with three drawables that is index 2.
        mImgList[mImgResId.length - 1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastPageClick();
            }
        });

        GuidePageAdapter mAdapter = new GuidePageAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);

        // Cache helper under the key "address". It registers a network receiver that onDestroy
        // unregisters.
        mCacheHelper = new SimpleCacheHelper(mContext, "address", this);
        String jsonStr = null;
        Logger.d("4.3regionGuide", "jsonStr" + "provinceModels=" + jsonStr);
        if (jsonStr == null) {
            requestRegions();
        } else {
            List<ProvinceModel> cacheDatas = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
            }.getType());
            if (cacheDatas != null) {
                provinceModels = cacheDatas;
            }
            Utils.requestRegions(this, provinceModels);
        }
    }

    public void requestRegions() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("country_id", "1");
        request_params.put("user_id", DBManager.getInstance(mContext).getUserId());
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());
        OkHttpManager.post(HttpValue.HOST_BIG + "Appregion/list", request_params, this, new JsonCallback<RegionListResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure, the cached regions.txt JSON replaces the list if it exists and
                // parses to a non-null list. Either way the current provinceModels, which may
                // still be empty, goes on to Utils.requestRegions.
                String jsonStr = mCacheHelper.loadCacheData(mContext, "regions.txt");
                if (jsonStr != null) {
                    List<ProvinceModel> cacheDatas = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
                    }.getType());
                    if (cacheDatas != null) {
                        provinceModels = cacheDatas;
                    }
                }
                Utils.requestRegions(GuidePageActivity.this, provinceModels);
            }

            @Override
            public void onResponse(RegionListResult regionListResult) {
                // A null result takes the same cache fallback as a failed request.
                if (regionListResult == null) {
                    String jsonStr = mCacheHelper.loadCacheData(mContext, "regions.txt");
                    if (jsonStr != null) {
                        List<ProvinceModel> cacheDatas = new Gson().fromJson(jsonStr, new TypeToken<List<ProvinceModel>>() {
                        }.getType());
                        if (cacheDatas != null) {
                            provinceModels = cacheDatas;
                        }
                    }
                    Logger.d("4.3regionGuide", "regionListResult=" + "null" + "provinceModels=" + provinceModels);
                    Utils.requestRegions(GuidePageActivity.this, provinceModels);
                } else if (regionListResult != null && regionListResult.getProvince() != null && regionListResult.getProvince().size() != 0) {
                    provinceModels = regionListResult.getProvince();
                    mCacheHelper.putDataToCache(new Gson().toJson(regionListResult.getProvince()), 2);
                    Logger.d("4.3regionGuide", "update cache" + "provinceModels=" + regionListResult.getProvince());
                    Utils.requestRegions(GuidePageActivity.this, provinceModels);
                }
            }
        });
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        currentPageScrollStatus = arg0;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // When currentIndex is the last index and a drag has reached zero pixel offset, the stored
        // state is reset to idle.
        if (currentIndex == mViews.size() - 1) {
            if (arg2 == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
                currentPageScrollStatus = ViewPager.SCROLL_STATE_IDLE;
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * Adapter over views built once in initData. There is no recycling, and each position always
     * maps to the same view.
     */
    private class GuidePageAdapter extends PagerAdapter {

        private final List<View> mViews;

        public GuidePageAdapter(List<View> views) {
            this.mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view without discarding it. The view stays in mViews and is added again
            // when its page comes back.
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A toast appears when the request code differs or hasPermissionsGranted reports a denial.
        // Nothing is re-requested, and the guide keeps working.
        if (requestCode != RequestCodeOfPermission
                || !PermissionCompatUtil.hasPermissionsGranted(grantResults)) {
            Toast.makeText(this, R.string.permission_not_auth,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCacheHelper is created in initData during onCreate, so it is set by the time a normally
        // created screen is destroyed.
        mCacheHelper.unRegisterNetWorkReceiver();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, returns false without reaching super, so default key handling
        // does not close the guide.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {

    }

    private void lastPageClick() {
        // Ignores rapid repeat taps so the location screen is not launched twice.
        if (Utils.isNotFastClick()) {
            // Sets the first-loaded flag in DBManager before handing off to the location switch
            // screen.
            DBManager.getInstance(mContext).setFirstLoaded(true);
            LocationSwitchActivity.launcher(this, LocationSwitchActivity.InnerTypeOfWelcome, false);
            finishDefault();
        }
    }

    protected void cancelWaittingDialog() {
        try {
            // mWaitingDialog is inherited. It is cancelled only while showing, and any exception
            // is printed, not thrown.
            if (mWaitingDialog != null
                    && mWaitingDialog.isShowing()) {
                mWaitingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showWaitingDialog() {
        showWaitingDialog("加载中...");
    }

    protected void showWaitingDialog(String message) {
        try {
            // The returned dialog is stored back in the field so later cancel calls act on the one
            // now shown.
            mWaitingDialog = Utils.showWaitingDialog(mContext, mWaitingDialog, message);
            mWaitingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
