/*
 * Sends Wechat login and web-page share requests through one IWXAPI that is created and registered
 * lazily. Each action first checks for Wechat and reports NOT_INSTALL if it is missing. Otherwise
 * it reports something here only when sendReq returns false or, for sharing, when an exception is
 * thrown. Sharing runs on a new thread because it downloads the thumbnail before building the
 * request.
 */
package com.common.android.share;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.common.android.share.net.HttpNetworkUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信好友、朋友圈的分享和微信授权登录。
 * 请求交给微信 SDK（IWXAPI）发出；微信的应答由 wxapi.WXEntryActivity 以广播送回 ShareManager。
 * 请求没能发出时，这里直接回报 FAILURE。
 */
public class WechatShare extends BaseShare {

	public final static String NAME = "WECHAT";

	private IWXAPI mWXApi;

	public WechatShare(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected String getName() {
		return NAME;
	}

	/**
	 * 微信接口用第一次传入的 appId 创建并注册
	 */
	private IWXAPI getWXApi(String appId) {
		// Registered once, right after creation, with the first appId; later appIds are ignored.
		if (mWXApi == null) {
			mWXApi = WXAPIFactory.createWXAPI(mActivity, appId, false);
			mWXApi.registerApp(appId);
		}
		return mWXApi;
	}

	public boolean isInstalled(String appId) {
		try {
			// This call may create and register the API as a side effect.
			return getWXApi(appId).isWXAppInstalled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 微信授权登录：未安装回报 NOT_INSTALL，请求发不出时回报 FAILURE
	 */
	public void login(final String appId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled(appId)) {
					sendLoginResult(ResultCode.NOT_INSTALL);
				} else {
					// 授权结果由 WXEntryActivity 送回
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "login";
					// When sendReq returns true, nothing is reported from this class.
					if (!getWXApi(appId).sendReq(req)) {
						sendLoginResult(ResultCode.FAILURE);
					}
				}
			}
		});
	}

	/**
	 * 分享网页链接
	 *
	 * @param appId     微信开放平台的 appId
	 * @param scene     0 微信好友，1 朋友圈
	 * @param imageUrl  缩略图地址，为空时用默认图
	 * @param title     标题
	 * @param summary   描述
	 * @param targetUrl 网页地址
	 * @param type      分享类型；调用方只分享链接，都按网页发送
	 */
	public void sendContent(final String appId, final int scene, final String imageUrl, final String title,
			final String summary, final String targetUrl, final ShareType type) {
		// Checked on the caller's thread, before the download thread starts.
		if (!isInstalled(appId)) {
			sendShareResult(ResultCode.NOT_INSTALL);
			return;
		}
		// 缩略图要从网络下载，放到子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] thumb = null;
					// The thumbnail download is skipped when the URL is empty or is the literal
					// text "null" in any case.
					if (!TextUtils.isEmpty(imageUrl) && !"null".equalsIgnoreCase(imageUrl)) {
						byte[] imageData = HttpNetworkUtils.getHttpData(mActivity, imageUrl);
						if (imageData != null) {
							thumb = getBitamapData(imageData);
						}
					}
					// Used when there is no URL, the download fails or getBitamapData returns
					// null.
					if (thumb == null) {
						thumb = getDefaultImage();
					}

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = targetUrl;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = summary;
					msg.thumbData = thumb;

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The timestamp makes each request's transaction string differ from earlier
					// ones.
					req.transaction = "webpage" + System.currentTimeMillis();
					req.message = msg;
					// Only scene 1 goes to the timeline; 0 or any other value goes to a friend
					// chat.
					req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

					if (!getWXApi(appId).sendReq(req)) {
						sendShareResult(ResultCode.FAILURE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendShareResult(ResultCode.FAILURE);
				}
			}
		}).start();
	}
}
