// Stand-in for the AMap search SDK (not served by Maven Central): only the members this app calls.
// No tips can be had here: requestInputtipsAsyn answers the listener's onGetInputtips with an
// empty list and error code 1804 (network unavailable), posted to the main looper.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private static final int ERROR_NO_NETWORK = 1804;

    private InputtipsListener mListener;

    public Inputtips(Context context, InputtipsQuery query) {
    }

    public void setInputtipsListener(InputtipsListener listener) {
        mListener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(new ArrayList<Tip>(), ERROR_NO_NETWORK);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
