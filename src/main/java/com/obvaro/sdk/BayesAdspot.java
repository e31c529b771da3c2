package com.obvaro.sdk;

import android.graphics.Bitmap;

import java.util.Hashtable;

/**
 * Implemented by each ad view, which passes itself to BayesAdService to receive load and report
 * results.
 */
public interface BayesAdspot {
    void adReady(Hashtable<Integer, String> ht1,Hashtable<Integer, Bitmap> ht2,String html);
    void adFailed(String html);
    void adClick(String html);
    void adClose(String html);
    void adShowReportOk(String html);
    void adShowReportError(String html);
    void adClickReportOk(String html);
    void adClickReportError(String html);
    String getAdspotId();
    String getMediaId();
    String getMediaKey();
}
