/*
 * Carries a single favor_status string, kept as text so any status check is a string comparison
 * done by the caller.
 */
package com.mivonor.BendiToutiao.model.entity;

import java.io.Serializable;

public class HasFavorResult implements Serializable {
	
	private static final long serialVersionUID = 5096439034228703646L;
	
	private String favor_status;

	public String getFavor_status() {
		return favor_status;
	}

	public void setFavor_status(String favor_status) {
		this.favor_status = favor_status;
	}
}
