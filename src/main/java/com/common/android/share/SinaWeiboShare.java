/*
 * Connects a host Activity to the Weibo SDK for single-sign-on login, logout, and sharing of text
 * and images, reporting each outcome through the Handler messages defined by BaseShare. Login runs
 * on the UI thread and authorizes through an SsoHandler. It then keeps the resulting token, looks
 * up the user and posts the account id, name and avatar. Sharing downloads the image on a worker
 * thread, fills reusable text and image objects, and picks a multi- or single-message request from
 * the client's reported API level. These paths share the static access token and the share API,
 * which is created lazily by whichever of isInstalled or register runs first.
 */
package com.common.android.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.android.share.net.HttpNetworkUtils;
import com.common.android.share.sinawb.LogoutAPI;
import com.common.android.share.sinawb.User;
import com.common.android.share.sinawb.UsersAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboShare extends BaseShare {

	public final static String NAME = "SINA";

	private final String REDIRECT_URL = "http://www.share-redirect.example"; 
	/**
	 * Comma-separated permission list passed to AuthInfo when login first builds it.
	 */
	private final String SCOPE = "email," + "direct_messages_read,"
			+ "direct_messages_write," + "friendships_groups_read,"
			+ "friendships_groups_write," + "statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	private SsoHandler mSsoHandler;
	private AuthInfo mWeiboAuth;
	/**
	 * Static, so every instance sees the token from the most recent completed authorization.
	 * Logout needs it set and otherwise reports FAILURE.
	 */
	private static Oauth2AccessToken mAccessToken;
	private UsersAPI mUsersAPI;
	private IWeiboShareAPI mWeiboShareAPI;
	private IWeiboHandlerResponse mHandlerResponse = new IWeiboHandlerResponse();

	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	public SinaWeiboShare(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected String getName() {
		return NAME;
	}

	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	public IWeiboShareAPI getWeiboShareAPI() {
		return mWeiboShareAPI;
	}

	public IWeiboHandlerResponse getWeiboHandlerResponse() {
		return mHandlerResponse;
	}

	/**
	 * If Weibo is absent, the result is NOT_INSTALL. AuthInfo and SsoHandler are built once per
	 * instance and reused, so an appKey passed on a later call does not replace the first one. The
	 * outcome arrives later through AuthListener.
	 */
	public void login(final String appKey) {
		Log.i("---sina login-", appKey);
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isInstalled(appKey)) {
					sendLoginResult(ResultCode.NOT_INSTALL);
				} else {
					if (mWeiboAuth == null) {
						mWeiboAuth = new AuthInfo(mActivity, appKey,
								REDIRECT_URL, SCOPE);
					}
					if (mSsoHandler == null && mWeiboAuth != null) {
						mSsoHandler = new SsoHandler(mActivity,
								mWeiboAuth);
					}
					if (mSsoHandler != null) {
						mSsoHandler.authorize(new AuthListener());
					} else {
						sendLoginResult(ResultCode.FAILURE);
					}
				}
			}
		});		

	}

	/**
	 * Sends the logout request with the stored token, and mLogoutListener answers it
	 * asynchronously. Without a prior login it reports FAILURE at once.
	 */
	public void logout(final String appKey) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isInstalled(appKey)) {
					sendLogoutResult(ResultCode.NOT_INSTALL);
				} else {
					if (mAccessToken != null) {

						LogoutAPI loginOut = new LogoutAPI(mAccessToken);
						loginOut.logout(mLogoutListener);

					} else {
						 sendLogoutResult(ResultCode.FAILURE);
					}
				}
			}
		});

	}

	/**
	 * Creates the share API on first use and hands the activity's launching Intent to
	 * handleWeiboResponse. It then returns registerApp's result.
	 */
	public boolean register(String appKey) {

		// 创建微博分享接口实例
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity,
					appKey, false);
		}
		mWeiboShareAPI.handleWeiboResponse(mActivity.getIntent(),
				new IWeiboHandler.Response() {

					@Override
					public void onResponse(BaseResponse arg0) {
					}
				});
		// 注册第三方应用到微博客户端中
		return mWeiboShareAPI.registerApp();

	}

	/**
	 * Also creates the share API on first use, so the first appKey seen by this method or by
	 * register fixes it. Any exception from the check is swallowed and read as not installed,
	 * which callers report as NOT_INSTALL.
	 */
	public boolean isInstalled(String appKey) {
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity,
					appKey, false);
		}
		try {
			return mWeiboShareAPI.isWeiboAppInstalled();
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * The install check runs on the caller's thread. The download and request building run on a
	 * new thread, which keeps the network fetch off the caller. Any exception there is printed and
	 * reported as a share FAILURE.
	 */
	public void sendContent(String appKey, final String imgUrl,
			final String shareContent) {
		if (!isInstalled(appKey)) {
			sendShareResult(ResultCode.NOT_INSTALL);
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Only the text and image flags can become true in this method; the others
						// stay false.
						boolean isShareText = false;
						boolean isShareImage = false;
						boolean isShareWebPage = false;
						boolean isShareMusic = false;
						boolean isShareVideo = false;
						boolean isShareVoice = false;

						// Empty input, or the literal string null in any letter case, counts as no
						// image, so "NULL" adds nothing. A failed download returning null bytes
						// still shares an image: the default one.
						if (!TextUtils.isEmpty(imgUrl) && !"null".equalsIgnoreCase(imgUrl)) {
							byte[] imageData = HttpNetworkUtils.getHttpData(mActivity,imgUrl);
							if (imageData != null) {
								setShareImage(getBitamapData(imageData));
							} else {
								setShareImage(getDefaultImage());

							}
							isShareImage = true;
						}

						// The same rule applies to text: "Null" or an empty string leaves
						// textObject untouched and out of the message.
						if (!TextUtils.isEmpty(shareContent) && !"null".equalsIgnoreCase(shareContent)) {
							setShareText(shareContent);
							isShareText = true;
						}

						sendMessage(isShareText, isShareImage, isShareWebPage,
								isShareMusic, isShareVideo, isShareVoice);
					} catch (Exception e) {
						e.printStackTrace();
						sendShareResult(ResultCode.FAILURE);
					}

				}
			}).start();
		}
	}

	/**
	 * Only the multi-message path accepts a voice part; the single path does not receive hasVoice.
	 */
	private void sendMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {
		// 客户端支持的API版本足够时使用多消息分享，否则使用单消息分享
		if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
			sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo,
					hasVoice);
		} else {
			sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
		}
	}

	/**
	 * The share payload objects belong to the instance and the setters mutate them, so their
	 * values persist between calls. A flag left false keeps a stale value out of the next message.
	 */
	private TextObject textObject = new TextObject();

	private void setShareText(String shareText) {
		textObject.text = shareText;
	}

	private ImageObject imageObject = new ImageObject();

	private void setShareImage(byte[] imageData) {
		imageObject.imageData = imageData;
	}

	private WebpageObject webPageObject = new WebpageObject();

	/**
	 * Each call gets a fresh GUID identifier. The thumbnail is set only when imageData is
	 * non-null.
	 */
	private void setShareWebPage(String title, String shareDesc,
			byte[] imageData, String actionUrl, String defaultText) {
		webPageObject.identify = Utility.generateGUID();
		webPageObject.title = title;
		webPageObject.description = shareDesc;

		if (imageData != null) {
			webPageObject.setThumbImage(BitmapFactory.decodeByteArray(
					imageData, 0, imageData.length));
		}

		webPageObject.actionUrl = actionUrl;
		webPageObject.defaultText = defaultText;

	}

	private MusicObject musicObject = new MusicObject();

	/**
	 * Unlike in setShareWebPage, imageData must be non-null here because its length is read
	 * directly. The same holds for the video and voice setters.
	 */
	private void setShareMusic(String title, String shareDesc, byte[] imageData,
			String actionUrl, String dataUrl, String dataHdUrl, int duration,
			String defaultText) {
		musicObject.identify = Utility.generateGUID();
		musicObject.title = title;
		musicObject.description = shareDesc;
		musicObject.setThumbImage(BitmapFactory.decodeByteArray(imageData, 0,
				imageData.length));

		musicObject.actionUrl = actionUrl;
		musicObject.dataUrl = dataUrl;
		musicObject.dataHdUrl = dataHdUrl;
		musicObject.duration = duration;
		musicObject.defaultText = defaultText;
	}

	private VideoObject videoObject = new VideoObject();

	private void setShareVideo(String title, String shareDesc, byte[] imageData,
			String actionUrl, String dataUrl, String dataHdUrl, int duration,
			String defaultText) {
		videoObject.identify = Utility.generateGUID();
		videoObject.title = title;
		videoObject.description = shareDesc;

		videoObject.setThumbImage(BitmapFactory.decodeByteArray(imageData, 0,
				imageData.length));

		videoObject.actionUrl = actionUrl;
		videoObject.dataUrl = dataUrl;
		videoObject.dataHdUrl = dataHdUrl;
		videoObject.duration = duration;
		videoObject.defaultText = defaultText;
	}

	private VoiceObject voiceObject = new VoiceObject();

	private void setShareVoice(String title, String shareDesc, byte[] imageData,
			String actionUrl, String dataUrl, String dataHdUrl, int duration,
			String defaultText) {
		voiceObject.identify = Utility.generateGUID();
		voiceObject.title = title;
		voiceObject.description = shareDesc;

		voiceObject.setThumbImage(BitmapFactory.decodeByteArray(imageData, 0,
				imageData.length));

		voiceObject.actionUrl = actionUrl;
		voiceObject.dataUrl = dataUrl;
		voiceObject.dataHdUrl = dataHdUrl;
		voiceObject.duration = duration;
		voiceObject.defaultText = defaultText;
	}

	/**
	 * 以多消息的方式发送请求到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo,
			boolean hasVoice) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// Text and image have separate slots, but the media slot keeps only the last true flag in
		// the order webpage, music, video, voice. For example, hasWebpage and hasVideo together
		// send the video.
		if (hasText) {
			weiboMessage.textObject = textObject;
		}
		if (hasImage) {
			weiboMessage.imageObject = imageObject;
		}

		// 用户可以分享其它媒体资源（网页、音乐、视频、声音中的一种）
		if (hasWebpage) {
			weiboMessage.mediaObject = webPageObject;
		}
		if (hasMusic) {
			weiboMessage.mediaObject = musicObject;
		}
		if (hasVideo) {
			weiboMessage.mediaObject = videoObject;
		}
		if (hasVoice) {
			weiboMessage.mediaObject = voiceObject;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(mActivity, request);
	}

	/**
	 * 以单消息的方式发送请求到微博，唤起微博分享界面。只发送最后设置的一种内容。
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage,
			boolean hasWebpage, boolean hasMusic, boolean hasVideo) {

		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();

		// Everything shares one slot, so with hasText and hasImage both true only the image is
		// sent.
		if (hasText) {
			weiboMessage.mediaObject = textObject;
		}
		if (hasImage) {
			weiboMessage.mediaObject = imageObject;
		}

		// 用户可以分享其它媒体资源（网页、音乐、视频、声音中的一种）
		if (hasWebpage) {
			weiboMessage.mediaObject = webPageObject;
		}
		if (hasMusic) {
			weiboMessage.mediaObject = musicObject;
		}
		if (hasVideo) {
			weiboMessage.mediaObject = videoObject;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(mActivity, request);
	}

	/**
	 * Receives the outcome of SsoHandler.authorize. A cancel gives CANCEL, and an SDK exception or
	 * invalid token gives FAILURE. A valid token leads to the user lookup, whose result mListener
	 * reports.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				updateTokenView(false);

				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
				ssoAuthCallBack(true, "");
			} else {
				// The code is shown in the long toast when present, and may be null;
				// ssoAuthCallBack does not read it.
				String code = values.getString("code");
				String message = "failed";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
				ssoAuthCallBack(false, code);
			}
		}

		private void ssoAuthCallBack(boolean isSucc, String code) {
			if (isSucc) {
				// token有效，开始获取用户信息。
				weiboUserInfo();
			} else {
				sendLoginResult(ResultCode.FAILURE);
			}
		}

		private void weiboUserInfo() {
			if (null != mAccessToken) {
				// 获取用户信息接口
				mUsersAPI = new UsersAPI(mAccessToken);
				// getUid must return a decimal string, because Long.parseLong throws
				// NumberFormatException otherwise.
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);
			} else {
				sendLoginResult(ResultCode.FAILURE);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			sendLoginResult(ResultCode.FAILURE);
		}

		@Override
		public void onCancel() {
			sendLoginResult(ResultCode.CANCEL);
		}
	}

	/**
	 * 注销请求的回调。
	 */
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// Logout counts as SUCCESS only when the body is JSON whose result field reads true in
			// any letter case, such as {"result":"true"} or {"result":true}. Every other case
			// falls through to FAILURE: an empty body, malformed JSON, a missing result key
			// (getString throws JSONException) or any other value.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						sendLogoutResult(ResultCode.SUCCESS);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			sendLogoutResult(ResultCode.FAILURE);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			sendLogoutResult(ResultCode.FAILURE);
		}
	}

	private void updateTokenView(boolean hasExisted) {
		@SuppressWarnings("unused")
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(mAccessToken.getExpiresTime()));
	}

	/**
	 * 获取用户信息接口
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// Parses the user JSON with User.parse. A parsed user is sent as login SUCCESS, with
			// idstr, screen_name and profile_image_url stored under EXTRA_OPENID, EXTRA_NICKNAME
			// and EXTRA_FIGURE_URL. A null parse is sent as FAILURE.
			if (!TextUtils.isEmpty(response)) {
				// 调用 User#parse 将JSON串解析成User对象
				User user = User.parse(response);
				if (user != null) {
					sendLoginResult(ResultCode.SUCCESS, user.idstr,
							user.screen_name, user.profile_image_url);
				} else {
					sendLoginResult(ResultCode.FAILURE);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			sendLoginResult(ResultCode.FAILURE);
		}
	};

	private class IWeiboHandlerResponse implements IWeiboHandler.Response {
		/**
		 * 接收微博客户端返回的数据。
		 * 
		 * @param baseResp
		 *            微博返回数据对象
		 */
		@Override
		public void onResponse(BaseResponse baseResp) {
			switch (baseResp.errCode) {
			default:
				break;
			}
		}

	}

}
