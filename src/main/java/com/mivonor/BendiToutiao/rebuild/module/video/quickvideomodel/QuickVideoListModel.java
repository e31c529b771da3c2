/*
 * Holds one page of video list data, the video models and a backdata string, carried as plain
 * Serializable fields with no checks or defaults.
 */
package com.mivonor.BendiToutiao.rebuild.module.video.quickvideomodel;

import java.io.Serializable;
import java.util.List;

public class QuickVideoListModel implements Serializable{

    private static final long serialVersionUID = -1217359710483399270L;

    private List<QuickVideoModel> list;

    private String backdata;

    public List<QuickVideoModel> getList() {
        return list;
    }

    public void setList(List<QuickVideoModel> list) {
        this.list = list;
    }

    public String getBackdata() {
        return backdata;
    }

    public void setBackdata(String backdata) {
        this.backdata = backdata;
    }
}
