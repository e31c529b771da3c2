/*
 * Plain serializable holder for one video in a quick video list, with a getter and setter for each
 * field; duration stays a string as delivered, so arithmetic on it needs parsing first, and
 * playCnt reads 0 when never set.
 */
package com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel;

import java.io.Serializable;

/**
 * 极速版视频列表里的一条视频
 */
public class QuickVideoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and extData match the two values QuickVideoManager.getVideoAddress takes to fetch the
     * play address.
     */
    private String id;
    private String title;
    /** 封面图地址 */
    private String cover;
    /** 时长（秒） */
    private String duration;
    /** 播放次数 */
    private int playCnt;
    /** 取播放地址时要原样带上的数据 */
    private String extData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getPlayCnt() {
        return playCnt;
    }

    public void setPlayCnt(int playCnt) {
        this.playCnt = playCnt;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
