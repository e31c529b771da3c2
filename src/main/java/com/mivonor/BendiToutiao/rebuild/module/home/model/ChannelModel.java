package com.mivonor.BendiToutiao.rebuild.module.home.model;

import java.io.Serializable;

/**
 * One home channel of flow/channelList: its id (1 recommend, 2 local) and the name shown on its tab.
 */
public class ChannelModel implements Serializable {

    private static final long serialVersionUID = 3581607224930912837L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
