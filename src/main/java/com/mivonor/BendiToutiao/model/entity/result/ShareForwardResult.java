/*
 * Serializable holder of an activity's share details: title, description, forward URL, news
 * category and a nested header image whose only field is its URL.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class ShareForwardResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String forward_url;
    private String news_category;
    /**
     * The image URL sits one level down, so callers must check getHead_img for null before calling
     * getImg_url.
     */
    private Head_img head_img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getForward_url() {
        return forward_url;
    }

    public void setForward_url(String forward_url) {
        this.forward_url = forward_url;
    }

    public String getNews_category() {
        return news_category;
    }

    public void setNews_category(String news_category) {
        this.news_category = news_category;
    }

    public Head_img getHead_img() {
        return head_img;
    }

    public void setHead_img(Head_img head_img) {
        this.head_img = head_img;
    }

    /**
     * Static, so it is created without an outer instance, and Serializable because serializing
     * ShareForwardResult needs each of its field values to be serializable.
     */
    public static class Head_img implements Serializable {
        private static final long serialVersionUID = 1L;

        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
