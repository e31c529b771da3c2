/*
 * Builds a banner view that starts loading as soon as it is constructed and, when an ad arrives,
 * replaces its children with one image sized by BayesAdSizeManager. BayesAdService is created with
 * this view as its BayesAdspot, and results and reports come back through the BayesAdspot methods,
 * which forward to the optional BayesBannerListener. Clicks anywhere on the banner go to
 * adService.adDidClick, and a show report is requested each time an image is placed.
 */
package com.obvaro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Enumeration;
import java.util.Hashtable;

public class BayesBanner extends RelativeLayout implements BayesAdspot {
    private BayesBannerListener listener; // 广告代理
    private Context appContext;
    private String adspotId;
    private String mediaId;
    private String mediaKey;
    private BayesAdSize adSize;
    BayesAdService adService;

    public BayesBanner(Context context, AttributeSet attrSet, String _adspotId,String _mediaId,String _mediaKey,BayesAdSize _adSize) {
        super(context, attrSet);
        adspotId = _adspotId;
        mediaId = _mediaId;
        mediaKey = _mediaKey;
        appContext = context;
        adSize = _adSize;
        adService = new BayesAdService(this.appContext,this);
        // Loading begins here, before setListener can run, so any callback that arrives before a
        // listener is set is dropped by the null checks.
        reloadAd();
    }

    public BayesBanner(Context context, String _adspotId,String _mediaId,String _mediaKey,BayesAdSize _adSize) {
        this(context,null,_adspotId,_mediaId,_mediaKey,_adSize);
    }

    @Override
    public void adReady(Hashtable<Integer, String> texts,Hashtable<Integer, Bitmap> images,String html) {
        // Clearing first means a reload replaces the previous image instead of stacking a second
        // one; if no image arrives, the old one is already gone when onAdFailed fires.
        this.removeAllViews();
        ImageView iv = new ImageView(this.appContext);
        Bitmap bitmap = null;
        // Only one image is shown: the loop keeps the last bitmap the Hashtable enumeration
        // yields, and an empty table leaves it null.
        Enumeration<Bitmap> e = images.elements();
        while(e.hasMoreElements()) {
            bitmap = e.nextElement();
        }
        if (bitmap == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
        } else {
            iv.setImageBitmap(bitmap);
            Hashtable<String, Integer> sizeTable = BayesAdSizeManager.getAdSize(adSize);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // For SIZE_320x50 the image is added at 320 by 50 pixels and FIT_XY stretches the
            // bitmap into that box; WRAP_CONTENT sizes follow the bitmap's own size.
            this.addView(iv,sizeTable.get("width"),sizeTable.get("height"));
            // The listener is set on the banner, not on the image, so any part of the banner
            // counts as a click.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view){
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    adService.adDidClick(view);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            adService.reportAdShow();
            if (listener != null) {
                listener.onAdReady();
            }
            if (listener != null) {
                listener.onAdShow();
            }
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

    /**
     * Close results are ignored; BayesBannerListener has no close callback.
     */
    @Override
    public void adClose(String result) {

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
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.out.println("DETATACHED!!");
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

    public void setListener(BayesBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called again to fetch a new ad; adReady then swaps the image.
     */
    public void reloadAd() { adService.loadAd(); }
}
