// Stand-in for the Tencent GDT ad SDK, old API (not served by Maven Central): only the members this app calls.
// No ad is ever served here: loadAD answers through the listener's onNoAD (code 5004, no ad),
// posted to the main looper; onADLoaded and the render callbacks are never called.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    private static final int NO_AD = 5004;

    private final NativeExpressADListener mListener;

    public NativeExpressAD(Activity activity, ADSize size, String appId, String posId,
                           NativeExpressADListener listener) {
        mListener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(new AdError(NO_AD, "no ad"));
                }
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);
    }
}
