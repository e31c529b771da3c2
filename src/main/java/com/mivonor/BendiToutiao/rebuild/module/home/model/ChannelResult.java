/*
 * Serializable wrapper around one ChannelModel list. The getter returns the stored list itself,
 * not a copy, and returns null until a list is set.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of flow/channelList: the home channels in tab order.
 */
public class ChannelResult implements Serializable {

    private static final long serialVersionUID = -6205311942710366258L;

    private List<ChannelModel> channel;

    public List<ChannelModel> getChannel() {
        return channel;
    }

    public void setChannel(List<ChannelModel> channel) {
        this.channel = channel;
    }
}
