/*
 * Describes one picture placed in an article text: the placeholder name, its url, and a width and
 * height as doubles.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * A picture inside an article text; name is its placeholder in the text.
 */
public class NewsImageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    /**
     * Doubles default to 0.0 when unset; dividing by a zero width gives Infinity or NaN rather
     * than an exception, so 300.0 / 0.0 is Infinity.
     */
    private double width;
    private double height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
