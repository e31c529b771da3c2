package com.mivonor.BendiToutiao.rebuild.module.home.model;

import java.io.Serializable;

/**
 * Share data the server sends with an item (forward / forward_info): title, text, picture and link.
 * desc and description are the same text under the two names different responses use; bubbleImg and
 * bubbleUrl are the notice picture and link shown on the share panel.
 */
public class ShareInfoModel implements Serializable {

    private static final long serialVersionUID = 4425173962630125984L;

    private String title;
    private String desc;
    private String description;
    private String img;
    private String url;
    private String bubbleImg;
    private String bubbleUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBubbleImg() {
        return bubbleImg;
    }

    public void setBubbleImg(String bubbleImg) {
        this.bubbleImg = bubbleImg;
    }

    public String getBubbleUrl() {
        return bubbleUrl;
    }

    public void setBubbleUrl(String bubbleUrl) {
        this.bubbleUrl = bubbleUrl;
    }
}
