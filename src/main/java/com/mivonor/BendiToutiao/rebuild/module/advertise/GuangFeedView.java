/*
 * Loads one GDT native express ad into this frame and reports the outcome through GDTListener.
 * loadAd creates a fresh NativeExpressAD manager on each call. The ad is sized to the given width
 * minus 30dp, with a height of 60, and a single ad is requested. On load, the first returned view
 * is added, rendered and reported as success. An empty result, a no-ad error or a render failure
 * each report failure. destroy releases the last loaded ad view.
 */
package com.mivonor.BendiToutiao.rebuild.module.advertise;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * GDT confeedview
 */
public class GuangFeedView extends FrameLayout {

    private NativeExpressADView mAdView;

    public GuangFeedView(Context context) {
        super(context);
    }

    public GuangFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuangFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(final Activity context, int width, final GDTListener listener) {
        // If dp2px(30) returns 90, a width of 1080 gives a 990 by 60 ad size. The 60 height is
        // passed as-is, without dp2px.
        ADSize adSize = new ADSize(width - ScreenUtils.dp2px(30), 60);
        NativeExpressAD mAdManager = new NativeExpressAD(context, adSize, "YOUR_GDT_APP_ID",
                "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && list.size() > 0) {
                    mAdView = list.get(0);
                    // Each successful load adds one more child to this frame; earlier ad views are
                    // not removed here.
                    GuangFeedView.this.addView(mAdView);
                    mAdView.render();
                    if (listener != null) {
                        // Success is reported as soon as render() is requested, before
                        // onRenderSuccess. A later render failure also calls onFailed, so a
                        // listener can receive both calls.
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // Requests exactly one ad, which matches reading only list.get(0) on load.
        mAdManager.loadAD(1);
    }

    public interface GDTListener {
        void onSuccess();

        void onFailed();
    }

    public void destroy() {
        if (mAdView != null) {
            // Does nothing if no ad has loaded yet.
            mAdView.destroy();
        }
    }
}
