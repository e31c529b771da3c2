/*
 * Stores the uid and expiry time of a Sina Weibo token in a private SharedPreferences file. The
 * token string itself is not written.
 */
package com.common.android.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博授权得到的 Token 信息（用户 id 和过期时间）
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	/**
	 * 保存 Token 对象到 SharedPreferences。token 为空时不做任何事
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		// MODE_PRIVATE limits the file to this app.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// apply() writes to disk in the background and reports no result. The in-memory
		// preferences are updated right away.
		editor.apply();
	}
}
