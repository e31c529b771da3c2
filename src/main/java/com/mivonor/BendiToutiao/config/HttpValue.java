package com.mivonor.BendiToutiao.config;

import android.util.Log;

import com.mivonor.BendiToutiao.db.DBManager;

/**
 * Server hosts. Every host is the one server base URL read from the Java system property
 * {@value #SERVER_PROPERTY} (default {@value #DEFAULT_SERVER}), so all request paths go to the same
 * server. The base must be set before this class loads; a base without a trailing "/" gets one.
 * The fields are not final, so callers read the current value and changeHost/setBakeHost can
 * reassign them.
 */
public class HttpValue {
    public static final String SERVER_PROPERTY = "bdtt.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private static final String TAG = "xxx-HttpValue";
    private static final boolean DEBUG = false;

    public static String HOST_BIG;
    public static String HOST_CIRCLE;
    public static String HOST_RQCODE;
    public static String HOST_NEWS_DETAIL;
    public static String HOST_COMMENT;
    public static String HOST_USERLOGIN_RELATING;
    public static String HOST_IMSERVICE;
    public static String YLINE_HOST_BIG;
    public static String YLINE_HOST_CIRCLE;
    public static String YLINE_HOST_COMMENT;
    public static String YLINE_HOST_NEW_DETAIL;
    /**
     * Statistics host. It is also the tag of statistics requests, which never show an error.
     */
    public static String LOG_HTTP;
    /**
     * Object store (OSS) endpoint: the server base without its trailing "/", as the OSS client and the
     * uploaded objects' URLs take it.
     */
    public static String HOST_OSS;

    static {
        initHost();
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * 切换网络环境: 0 线上, 1 预发, 2 测试, 3 开发. The state is stored in DBManager; every state
     * uses the same server base.
     */
    public static void changeHost(int which) {
        DBManager.getInstance().setHostState(which);
        initHost();
    }

    /**
     * 切换到备份域名. The backup is the same server base.
     */
    public static void setBakeHost() {
        Log.i(TAG, "setBakeHost");
        initHost();
    }

    private static void initHost() {
        String base = getServer();
        HOST_BIG = base;
        HOST_CIRCLE = base;
        HOST_RQCODE = base;
        HOST_NEWS_DETAIL = base;
        HOST_COMMENT = base;
        HOST_USERLOGIN_RELATING = base;
        HOST_IMSERVICE = base;
        YLINE_HOST_BIG = base;
        YLINE_HOST_CIRCLE = base;
        YLINE_HOST_COMMENT = base;
        YLINE_HOST_NEW_DETAIL = base;
        LOG_HTTP = base;
        HOST_OSS = base.substring(0, base.length() - 1);
    }

    private static String getServer() {
        String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (base == null || base.trim().length() == 0) {
            base = DEFAULT_SERVER;
        }
        base = base.trim();
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base;
    }
}
