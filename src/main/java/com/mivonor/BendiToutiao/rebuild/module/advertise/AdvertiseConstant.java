/*
 * Holds fixed placement identifiers for three ad sources grouped as 广点通, inmobi and BAYES; of
 * these, only the three BAYES strings are read by the code shown, through the ad-spot callbacks in
 * BayesView.
 */
package com.mivonor.BendiToutiao.rebuild.module.advertise;

/**
 * 广告静态变量类
 */

public class AdvertiseConstant {
    /**
     * 广点通
     */
    public static final String GUANG_APP_ID = "YOUR_GDT_APP_ID";
    public static final String GUANG_BANNER_ID = "YOUR_GDT_BANNER_ID";
    public static final String GUANG_FEED_ID = "YOUR_GDT_FEED_ID";
    public static final String GUANG_SPLASH_ID = "YOUR_GDT_SPLASH_ID";

    /**
     * inmobi
     */
    public static final String INMOBI_ID = "YOUR_INMOBI_ACCOUNT_ID";
    public static final long INMOBI_DETAIL_ID = 1509492256932L;
    public static final long INMOBI_FEED_ID = 1509873118982L;
    public static final long INMOBI_FEED_ID_2 = 1511984095842L;
    public static final long INMOBI_FEED_ID_3 = 1509510969623L;
    public static final long INMOBI_SPLASH_ID = 1508535456151L;

    /**
     * BAYES广告
     */
    public static final String BEIYE_AD_ID = "YOUR_BAYES_ADSPOT_ID";
    public static final String BEIYE_ID = "YOUR_BAYES_MEDIA_ID";
    public static final String BEIYE_MEDIA_ID = "YOUR_BAYES_MEDIA_KEY";
}
