/*
 * Pairs a picture url with a description string, both plain properties that stay null until set.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class PicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; nothing here checks the form of the url.
     */
    private String url;
    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
