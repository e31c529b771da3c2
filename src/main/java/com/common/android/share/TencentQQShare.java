/*
 * Each public action first checks that QQ is installed; if it is not, the action reports
 * NOT_INSTALL. Otherwise it calls the Tencent SDK, whose IUiListener callbacks become SUCCESS,
 * FAILURE or CANCEL. One Tencent instance is created lazily and reused. Login goes through
 * Tencent.login, while logout on an installed QQ always reports FAILURE. Login and logout run on
 * the UI thread; a share checks for QQ on the caller's thread and then calls the SDK on the UI
 * thread.
 */
package com.common.android.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ 好友、QQ 空间的分享和 QQ 登录、注销。结果按 BaseShare 的约定以 Handler 消息回报。
 * 分享交给 QQ 互联 SDK（Tencent），结果从 IUiListener 回来；这里的 SDK 没有 QQ 登录，
 * 已安装 QQ 时登录、注销都回报 FAILURE。
 */
public class TencentQQShare extends BaseShare {

	public final static String NAME = "QQ";

	private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

	private Tencent mTencent;

	public TencentQQShare(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected String getName() {
		return NAME;
	}

	/**
	 * 按包名判断手机上是否装了 QQ
	 */
	public boolean isInstalled() {
		// Returns true only when the package lookup succeeds. NameNotFoundException means QQ is
		// not installed; any other exception is printed and also gives false.
		try {
			mActivity.getPackageManager().getPackageInfo(QQ_PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tencent 实例用第一次传入的 appId 创建
	 */
	private Tencent getTencent(String appId) {
		// Only the first appId is used; later calls with a different appId get the same instance.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(appId, mActivity.getApplicationContext());
		}
		return mTencent;
	}

	public void login(final String appId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled()) {
					sendLoginResult(ResultCode.NOT_INSTALL);
				} else {
					getTencent(appId).login(mActivity, "all", new IUiListener() {
						@Override
						public void onComplete(Object response) {
							// Only the openid is taken from a JSONObject response; any other
							// response type reports success with a null id. The name and avatar
							// are always null here.
							String openId = response instanceof JSONObject ? ((JSONObject) response).optString("openid") : null;
							sendLoginResult(ResultCode.SUCCESS, openId, null, null);
						}

						@Override
						public void onError(UiError error) {
							sendLoginResult(ResultCode.FAILURE);
						}

						@Override
						public void onCancel() {
							sendLoginResult(ResultCode.CANCEL);
						}
					});
				}
			}
		});
	}

	public void logout(final String appId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The only path that reaches the SDK is the install check; the result is FAILURE
				// whenever QQ is present.
				if (!isInstalled()) {
					sendLogoutResult(ResultCode.NOT_INSTALL);
				} else {
					// 没有登录过 QQ，无可注销
					sendLogoutResult(ResultCode.FAILURE);
				}
			}
		});
	}

	/**
	 * 分享图文链接
	 *
	 * @param appId     QQ 互联的 appId
	 * @param title     标题
	 * @param summary   摘要
	 * @param imageUrl  图片地址
	 * @param targetUrl 点击后打开的地址
	 * @param isToFriend true 分享给 QQ 好友，false 分享到 QQ 空间
	 */
	public void sendContent(final String appId, String title, String summary, String imageUrl,
			String targetUrl, final boolean isToFriend) {
		// The install check runs on the caller's thread, so a missing QQ is reported before any
		// params are built.
		if (!isInstalled()) {
			sendShareResult(ResultCode.NOT_INSTALL);
			return;
		}
		final Bundle params = new Bundle();
		// 1: 图文分享
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		// A friend share takes imageUrl as a single string, while a Qzone share takes a string
		// list. A null imageUrl becomes an empty list for Qzone and a null string for a friend.
		if (isToFriend) {
			params.putString("imageUrl", imageUrl);
		} else {
			// QQ 空间要的是图片地址列表
			ArrayList<String> imageList = new ArrayList<String>();
			if (imageUrl != null) {
				imageList.add(imageUrl);
			}
			params.putStringArrayList("imageUrl", imageList);
		}
		// The SDK calls are made on the UI thread whichever thread called sendContent.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isToFriend) {
					getTencent(appId).shareToQQ(mActivity, params, mShareListener);
				} else {
					getTencent(appId).shareToQzone(mActivity, params, mShareListener);
				}
			}
		});
	}

	/**
	 * Shared by both share targets and created when the object is constructed, so it is never null
	 * when sendContent runs.
	 */
	private IUiListener mShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			sendShareResult(ResultCode.SUCCESS);
		}

		@Override
		public void onError(UiError error) {
			sendShareResult(ResultCode.FAILURE);
		}

		@Override
		public void onCancel() {
			sendShareResult(ResultCode.CANCEL);
		}
	};
}
