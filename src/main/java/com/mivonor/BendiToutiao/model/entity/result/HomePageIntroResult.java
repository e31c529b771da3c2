/*
 * Profile summary held in public string fields, with no accessors or checks.
 */
package com.mivonor.BendiToutiao.model.entity.result;

public class HomePageIntroResult {
	public String identity;
	public String image;
	public String is_auth;
	public String nick_name;
	public String signature;
	public String uid;
}
