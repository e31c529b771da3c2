/*
 * Holds one public string field, in_black, with no accessors or defaults.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class BlacklistResult {
	public String in_black;
}
