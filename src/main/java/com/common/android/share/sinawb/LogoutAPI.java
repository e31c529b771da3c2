/*
 * Revokes the token given to the constructor by POSTing it to the Weibo OAuth revoke endpoint
 * through the SDK's asynchronous runner.
 */
package com.common.android.share.sinawb;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 注销新浪微博授权 (revokeoauth2)。
 */
public class LogoutAPI {

	private static final String URL_REVOKE = "https://api.weibo.com/oauth2/revokeoauth2";

	private final Oauth2AccessToken mAccessToken;

	public LogoutAPI(Oauth2AccessToken accessToken) {
		this.mAccessToken = accessToken;
	}

	/**
	 * The call returns at once and the result arrives through the listener. mAccessToken must not
	 * be null, because getToken() is called on it.
	 */
	public void logout(RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", mAccessToken.getToken());
		AsyncWeiboRunner.request(URL_REVOKE, params, "POST", listener);
	}
}
