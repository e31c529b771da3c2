/*
 * Holds the three Weibo profile fields that login needs, read from a JSON object string.
 */
package com.common.android.share.sinawb;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博用户信息（只含登录用到的字段）
 */
public class User {

	/** 字符串形式的用户 id */
	public String idstr;
	/** 昵称 */
	public String screen_name;
	/** 头像地址 */
	public String profile_image_url;

	/**
	 * 解析用户信息的 JSON；为空或不是 JSON 对象时返回 null，缺少的字段为 ""
	 */
	public static User parse(String jsonString) {
		// Returns null for a null or empty string, before any parsing is tried.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			User user = new User();
			// optString returns the given "" for a missing key.
			user.idstr = jsonObject.optString("idstr", "");
			user.screen_name = jsonObject.optString("screen_name", "");
			user.profile_image_url = jsonObject.optString("profile_image_url", "");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
