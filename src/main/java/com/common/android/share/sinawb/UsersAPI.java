package com.common.android.share.sinawb;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 读取新浪微博用户信息。
 * 这里没有微博服务可用：请求不会发出，通过 listener 的 onWeiboException 回报失败。
 */
public class UsersAPI {

	private final Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.mAccessToken = accessToken;
	}

	/**
	 * @param uid 要读取的用户 id
	 */
	public void show(long uid, RequestListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("Weibo is not available: user " + uid + " not read"));
		}
	}
}
