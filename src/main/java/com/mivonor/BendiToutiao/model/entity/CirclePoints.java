/*
 * Holds the highlighted post at the top of the circle feed as plain strings: its feed_id, the
 * avatar, the text, and a template with a replace value. Nothing in this class combines template
 * with replace; it only stores them.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * The highlighted post at the top of the circle feed.
 */
public class CirclePoints implements Serializable {
    private static final long serialVersionUID = 1L;

    private String feed_id;
    private String avatar;
    private String content;
    private String template;
    private String replace;

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }
}
