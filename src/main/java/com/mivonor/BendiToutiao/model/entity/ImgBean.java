/*
 * Describes one uploaded picture as three strings, its path, width and height, kept with plain
 * accessors.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

/**
 * An uploaded picture: its path on the image host and its size.
 */
public class ImgBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    /**
     * Width and height are text; Integer.parseInt on a null or non-numeric value throws
     * NumberFormatException, so sizing code needs a guard first.
     */
    private String width;
    private String height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
