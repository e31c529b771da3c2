/*
 * Holds one related picture item: a news id and title, the picture url and the link url, all
 * strings with plain accessors.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class RelatedPicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * news_id is text, so matching it against a numeric id needs parsing or a string compare.
     */
    private String news_id;
    private String news_title;
    private String pic_url;
    private String link_url;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
