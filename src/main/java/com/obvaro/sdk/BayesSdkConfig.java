/*
 * Mutable static settings: a post endpoint, a download flag, and an auto-refresh switch and
 * interval.
 */
package com.obvaro.sdk;

public class BayesSdkConfig {
    public static String postUrl = "http://shuttle.adsdk.example/shuttle";
    public static boolean quiteDownload = false;
    public static boolean isRefresh = false; // 是否自动刷新广告
    public static int refreshInterval = 60; // 自动刷新时长
}
