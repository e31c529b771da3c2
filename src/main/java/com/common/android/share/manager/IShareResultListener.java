package com.common.android.share.manager;

/**
 * ShareManager 把分享、登录、注销的结果回调给使用者
 */
public interface IShareResultListener {

	/**
	 * 客户端未安装
	 */
	void onAppNoInstall(String msg);

	void onShareSuccess();

	void onShareError(String msg);

	/**
	 * 授权成功
	 * @param openId 第三方平台的用户标识
	 * @param userName 昵称
	 * @param userHeadIconUrl 头像地址
	 */
	void onLoginSuccess(String openId, String userName, String userHeadIconUrl);

	void onLoginError(String msg);

	void onLoginOutSuccess();

	void onLoginOutError(String msg);
}
