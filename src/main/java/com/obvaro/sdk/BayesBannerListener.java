/*
 * Eight callbacks a BayesBanner forwards: load outcome, click, show, and show and click report
 * results.
 */
package com.obvaro.sdk;

public interface BayesBannerListener {
    void onAdReady();
    void onAdFailed();
    void onAdClick();
    void onAdShowReportOk();
    void onAdShowReportFailed();
    void onAdClickReportOk();
    void onAdClickReportFailed();
    void onAdShow();
}
