/*
 * Describes a channel by id, name and newFlag, and bases equality and hashing on id and name only.
 * Lists and sets therefore treat two models with the same id and name as one channel, whatever
 * their newFlag.
 */
package com.mivonor.BendiToutiao.model.entity.result;

import java.io.Serializable;

public class ChannelModel implements Serializable{

private static final long serialVersionUID = 1L;

	private Integer channel_id;

	private String channel_name;

	private boolean newFlag;	//是否为固定栏目，true为固定栏目，false为热门栏目
	public boolean isNewFlag() {
        return newFlag;
    }
    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }
	public ChannelModel(Integer channel_id, String channel_name,boolean newFlag) {
		this.channel_id = channel_id;
		this.channel_name = channel_name;
		this.newFlag = newFlag;
	}

	/**
	 * Leaves newFlag at its default of false.
	 */
	public ChannelModel(Integer channel_id, String channel_name) {
		this.channel_id = channel_id;
		this.channel_name = channel_name;
	}

	public Integer getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(Integer channel_id) {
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
	    // Both fields are compared as text through String.valueOf, so a null id matches another
	    // null id because each becomes "null".
	    if(o instanceof  ChannelModel){
	        ChannelModel newModel = (ChannelModel) o;
			return String.valueOf(channel_id).equals(
					String.valueOf(newModel.channel_id)) && String.valueOf(channel_name).equals(
							String.valueOf(newModel.channel_name));
	        
	    }else {
            return super.equals(o);
        }
	}

	@Override
	public int hashCode() {
		// Uses the same text forms as equals so equal models hash alike; for id 5 and name "a" the
		// result is 31 * 53 + 97 = 1740.
		return 31 * String.valueOf(channel_id).hashCode() + String.valueOf(channel_name).hashCode();
	}
}
