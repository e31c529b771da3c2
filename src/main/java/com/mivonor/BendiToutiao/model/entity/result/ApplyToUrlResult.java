/*
 * Holds a single apply_url string behind a getter and setter.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class ApplyToUrlResult {

	private String apply_url;

	public String getApply_url() {
		return apply_url;
	}

	public void setApply_url(String apply_url) {
		this.apply_url = apply_url;
	}
}
