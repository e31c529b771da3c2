/*
 * Hosts one InMobi native ad inside this FrameLayout. setViewWidth stores the width and the
 * caller's AdListener, picks a placement id, creates an InMobiNative and starts loading. The SDK
 * then calls mInMobiListener. On success it builds the ad's primary view at the stored width, adds
 * it as a child and reports onSuccess. A load, construction or rendering error reports onFailed
 * instead. destroy releases the ad object from the most recent setViewWidth call.
 */
package com.mivonor.BendiToutiao.rebuild.module.advertise;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

import java.util.Random;

/**
 * Inmobi广告位
 */

public class InmobiView extends FrameLayout {

    /**
     * Ad from the latest setViewWidth call. It stays null until then, which is why destroy checks
     * it.
     */
    private InMobiNative mInmobiAd;
    /**
     * Callback handed to the SDK. Only load success and load failure do any work; every other
     * event is received and ignored.
     */
    private InMobiNative.NativeAdListener mInMobiListener = new InMobiNative.NativeAdListener() {

        // Builds the ad view from mWidth, so setViewWidth must have stored the width before load()
        // is called; it does so on its first line.
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
            try {
                // A fresh FrameLayout and this view are passed to the SDK together with the stored
                // width.
                FrameLayout frameLayout = new FrameLayout(getContext());
                View view = inMobiNative.getPrimaryViewOfWidth(getContext().getApplicationContext(),frameLayout,InmobiView.this,mWidth);
                addView(view);
                if (mListener != null) {
                    mListener.onSuccess();
                }
            } catch (Throwable e) {
                // Any Throwable while rendering or adding is caught, including addView rejecting a
                // null view, so the caller hears onFailed instead of the app crashing.
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onFailed();
                }
            }
        }

        // The request status is dropped, so the listener learns only that loading failed, not why.
        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (mListener != null) {
                mListener.onFailed();
            }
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

        }

        @Override
        public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {

        }

        @Override
        public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {

        }
    };

    /**
     * Width handed to getPrimaryViewOfWidth. It is set before loading starts, so it is in place
     * when the success callback runs.
     */
    private int mWidth;
    /**
     * May be null; every report is guarded, so a null listener makes results silent.
     */
    private AdListener mListener;

    public InmobiView(@NonNull Context context) {
        super(context);
    }

    public InmobiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InmobiView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Entry point that starts the whole load. Each call replaces the stored width, listener and ad
     * object. A non-feed request keeps the single default placement.
     */
    public void setViewWidth(Activity activity, int width, boolean isFeed, AdListener listener) {
        mWidth = width;
        mListener = listener;
        // Default placement, used whenever isFeed is false.
        long placeId = 1000000000000L;
        if (isFeed) {
            // feed ads rotate randomly between three placements
            int randomNum = new Random().nextInt(3);
            if (randomNum == 0) {
                placeId = 1000000000001L;
            } else if (randomNum == 1) {
                placeId = 1000000000002L;
            } else {
                placeId = 1000000000003L;
            }
        }
        // If constructing or loading throws, the error is printed and reported through
        // onFailed.
        try {
            // Built with the application context, while the success callback uses this view's own
            // context to create the wrapper layout.
            mInmobiAd = new InMobiNative(activity.getApplicationContext(), placeId, mInMobiListener);
            mInmobiAd.load();
        } catch (Throwable e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onFailed();
            }
        }
    }

    /**
     * Does nothing if setViewWidth was never called. It releases only the ad currently held in
     * mInmobiAd.
     */
    public void destroy(){
        if (mInmobiAd != null) {
            mInmobiAd.destroy();
        }
    }

    /**
     * Outcome of a setViewWidth load: onSuccess after the ad view has been added, onFailed for
     * construction, load or rendering errors.
     */
    public interface AdListener {
        void onSuccess();

        void onFailed();
    }
}
