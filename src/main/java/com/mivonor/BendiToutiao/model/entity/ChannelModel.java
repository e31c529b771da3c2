/*
 * Serializable channel with an int id, a name and a newFlag marker. Equality and hashing use only
 * id and name, so two channels that differ only in newFlag are equal.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class ChannelModel implements Serializable{

    private int channel_id;
    private String channel_name;
    private boolean newFlag;

    private static final long serialVersionUID = 1L;
    public boolean isNewFlag() {
        return newFlag;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public ChannelModel() {
    }

    public ChannelModel(int channel_id, String channel_name, boolean newFlag) {
        this.channel_id = channel_id;
        this.channel_name = channel_name;
        this.newFlag = newFlag;
    }

    public ChannelModel(int channel_id, String channel_name) {
        this.channel_id = channel_id;
        this.channel_name = channel_name;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChannelModel) {
            ChannelModel channel = (ChannelModel) o;
            // String.valueOf turns a null name into "null", so two null names compare equal
            // without throwing, and a null name also equals a name that is literally "null".
            return String.valueOf(this.channel_id).equals(String.valueOf(channel.channel_id)) && String.valueOf(this.channel_name).equals(String.valueOf(channel.channel_name));
        }
        // Any object that is not a ChannelModel falls through to Object's identity test, which is
        // false for a different object.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps them consistent; for example, id 2
        // with a null name gives 62 plus the hash of "null".
        return 31 * channel_id + String.valueOf(channel_name).hashCode();
    }
}
