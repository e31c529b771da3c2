package com.mivonor.BendiToutiao.rebuild.module.advertise;

import java.io.Serializable;

/**
 * The app's own ad sent by App/openApp (ad): title, picture, link. It is shown on article and video
 * pages and kept in DBManager.
 */
public class GuangAdvertiseModel implements Serializable {

    private static final long serialVersionUID = -7265510322897418146L;

    private String ad_id;
    private String title;
    private String img;
    private String link_url;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
