/*
 * Serializable ad record with link, image, title and channel fields plus a list of integer codes
 * named ad_disabled. The three-argument constructor sets only the link, picture URL and isInside;
 * the empty one leaves everything at defaults, with nulls for the objects and 0 for the channel.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;
import java.util.List;

public class AdInfoResult implements Serializable {

    private static final long serialVersionUID = -3440837789926361502L;
    public static final int DISABLE_SPLASH = 1;
    public static final int DISABLE_FEED = 2;
    /**
     * AD_GDT also has the value 3, so these two constants cannot be told apart by value alone.
     */
    public static final int DISABLE_DETAIL = 3;
    public static final String DETAIL_AD_CLOSE = "detail_ad_close";
    public static final String FEED_AD_CLOSE = "feed_ad_close";
    /**
     * 广点通
     */
    public static final int AD_GDT = 3;

    private String jqt_url;
    private String title;
    private String linkurl;
    private String news_pic_url;
    /**
     * Held as a String, not a boolean.
     */
    private String isInside;
    private int ad_channel;
    /**
     * May be null when never set; the getter returns the stored list as is.
     */
    private List<Integer> ad_disabled;

    public AdInfoResult(String linkurl, String news_pic_url, String isInside) {
        this.linkurl = linkurl;
        this.news_pic_url = news_pic_url;
        this.isInside = isInside;
    }

    public AdInfoResult() {
    }

    public String getJqt_url() {
        return jqt_url;
    }

    public void setJqt_url(String jqt_url) {
        this.jqt_url = jqt_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getNews_pic_url() {
        return news_pic_url;
    }

    public void setNews_pic_url(String news_pic_url) {
        this.news_pic_url = news_pic_url;
    }

    public String getIsInside() {
        return isInside;
    }

    public void setIsInside(String isInside) {
        this.isInside = isInside;
    }

    public int getAd_channel() {
        return ad_channel;
    }

    /**
     * The setter for ad_channel is named setAc_channel, so code that writes the channel must use
     * that name.
     */
    public void setAc_channel(int ad_channel) {
        this.ad_channel = ad_channel;
    }

    public List<Integer> getAd_disabled() {
        return ad_disabled;
    }

    public void setAd_disabled(List<Integer> ad_disabled) {
        this.ad_disabled = ad_disabled;
    }
}
