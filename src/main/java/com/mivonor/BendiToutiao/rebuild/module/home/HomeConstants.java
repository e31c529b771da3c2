/*
 * Shared codes and ratios for the home feed: item layout styles, refresh modes, and image aspect
 * ratios. It also holds the broadcast action that HomeFragment registers for, so it can refresh
 * after the place changes.
 */
package com.mivonor.BendiToutiao.rebuild.module.home;

public class HomeConstants {

    /** 广告*/
    public final static int style_news_advertise = 30;
    public final static String BROADCAST_ACTION_UPDATE_PLACE = "broadcast_action_update_place";
    //页面样式
    public static final int STYLE_SMALL_AD = 1;//小广告
    public static final int STYLE_BIG_AD = 2;//大广告
    public static final int STYLE_NO_IMAGES = 4;//无图
    public static final int STYLE_ONE_IMAGES = 5;//单图
    public static final int STYLE_MORE_IMAGES = 6;//多图
    public static final int STYLE_NEWS_DELICATE = 12;//文章
    public static final int STYLE_NEWS_VIDEO = 20;//视频
    /**
     * Negative, so it can never collide with the positive style codes above.
     */
    public static final int STYLE_NEWS_REFRESH_BAR = -997; //刷新

    //MODE
    public static final int MODE_AUTO_REFRESH = 1;//自动刷新
    public static final int MODE_REFRESH = 2;//手动刷新(下拉刷新)
    public static final int MODE_LOAD_MORE = 3;//加载更多

    //首页ITEM图片比例
    public static final float ratio_small_ad_image = 2.87f; // 小广告图片比例
    public static final float ratio_big_ad_image = 1.81f; // 大广告图片比例
    public static final float ratio_more_image = 1.53f;
    public static final float ratio_banner = 2.27f;
    public static final float ratio_topic_image = 2.7f;

}
