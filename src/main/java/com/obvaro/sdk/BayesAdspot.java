/*
 * Contract each ad view implements and passes to BayesAdService as itself: its callbacks receive
 * load, click, close and report outcomes, and its getters supply the spot, media id and key.
 */
package com.obvaro.sdk;

import android.graphics.Bitmap;

import java.util.Hashtable;

public interface BayesAdspot {
    void adReady(Hashtable<Integer, String> texts,Hashtable<Integer, Bitmap> images,String html);
    void adFailed(String result);
    void adClick(String result);
    void adClose(String result);
    void adShowReportOk(String result);
    void adShowReportError(String result);
    void adClickReportOk(String result);
    void adClickReportError(String result);
    String getAdspotId();
    String getMediaId();
    String getMediaKey();
}
