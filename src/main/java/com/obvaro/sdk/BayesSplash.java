/*
 * Shows a loaded ad image full screen over the hosting Activity, with a five-second countdown that
 * closes it. loadAd asks BayesAdService to fetch; adReady keeps the bitmap, then showAd adds an
 * overlay, requests a show report and starts a Timer. Each second the timer posts a message to a
 * Handler, which counts down and calls closeAd at zero. Tapping the countdown closes early;
 * tapping the image hides the overlay and reports the click without onAdClose.
 */
package com.obvaro.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class BayesSplash extends RelativeLayout implements BayesAdspot {
    private BayesSplashListener listener;
    private Context appContext;
    private String adspotId;
    private String mediaId;
    private String mediaKey;
    private BayesAdSize adSize;
    private BayesAdService adService;
    private boolean isAdReady = false;
    private Bitmap bitmap = null;
    private RelativeLayout rootLayout;

    private TextView closeText;
    /**
     * Seconds left on the countdown; showAd resets it to 5 and each tick lowers it by one.
     */
    private int waitSec = 5;
    private Timer timer;
    /**
     * Created without a Looper, so it runs on the thread that constructs this view; timer ticks
     * come from the Timer's own thread, and routing them here lets them update closeText and the
     * overlay on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch(msgId) {
                case 1:
                    // Example: starting from 5, the ticks at 1 to 4 seconds show "4 " down to "1
                    // ", and the tick at 5 seconds reaches 0, cancels the timer and closes.
                    waitSec--;
                    if (waitSec == 0) {
                        timer.cancel();
                        closeAd();
                    } else {
                        closeText.setText(waitSec + " ");
                    }
                    break;
                default:
                    break;
            }
        }
    } ;

    public BayesSplash(Context context, AttributeSet attrSet, String _adspotId,String _mediaId,String _mediaKey,BayesAdSize _adSize) {
        super(context, attrSet);
        adspotId = _adspotId;
        mediaId = _mediaId;
        mediaKey = _mediaKey;
        appContext = context;
        adSize = _adSize;
        adService = new BayesAdService(this.appContext,this);
    }

    public BayesSplash(Context context, String _adspotId,String _mediaId,String _mediaKey,BayesAdSize _adSize) {
        this(context,null,_adspotId,_mediaId,_mediaKey,_adSize);
    }

    @Override
    public void adReady(Hashtable<Integer, String> texts,Hashtable<Integer, Bitmap> images,String html) {
        // The loop keeps the last bitmap the enumeration yields; an empty table leaves the
        // previous value, because the field is not cleared between loads.
        Enumeration<Bitmap> e = images.elements();
        while(e.hasMoreElements()) {
            bitmap = e.nextElement();
        }
        if (bitmap == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
        } else if (listener != null) {
            isAdReady = true;
            listener.onAdReady();
        }
    }

    @Override
    public void adFailed(String result) {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    @Override
    public void adClick(String result) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void adShowReportOk(String result) {
        if (listener != null) {
            listener.onAdShowReportOk();
        }
    }

    @Override
    public void adShowReportError(String result) {
        if (listener != null) {
            listener.onAdShowReportFailed();
        }
    }

    @Override
    public void adClickReportOk(String result) {
        if (listener != null) {
            listener.onAdClickReportOk();
        }
    }

    @Override
    public void adClickReportError(String result) {
        if (listener != null) {
            listener.onAdClickReportFailed();
        }
    }

    @Override
    public void adClose(String result) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public String getAdspotId() {
        return this.adspotId;
    }

    @Override
    public String getMediaId() {
        return this.mediaId;
    }

    @Override
    public String getMediaKey() {
        return this.mediaKey;
    }

    public void setListener(BayesSplashListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adService.loadAd();
    }

    public boolean isAdReady() {
        return isAdReady;
    }

    /**
     * Requires a prior adReady and an Activity as the context, because the context is cast to
     * Activity; any other context throws ClassCastException.
     */
    public void showAd() {
        ImageView iv = new ImageView(this.appContext);
        Hashtable<String, Integer> sizeTable = BayesAdSizeManager.getAdSize(adSize);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(bitmap);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Hides the overlay and stops both the timer and any queued tick before reporting
                // the click, so the countdown cannot later call closeAd.
                rootLayout.setVisibility(GONE);
                timer.cancel();
                handler.removeMessages(1);
                adService.adDidClick(view);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        waitSec = 5;
        closeText = new TextView(this.appContext);
        closeText.setText(waitSec + " ");
        closeText.setTextColor(Color.BLACK);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        rootLayout = new RelativeLayout(this.appContext);
        final RelativeLayout.LayoutParams rLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)this.appContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image is sized to the display's full pixel width and height, for example 1080 by
        // 1920, and FIT_XY stretches the bitmap to fill it.
        RelativeLayout.LayoutParams relLayoutParams=new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        // The countdown text sits at the top-right corner and is drawn over the image because it
        // is added after it.
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayout.addView(iv, relLayoutParams);
        rootLayout.addView(closeText, rLayoutParams);
        closeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                closeAd();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((Activity)this.appContext).addContentView(rootLayout, rlLayout);
        rootLayout.bringToFront();

        timer = new Timer();
        // The first tick comes after 1000 ms and then every 1000 ms, on the Timer's thread, which
        // is why the task only posts a message.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 1000, 1000);

        adService.reportAdShow();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Must follow showAd, since rootLayout and timer are null until then. Timer.cancel stops
     * future ticks and removeMessages drops any already queued, so waitSec cannot change after
     * closing; onAdClose fires on each call.
     */
    public void closeAd() {
        rootLayout.setVisibility(GONE);
        timer.cancel();
        handler.removeMessages(1);
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
