// Stand-in for the Tencent GDT ad SDK, old API (not served by Maven Central): only the members this app calls.
// No ad is ever served here: loadAD answers through the listener's onNoAD (code 5004, no ad),
// posted to the main looper, and the view stays empty. After destroy() nothing is called back.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private static final int NO_AD = 5004;

    private AbstractBannerADListener mListener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(new AdError(NO_AD, "no ad"));
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
