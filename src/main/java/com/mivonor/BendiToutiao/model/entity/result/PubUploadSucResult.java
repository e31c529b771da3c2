/*
 * Holds a single feed_id string, mapped by field name.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class PubUploadSucResult {
	String feed_id;

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

}
