/*
 * One media-store image: display name, time added and absolute file path. The values are set only
 * in the constructor and read through getters.
 */
package com.bradazo.bean;

/**
 * 相册里的一张图片
 */
public class ImageBean {

    private String name;
    /** 加入相册的时间（秒） */
    private long time;
    private String path;

    public ImageBean(String name, long time, String path) {
        this.name = name;
        this.time = time;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getPath() {
        return path;
    }
}
