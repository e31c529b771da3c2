package com.mivonor.BendiToutiao.model.entity.result;

/** 
* IM登录数据模型
*/
public class IMAccountResult {
	// IM账号id
	public String accid;
	// 请求token
	public String token;
}
