/*
 * Carries the reply to a template version check: an int is_update, the style_version string and a
 * url, with plain accessors.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * The article template version; is_update 1 means the template at url is newer.
 */
public class NewsTemplateVerResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so when unset it reads 0, which never matches 1 and so never signals a
     * newer template.
     */
    private int is_update;
    private String style_version;
    private String url;

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public String getStyle_version() {
        return style_version;
    }

    public void setStyle_version(String style_version) {
        this.style_version = style_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
