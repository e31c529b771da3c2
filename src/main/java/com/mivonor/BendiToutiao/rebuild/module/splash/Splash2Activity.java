/*
 * Shows a launch-screen advertisement for a short time and then finishes itself. onCreate requests
 * ad settings from the server and at once arms a two-second close timer. The response either loads
 * the server's image through a bitmap store and Fresco's disk cache, or falls back to an InMobi
 * native ad, which can in turn fall back to a backup image URL. Every path ends by posting a
 * delayed close through the one shared Handler, and mIsLoadingThirdAdvertise holds that close back
 * while the InMobi ad loads. The response also stores two ad-off flags keyed feed_ad_close and
 * detail_ad_close through SQLiteManager.
 */
package com.mivonor.BendiToutiao.rebuild.module.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.AdInfoResult;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.sqlite.SQLiteManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Splash2Activity extends BaseActivity implements View.OnClickListener
{
    private ImageView mAdvertiseImageView;
    /**
     * Server answer; it stays null until a non-null response arrives, and the image click handler
     * ignores taps while it is null or has no link.
     */
    private AdInfoResult mResult;
    /**
     * Created in onCreate on the main thread, so posted runnables, including those from the
     * background image task, run on the UI thread; removeCallbacksAndMessages(null) cancels every
     * pending close at once.
     */
    private Handler mHandler;
    /**
     * False until the first onResume, so only a later onResume finishes the splash.
     */
    private boolean mHasResumed;
    private FrameLayout mThirdContainer;
    /**
     * Delay in milliseconds before each posted close runs.
     */
    private static final int SHOW_TIME = 2000;
    private InMobiNative mInmobiAd;
    /**
     * Backup image URL from the response's jqt_url, used only when the InMobi ad fails to load.
     */
    private String mJqlUrl;
    /**
     * While true, a close timer that fires does nothing, so the splash waits for the InMobi load
     * to succeed or fail; both outcomes clear it and re-arm the timer.
     */
    private boolean mIsLoadingThirdAdvertise;
    private static final String AD_URL = "APP/splash";//开屏广告接口地址

    public static void launch(Context context)
    {
        if (context != null)
        {
            Intent intent = new Intent(context, Splash2Activity.class);
            // Starting an activity from a non-Activity context, such as an application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //stat
        mPvId = StatisticsUtils.getPvId(this);

        //view
        mAdvertiseImageView = (ImageView) findViewById(R.id.splash_advertise);
        mThirdContainer = (FrameLayout) findViewById(R.id.splash_third_advertise);

        mResult = null;
        mIsLoadingThirdAdvertise = false;

        mHandler = new Handler();

        // Swipe-back is off and onBackPressed is empty, so the page leaves only by timer, skip
        // button, ad click or a second resume.
        setSwipeBackEnable(false);
        findViewById(R.id.splash_skip).setOnClickListener(this);
        mAdvertiseImageView.setOnClickListener(this);


        //加载广告
        getAdvertise();

        //延迟2s后关闭页面
        closeSelf();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.splash_advertise:
                // Taps on the image do nothing until a response with a non-empty link has arrived.
                if (mResult == null || !StringUtils.isNotEmpty(mResult.getLinkurl()))
                {
                    return;
                }

                // Cancel every pending close first so the timer cannot finish the page while the
                // web view starts; the page then finishes itself after sending the click event.
                mHandler.removeCallbacksAndMessages(null);
                WebViewActivity.launch(this, mResult.getTitle(), mResult.getLinkurl(), null);

                //statistics
                Map<String, String> dot = new HashMap<String, String>();
                dot.put("ac", "click");
                dot.put("nc", "广告");
                dot.put("tid", mResult.getLinkurl());
                dot.put("pvid", mPvId);
                StatisticsUtils.sendStatisticsData(dot);

                finish();
                break;

            case R.id.splash_skip:
                startNewPage();
                break;

            default:
                break;
        }
    }

    /**
     * 显示首页
     */
    private void startNewPage()
    {
        // Clears every pending close before finishing, so no queued runnable runs finish again.
        mHandler.removeCallbacksAndMessages(null);

        finish();
    }

    /**
     * 获取开屏广告图
     */
    private void getAdvertise()
    {
        ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
        requestParams.put("equipment_type", "1");
        requestParams.put("old_version", "1");
        requestParams.put("channel", Utils.getChannelName());
        OkHttpManager.post(HttpValue.HOST_BIG + AD_URL, requestParams, AD_URL, new JsonCallback<AdInfoResult>()
        {
            @Override
            public void onFailure(int errorCode, @NonNull String errorMsg)
            {
                //展示第三方广告
                if (NetworkUtils.isNetworkAvailable(Splash2Activity.this))
                {
                    // Only with a network does a failed request fall back to the InMobi ad;
                    // offline, another two-second close is posted.
                    showThirdAd();
                }
                else
                {
                    closeSelf();
                }
            }

            @Override
            public void onResponse(AdInfoResult result)
            {
                mResult = result;
                if (mResult == null)
                {
                    // With a null body mResult stays null; the close posted in onCreate fires
                    // first, for example at 2000 ms against 2500 ms for one posted at 500 ms,
                    // since both use the same delay.
                    closeSelf();
                }
                else
                {
                    // Codes in ad_disabled: 2 turns feed ads off, 3 turns detail ads off, and 1
                    // stops the InMobi fallback here. For example [1, 3] stores
                    // feed_ad_close=false and detail_ad_close=true and sets adDisabled, so with no
                    // image URL the page just closes.
                    List<Integer> adOpen = mResult.getAd_disabled();
                    boolean adDisabled = false;
                    mJqlUrl = mResult.getJqt_url();

                    if (adOpen != null && adOpen.size() > 0)
                    {
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>("feed_ad_close", adOpen.contains(2)), null);
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>("detail_ad_close", adOpen.contains(3)), null);
                        adDisabled = adOpen.contains(1);
                    }
                    else
                    {
                        // An empty or missing list resets both flags to false, so a true stored
                        // earlier does not persist.
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>("feed_ad_close", false), null);
                        SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>("detail_ad_close", false), null);
                    }

                    // A server image wins over the InMobi fallback even when code 1 is present.
                    if (StringUtils.isNotEmpty(result.getNews_pic_url()))
                    {
                        setAdvertise(result.getNews_pic_url());
                    }
                    else if (!adDisabled)//展示第三方广告
                    {
                        showThirdAd();
                    }
                    else
                    {
                        closeSelf();
                    }
                }
            }
        });
    }

    /**
     * 设置广告
     *
     * @param url 图片地址
     */
    private void setAdvertise(final String url)
    {
        // The lookup runs on a worker thread: first the bitmap store in StorageUtils, otherwise a
        // Fresco prefetch to disk cache whose success decodes the cached file, stores the bitmap
        // and posts it to the image view.
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                //从内存获取
                final Bitmap bitmap = StorageUtils.getBitmap(url);
                if (bitmap == null)
                {
                    //内存中不存在，则下载存本地，并再次通过Fresco获取
                    FrescoManager.prefetchToDiskCache(url, new BaseRequestListener()
                    {
                        @Override
                        public void onRequestSuccess(ImageRequest imageRequest, String requestId, boolean isPrefetch)
                        {
                            super.onRequestSuccess(imageRequest, requestId, isPrefetch);

                            // Decoding from Fresco's cache file path happens only once the
                            // prefetch listener reports success.
                            String cachePath = FrescoManager.getCacheFilePath(url);
                            final Bitmap bitmap = BitmapFactory.decodeFile(cachePath);

                            //存入内存
                            StorageUtils.saveBitmap(bitmap, url);

                            //设置给SplashImageView
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mAdvertiseImageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    });

                }
                else
                {
                    // Bitmap found in the store; the view update is posted because this code runs
                    // on the task's worker thread.
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mAdvertiseImageView.setImageBitmap(bitmap);
                        }
                    });
                }

                //记录开屏广告的展示
                statisticsAdExpo(mResult.getLinkurl());

                return null;
            }
        }.execute();
    }

    /**
     * 开屏广告的展示
     */
    private void statisticsAdExpo(String tid)
    {
        //statistics
        Map<String, String> dot = new HashMap<String, String>();
        // Exposure event; tid is the ad link for server images or the literal inmobi for the
        // third-party ad.
        dot.put("ac", "expo");
        dot.put("nc", "广告");
        dot.put("tid", tid);
        dot.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(dot);
    }

    /**
     * 关闭页面
     */
    private void closeSelf()
    {
        // Several paths call this, so more than one close can be pending; the first to run with
        // the loading flag clear finishes the page, and startNewPage cancels the rest.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!mIsLoadingThirdAdvertise)
                {
                    startNewPage();
                }
            }
        }, SHOW_TIME);
    }

    /**
     * 显示三方的广告
     */
    private void showThirdAd()
    {
        // Set before loading so a close timer that fires mid-load is ignored.
        mIsLoadingThirdAdvertise = true;
        // The InMobi container replaces the image view on screen.
        mThirdContainer.setVisibility(View.VISIBLE);
        mAdvertiseImageView.setVisibility(View.GONE);

        //展示广告
        showInmobiAd();
    }

    private void showInmobiAd()
    {
        statisticsAdExpo("inmobi");
        // Drop the closes posted so far and arm a fresh one; with the loading flag set it does
        // nothing if it fires before the ad loads, and the load callbacks re-arm it.
        mHandler.removeCallbacksAndMessages(null);
        closeSelf();
        mInmobiAd = new InMobiNative(this, 1508535456151L, mInMobiListener);
        mInmobiAd.load();
    }

    private InMobiNative.NativeAdListener mInMobiListener = new InMobiNative.NativeAdListener()
    {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative)
        {
            // The ad's primary view is built at full screen width and added to the container.
            mThirdContainer.addView(inMobiNative.getPrimaryViewOfWidth(Splash2Activity.this, new View(Splash2Activity.this), mThirdContainer, ScreenUtils.getScreenWidth()));

            // Restart the timer so the loaded ad stays up for a full two seconds before the page
            // closes.
            mHandler.removeCallbacksAndMessages(null);
            mIsLoadingThirdAdvertise = false;
            closeSelf();
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus)
        {
            //加载备用广告图
            if (StringUtils.isNotEmpty(mJqlUrl))
            {
                // Swap back to the image view and load the backup URL; without one the page simply
                // closes two seconds later.
                mThirdContainer.setVisibility(View.GONE);
                mAdvertiseImageView.setVisibility(View.VISIBLE);
                setAdvertise(mJqlUrl);
            }

            mIsLoadingThirdAdvertise = false;
            closeSelf();
        }

        @Override
        public void onAdImpressed(@NonNull InMobiNative inMobiNative)
        {

        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative)
        {
            // A click cancels the close timer so the page stays while the ad is in use; coming
            // back to this page later triggers the finish in onResume.
            if(mHandler != null)
            {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative)
        {

        }

        @Override
        public void onAdStatusChanged(@NonNull InMobiNative inMobiNative)
        {

        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative)
        {

        }

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative)
        {

        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative)
        {

        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative)
        {

        }
    };

    /**
     * The back key is ignored while the splash shows.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page id 100 is reported as current on resume and as last on pause.
        StatisticsUtils.CURRENT_PAGE_ID = "100";
        // The first resume only sets the flag; any later one, such as after the web view or an ad
        // returns to this page, finishes the splash.
        if (mHasResumed)
        {
            startNewPage();
        }
        mHasResumed = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "100";
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancel pending closes so none runs after destroy, and release the InMobi ad if one was
        // created.
        if(mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mInmobiAd != null)
        {
            mInmobiAd.destroy();
        }
    }
}
