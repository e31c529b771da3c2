/*
 * Holds one favor_status string with a plain getter and setter and no checks.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class HasFavorResult {
	private String favor_status;

	public String getFavor_status() {
		return favor_status;
	}

	public void setFavor_status(String favor_status) {
		this.favor_status = favor_status;
	}	
}
