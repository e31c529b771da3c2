/*
 * Holds one news picture: a still url, a gif_url, a detailUrl, and an Integer width and height,
 * each with a getter and setter.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * A picture of a news item. width and height are null when the server does not send them.
 */
public class NewsPicUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    /**
     * Kept apart from url, so one picture may carry both a still address and a gif address.
     */
    private String gif_url;
    /**
     * Check for null before unboxing; int w = getWidth() throws NullPointerException when width is
     * unset.
     */
    private Integer width;
    private Integer height;
    private String detailUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGif_url() {
        return gif_url;
    }

    public void setGif_url(String gif_url) {
        this.gif_url = gif_url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
