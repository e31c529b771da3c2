package com.common.android.share.sinawb;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 注销新浪微博授权。
 * 这里没有微博服务可用：注销请求不会发出，通过 listener 的 onWeiboException 回报失败。
 */
public class LogoutAPI {

	private final Oauth2AccessToken mAccessToken;

	public LogoutAPI(Oauth2AccessToken accessToken) {
		this.mAccessToken = accessToken;
	}

	public void logout(RequestListener listener) {
		if (listener != null) {
			listener.onWeiboException(new WeiboException("Weibo is not available: logout not sent"));
		}
	}
}
