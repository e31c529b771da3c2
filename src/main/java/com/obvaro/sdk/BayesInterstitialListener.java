/*
 * Nine callbacks a BayesInterstitial forwards: load outcome, click, show, close, and show and
 * click report results.
 */
package com.obvaro.sdk;

public interface BayesInterstitialListener {
    void onAdReady();
    void onAdFailed();
    void onAdClick();
    void onAdShowReportOk();
    void onAdShowReportFailed();
    void onAdClickReportOk();
    void onAdClickReportFailed();
    void onAdShow();
    void onAdClose();
}
