/*
 * Fetches one Weibo user's profile by uid with a GET through the SDK's asynchronous runner, signed
 * with the constructor's token.
 */
package com.common.android.share.sinawb;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 读取新浪微博用户信息 (users/show)。
 */
public class UsersAPI {

	private static final String URL_USERS_SHOW = "https://api.weibo.com/2/users/show.json";

	private final Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.mAccessToken = accessToken;
	}

	/**
	 * @param uid 要读取的用户 id
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("access_token", mAccessToken.getToken());
		AsyncWeiboRunner.request(URL_USERS_SHOW, params, "GET", listener);
	}
}
