/*
 * Shows one Bayes SDK ad as a title over a fixed-ratio image inside a white vertical layout. init
 * builds the views and creates the BayesAdService with the mAdspot callback object; setListener
 * stores the caller's listener and then starts the load. When the SDK calls adReady, the view
 * fills its title and image and reports onSuccess. Close, failure, and failed show or click
 * reports all map to onFailed. Clicks on the whole view go to the SDK, and expo sends the show
 * report.
 */
package com.mivonor.BendiToutiao.rebuild.module.advertise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvaro.sdk.BayesAdService;
import com.obvaro.sdk.BayesAdspot;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 贝叶广告
 */

public class BayesView extends LinearLayout {
    private TextView mTitleView;
    private ImageView mImageView;
    private BayesAdService mAdService;
    private BayesListener mListener;

    public BayesView(Context context) {
        super(context);
        init();
    }

    public BayesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BayesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The listener is stored before loadAd so that callbacks fired by the load can reach it; each
     * call starts a new request.
     */
    public void setListener(BayesListener listener) {
        mListener = listener;
        mAdService.loadAd();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mTitleView.setTextColor(getResources().getColor(R.color.news_main_text_content_color));
        mTitleView.setMaxLines(2);
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(mTitleView);
        // The image is the screen width less 30dp wide and half that tall; for example, 1080px
        // with dp2px(30) giving 90 yields 990 by 495.
        int width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30);
        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(width, width / 2);
        lpImage.topMargin = ScreenUtils.dp2px(8);
        addView(mImageView, lpImage);
        // mAdspot has a field initializer, which Java runs before the constructor body calls init,
        // so it is already set here.
        mAdService = new BayesAdService(getContext(), mAdspot);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Hands the clicked view to the SDK; the NBS enter and exit calls bracket it for
                // event tracing.
                mAdService.adDidClick(view);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Supplies the ids from AdvertiseConstant and receives every SDK callback; the callbacks write
     * straight into the views built in init.
     */
    private BayesAdspot mAdspot = new BayesAdspot() {
        @Override
        public String getAdspotId() {
            return AdvertiseConstant.BEIYE_AD_ID;
        }

        @Override
        public String getMediaId() {
            return AdvertiseConstant.BEIYE_ID;
        }

        @Override
        public String getMediaKey() {
            return AdvertiseConstant.BEIYE_MEDIA_ID;
        }

        @Override
        public void adReady(Hashtable<Integer, String> mTextList, Hashtable<Integer, Bitmap> mImageList, String s) {
            // Takes the first non-empty text in the Hashtable's enumeration order, which is not
            // sorted by key, and stops.
            if (mTextList != null && mTextList.size() > 0) {
                Enumeration<Integer> enumeration = mTextList.keys();
                while (enumeration.hasMoreElements()) {
                    String textData = mTextList.get(enumeration.nextElement());
                    if (StringUtils.isNotEmpty(textData)) {
                        mTitleView.setText(textData);
                        break;
                    }
                }
            }

            if (mImageList != null && mImageList.size() > 0) {
                Enumeration<Integer> enumeration = mImageList.keys();
                // There is no break here: every non-null bitmap is set in turn, so the last one
                // enumerated is the one that stays shown.
                while (enumeration.hasMoreElements()) {
                    Bitmap object = mImageList.get(enumeration.nextElement());
                    if (object != null) {
                        mImageView.setImageBitmap(object);
                    }
                }
            }

            // Success is reported even when neither table held usable data, which leaves the
            // previous title and image in place.
            if (mListener != null) {
                mListener.onSuccess();
            }
        }

        @Override
        public void adShowReportOk(String s) {
        }

        @Override
        public void adShowReportError(String s) {
            if (mListener != null) {
                mListener.onFailed();
            }
        }

        @Override
        public void adClickReportOk(String s) {
        }

        @Override
        public void adClickReportError(String s) {
            if (mListener != null) {
                mListener.onFailed();
            }
        }

        @Override
        public void adFailed(String s) {
            if (mListener != null) {
                mListener.onFailed();
            }
        }

        @Override
        public void adClick(String s) {
        }

        // The listener treats closing the ad the same as a failure.
        @Override
        public void adClose(String s) {
            if (mListener != null) {
                mListener.onFailed();
            }
        }
    };

    /**
     * 暴露广告
     */
    public void expo() {
        // AdvertiseView calls this at most once per load, through expoBayes.
        if (mAdService != null) {
            mAdService.reportAdShow();
        }
    }

    public interface BayesListener {
        void onSuccess();

        void onFailed();
    }
}
