/*
 * Runs the splash screen. It decides whether to show a first-run guide image, a picture ad from
 * the server or an InMobi native ad, and then opens the main page. onCreate asks for missing
 * runtime permissions and, except on first load, posts the ad request. The permission path and
 * each ad outcome end in closeSelf, which schedules startNewPage three seconds later. A single
 * main-thread Handler owns every delayed step, so removing its callbacks cancels all pending
 * navigation, while mIsLoadingThirdAdvertise makes a timer that fires during an InMobi load do
 * nothing.
 */
package com.mivonor.BendiToutiao.rebuild.module.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.AdInfoResult;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.sqlite.SQLiteManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.TimeUtils;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.utils.Utils;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Appended to HttpValue.HOST_BIG to form the request url, and also passed on its own as the
     * third argument of OkHttpManager.post.
     */
    private static final String AD_URL = "APP/splash";

    /**
     * Delay in milliseconds between each closeSelf call and the jump to the main page.
     */
    private static final int SHOW_TIME = 3000;
    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult treats any other code
     * as not granted.
     */
    private static final int PERMISSION = 1000;
    // InMobi placement id
    private static final long INMOBI_PLACEMENT_ID = 0L;
    // 获取广告返回
    private AdInfoResult mResult;
    // 广告图
    private ImageView mAdvertiseImageView;
    // 第三方广告
    private FrameLayout mThirdContainer;
    /**
     * Created in onCreate on the main thread, so its runnables run on the main thread; the image
     * loader relies on this to set bitmaps from its background thread.
     */
    private Handler mHandler;
    // first load
    private boolean mIsFirstLoad;
    // whether the page has been resumed before
    private boolean mHasResumed;
    // whether the permission dialog has just returned its result
    private boolean mPermissionResultReturned;
    // Inmobi ad native
    private InMobiNative mInmobiAd;
    // Whether is requesting third ad
    private boolean mIsLoadingThirdAdvertise;
    // jql url
    private String mJqlUrl;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
     * Activity, so it is added only then; a null context does nothing.
     */
    public static void launch(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, SplashActivity.class);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing when not the task root means the splash only runs as the first activity of its
        // task, and a relaunch into an existing task just returns to that task.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);

            // The page view id read here is attached to every click and exposure event this
            // activity sends.
            mPvId = StatisticsUtils.getPvId(this);
            mAdvertiseImageView = (ImageView) findViewById(R.id.splash_advertise);
            mThirdContainer = (FrameLayout) findViewById(R.id.splash_third_advertise);
            mResult = null;
            mIsLoadingThirdAdvertise = false;
            mHandler = new Handler() ;
            TimeUtils.getServerTime();
            this.setSwipeBackEnable(false);
            // On first load closeSelf never schedules anything, so the guide image stays until the
            // user taps it and moves to the location switch page.
            mIsFirstLoad = DBManager.getInstance().isFirstLoad();
            // On later launches with all permissions already granted, or below Android M, this
            // already starts the three-second timer while the ad request is still in flight.
            checkPermission();

            if (mIsFirstLoad) {
                mAdvertiseImageView.setImageResource(R.drawable.default_guide);
                findViewById(R.id.splash_skip).setVisibility(View.GONE);
                findViewById(R.id.splash_logo).setVisibility(View.GONE);
                mAdvertiseImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocationSwitchActivity.launcher(SplashActivity.this, LocationSwitchActivity.InnerTypeOfWelcome, false);
                    }
                });
            } else {
                findViewById(R.id.splash_skip).setOnClickListener(this);
                mAdvertiseImageView.setOnClickListener(this);
                getAdvertise();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_advertise:
                // A tap only counts once a result with a link has arrived; it cancels pending
                // timers so the main page is not opened behind the web view, and finishes the
                // splash instead.
                if (mResult != null && StringUtils.isNotEmpty(mResult.getLinkurl())) {
                    mHandler.removeCallbacksAndMessages(null);
                    WebViewActivity.launch(this, mResult.getTitle(), mResult.getLinkurl(), null, 1);
                    // send statistics click ad
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("ac", "click");
                    maps.put("nc", "广告");
                    maps.put("tid", mResult.getLinkurl());
                    maps.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(maps);
                    finish();
                }
                break;
            // Skipping opens the main page at once, cancelling every pending timer on the way.
            case R.id.splash_skip:
                startNewPage();
            default:
                break;
        }
    }

    /**
     * start new page
     */
    private void startNewPage() {
        // Clearing the handler first keeps any other scheduled runnable from starting the main
        // page a second time.
        mHandler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, MainFragmentActivity.class));
        finish();
    }

    // get ad info
    private void getAdvertise() {
        ArrayMap<String ,String> params = new ArrayMap<>();
        params.put("equipment_type", "1");
        params.put("old_version", "1");
        params.put("channel", Utils.getChannelName());
        // On failure with a network available it falls back to the InMobi ad; with no network it
        // only waits out the timer.
        OkHttpManager.post(HttpValue.HOST_BIG + AD_URL, params, AD_URL, new JsonCallback<AdInfoResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                    showThirdAd();
                } else {
                    closeSelf();
                }
            }

            @Override
            public void onResponse(AdInfoResult response) {
                mResult = response;
                if (mResult == null) {
                   closeSelf();
                } else {
                    mJqlUrl = mResult.getJqt_url();
                    // ad_disabled holds numeric flags: 1 turns off the fallback splash ad, and 2
                    // and 3 are cached as the feed and detail close flags. For example [1, 3]
                    // stores feed false and detail true, and sets disableFlashAd.
                    boolean disableFlashAd = false;
                    List<Integer> adDisabled = mResult.getAd_disabled();
                    if (adDisabled != null && adDisabled.size() > 0) {
                        // cache ad close flags
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>(
                                "feed_ad_close", adDisabled.contains(2)), null);
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>(
                                "detail_ad_close", adDisabled.contains(3)), null);
                        disableFlashAd = adDisabled.contains(1);
                    } else {
                        // An absent or empty list resets both cached flags to false.
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>(
                                "feed_ad_close", false), null);
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>(
                                "detail_ad_close", false), null);
                    }

                    // A picture url wins over everything else. Without one, the InMobi ad is tried
                    // unless flag 1 turned it off, in which case only the timer remains; with [1,
                    // 3] and no picture url, closeSelf runs.
                    if (StringUtils.isNotEmpty(response.getNews_pic_url())) {
                        setAdvertise(response.getNews_pic_url());
                    } else if (!disableFlashAd) {
                        showThirdAd();
                    } else {
                        closeSelf();
                    }
                }
            }
        });
    }

    // process picture ad
    private void setAdvertise(String url) {
        // Runs the lookup off the main thread and posts each bitmap back through mHandler, since
        // views may only be touched on the main thread.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // A bitmap already stored for this url is shown directly. Otherwise Fresco first
                // fetches the picture into its disk cache; the cached file is then decoded and
                // saved under the url so a later getBitmap(url) can return it.
                final Bitmap bitmap = StorageUtils.getBitmap(url);
                if (bitmap == null) {
                    // need call fresco prefetch method to save picture disk cache
                    // and get disk cache saving bitmap and show it
                    FrescoManager.prefetchToDiskCache(url, new BaseRequestListener(){
                        @Override
                        public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                            super.onRequestSuccess(request, requestId, isPrefetch);
                            final String cacheFilePath = FrescoManager.getCacheFilePath(url);
                            final Bitmap cacheBitmap = BitmapFactory.decodeFile(cacheFilePath);
                            StorageUtils.saveBitmap(cacheBitmap, url);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdvertiseImageView.setImageBitmap(cacheBitmap);
                                }
                            });
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdvertiseImageView.setImageBitmap(bitmap);
                        }
                    });
                }

                // send statistics
                statisticsAdExpo(mResult.getLinkurl());
                return null;
            }
        }.execute();
    }

    /**
     * check permission
     */
    private void checkPermission() {
        // Runtime permissions exist only from Android M; below it nothing is requested and
        // closeSelf runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackedPermission = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.CAMERA);
            }

            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.RECORD_AUDIO);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }


            // Missing permissions are requested together in one dialog, and the answer arrives in
            // onRequestPermissionsResult, which then calls closeSelf.
            if (lackedPermission.size() > 0) {
                String[] requestArray = new String[lackedPermission.size()];
                lackedPermission.toArray(requestArray);
                // if not has permission, request permission
                requestPermissions(requestArray, PERMISSION);
            } else {
                closeSelf();
            }
        } else {
            closeSelf();
        }
    }

    /**
     * An empty result array, which Android delivers when the request is cancelled, counts as not
     * granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Marking the result lets the onResume that follows the dialog skip its jump to the main
        // page.
        mPermissionResultReturned = true;

        // Denied permissions only produce a toast; the splash goes on to closeSelf either way.
        if (requestCode != PERMISSION || !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(this, R.string.permission_not_auth, Toast.LENGTH_LONG).show();
        }
        closeSelf();
    }

    /**
     * Each call posts its own delayed runnable, so several may be pending. The first one to fire
     * while no third-party ad is loading opens the main page, and startNewPage then clears the
     * rest.
     */
    private void closeSelf() {
        if (!mIsFirstLoad) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mIsLoadingThirdAdvertise) {
                        // close splash activity
                        startNewPage();
                    }
                }
            }, SHOW_TIME);
        }
    }

    // show third ad
    private void showThirdAd() {
        // Set before the InMobi load, so a timer already pending, such as the one from the
        // permission check, fires without leaving the page while InMobi is working.
        mIsLoadingThirdAdvertise = true;
        mThirdContainer.setVisibility(View.VISIBLE);
        mAdvertiseImageView.setVisibility(View.GONE);
        showInmobiAd();
    }

    /**
     * show inmobi ad
     */
    private void showInmobiAd() {
        // send statistics
        statisticsAdExpo("inmobi");

        // Starts the three-second fallback before the load. Because of the flag set in
        // showThirdAd, it does nothing if it fires before a load callback clears the flag.
        closeSelf();

        mInmobiAd = new InMobiNative(SplashActivity.this, INMOBI_PLACEMENT_ID, mInMobiListener);
        mInmobiAd.load();
    }

    /**
     * inmobi ad listener
     */
    private InMobiNative.NativeAdListener mInMobiListener = new InMobiNative.NativeAdListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
            // The ad's primary view, sized to the screen width, goes into the container that
            // showThirdAd made visible.
            mThirdContainer.addView(inMobiNative.getPrimaryViewOfWidth(SplashActivity.this
                    , new View(getApplicationContext())
                    , mThirdContainer
                    , ScreenUtils.getScreenWidth()));

            // remove handler
            mHandler.removeCallbacksAndMessages(null);

            // With the older timers already cleared, clearing the flag and calling closeSelf gives
            // the loaded ad a full three seconds on screen.
            mIsLoadingThirdAdvertise = false;

            closeSelf();
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // On failure the picture from mJqlUrl, if the response supplied one, is shown in the
            // image view instead. closeSelf then schedules the exit, though a timer posted earlier
            // may still fire first.
            mIsLoadingThirdAdvertise = false;

            if (StringUtils.isNotEmpty(mJqlUrl)) {
                mAdvertiseImageView.setVisibility(View.VISIBLE);
                setAdvertise(mJqlUrl);
            }

            closeSelf();
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {

        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

        }

        @Override
        public void onAdImpressed(@NonNull InMobiNative inMobiNative) {

        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            // A click on the InMobi ad cancels every pending timer, so the splash stays in place
            // instead of moving to the main page.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {

        }

        @Override
        public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "100";
        // Any resume after the first one, outside first load and other than the return from the
        // permission dialog, goes straight to the main page.
        if (mHasResumed && !mIsFirstLoad && !mPermissionResultReturned) {
            // resumed again, close page directly
            startNewPage();
        }
        // Cleared on every resume, so only the one resume right after the dialog is excused.
        mPermissionResultReturned = false;

        mHasResumed = true;
    }

    /**
     * Exposure events carry the ad link, or "inmobi" for the third-party ad, together with the
     * page view id.
     */
    private void statisticsAdExpo(String url) {
        // send statistics
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("ac", "expo");
        maps.put("nc", "广告");
        maps.put("tid", url);
        maps.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(maps);
    }

    /**
     * Left empty, so the back key does nothing while the splash is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume and onPause record the same page id, once as the current page and once as the
        // last page.
        StatisticsUtils.LAST_PAGE_ID = "100";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops a pending timer from starting the main page after the
        // activity is gone; the InMobi ad is released as well.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mInmobiAd != null) {
            mInmobiAd.destroy();
        }
    }
}
