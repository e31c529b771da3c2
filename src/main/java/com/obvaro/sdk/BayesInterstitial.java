/*
 * Loads an ad on request, keeps its image, and later shows it in an AlertDialog with a close
 * button. loadAd asks BayesAdService to fetch; adReady stores the bitmap and marks the ad ready,
 * after which the host checks isAdReady and calls showAd. showAd requests a show report, and
 * closeAd dismisses the dialog. Results and reports reach the optional BayesInterstitialListener
 * through the BayesAdspot callbacks. This RelativeLayout never receives children itself; the
 * dialog holds the visible views.
 */
package com.obvaro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.support.v7.appcompat.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Enumeration;
import java.util.Hashtable;

public class BayesInterstitial extends RelativeLayout implements BayesAdspot {
    private BayesInterstitialListener listener; // 广告代理
    private Context appContext;
    private String adspotId;
    private String mediaId;
    private String mediaKey;
    private BayesAdSize adSize;
    BayesAdService adService;
    private boolean isAdReady = false;
    /**
     * Set by adReady and read by showAd; it is not cleared between loads, so an adReady with no
     * images leaves the previous bitmap in place.
     */
    Bitmap bitmap = null;
    private AlertDialog alertDialog;

    public BayesInterstitial(Context context, AttributeSet attrSet, String _adspotId,String _mediaId,String _mediaKey,BayesAdSize _adSize) {
        super(context, attrSet);
        adspotId = _adspotId;
        mediaId = _mediaId;
        mediaKey = _mediaKey;
        appContext = context;
        adSize = _adSize;
        // Unlike BayesBanner, construction does not start a load; loadAd must be called.
        adService = new BayesAdService(this.appContext,this);
    }

    public BayesInterstitial(Context context, String _adspotId,String _mediaId,String _mediaKey,BayesAdSize _adSize) {
        this(context,null,_adspotId,_mediaId,_mediaKey,_adSize);
    }

    @Override
    public void adReady(Hashtable<Integer, String> texts,Hashtable<Integer, Bitmap> images,String html) {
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

    public void setListener(BayesInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        adService.loadAd();
    }

    public boolean isAdReady() {
        return isAdReady;
    }

    /**
     * Expects adReady to have stored a bitmap, otherwise the dialog shows an empty image. Each
     * call builds and shows a new dialog and overwrites alertDialog.
     */
    public void showAd() {
        ImageView iv = new ImageView(this.appContext);
        Hashtable<String, Integer> sizeTable = BayesAdSizeManager.getAdSize(adSize);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(bitmap);
        // Only clicks on the image go to adService.adDidClick; the close button has its own
        // listener.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view){
                NBSEventTraceEngine.onClickEventEnter(view, this);
                adService.adDidClick(view);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        Button button = new Button(this.appContext);
        button.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout rl = new RelativeLayout(this.appContext);
        // The close button is 60 by 60 pixels, pinned to the top-right corner, and is drawn over
        // the image because it is added after it.
        RelativeLayout.LayoutParams rLayoutParams=new RelativeLayout.LayoutParams(60,60);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(iv);
        rl.addView(button,rLayoutParams);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                closeAd();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        alertDialog = new AlertDialog.Builder(this.appContext).setView(rl).show();
        // The show report and onAdShow follow right after the dialog is displayed.
        adService.reportAdShow();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Must follow showAd, since alertDialog is null until then; onAdClose fires here and also from
     * adClose.
     */
    public void closeAd() {
        alertDialog.dismiss();
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
