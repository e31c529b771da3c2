// Stand-in for the InMobi ad SDK, 6.x/7.0 API (not served by Maven Central in that form): only the members this app calls.
// No ad is ever served here: load answers through the listener's onAdLoadFailed (no fill), posted
// to the main looper (not after destroy()); getPrimaryViewOfWidth has no ad view to give and
// returns null.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InMobiNative {

    private NativeAdListener mListener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus());
                }
            }
        });
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int viewWidthInPixels) {
        return null;
    }

    public void destroy() {
        mListener = null;
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }
}
