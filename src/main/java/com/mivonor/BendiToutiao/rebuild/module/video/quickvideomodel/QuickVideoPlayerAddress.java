/*
 * Holds the play address of one quick video; the field name matches the reply key cdn_url, and
 * QuickVideoDetailsActivity treats a null or empty value as no address.
 */
package com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel;

import java.io.Serializable;

/**
 * 一条极速版视频的播放地址
 */
public class QuickVideoPlayerAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cdn_url;

    public String getCdn_url() {
        return cdn_url;
    }

    public void setCdn_url(String cdn_url) {
        this.cdn_url = cdn_url;
    }
}
