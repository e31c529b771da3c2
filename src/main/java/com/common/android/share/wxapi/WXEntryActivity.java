/*
 * Receives the WeChat SDK's login and share callbacks and reports each outcome as an
 * ACTION_WECHAT_RESP broadcast limited to this app's package. onCreate and onNewIntent pass the
 * intent to the SDK, which calls back onResp. Share results and login cancel or failure are
 * broadcast at once. A successful login with the expected state starts requestToken on a
 * background thread, which trades the code for an access token and, if the granted scope includes
 * user info, starts requestUserInfo on another thread to fetch openid, nickname and avatar URL.
 * The broadcasts are sent by returnResult, which also finishes the activity.
 */
package com.common.android.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.android.share.BaseShare;
import com.common.android.share.net.HttpNetworkUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**注册到微信SDK的app id*/
    private static final String APPID = "YOUR_WECHAT_APP_ID";
    /**微信SDK返回的处理结果将通过该action广播出去*/
    public static final String ACTION_WECHAT_RESP = "com.vobileinc.nfmedia.WECHAT_RESP";

    /**微信SDK接口*/
	private IWXAPI api;
	
	/**
	 * Must appear in the token response's comma-separated scope list before user info is
	 * requested.
	 */
	private static final String SCOPE_USER_INFO = "snsapi_userinfo";
	/**
	 * An ERR_OK authorization response whose state differs from this value is ignored, so no
	 * broadcast is sent for it.
	 */
	private static final String STATE = "wechat_login";
	private static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// api starts null in every new instance, so creation and registration run once per
		// activity instance.
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, APPID, false);           
	        // 将该app注册到微信
			api.registerApp(APPID);
		}
		// handleIntent parses the intent and calls back onReq or onResp on this handler.
		api.handleIntent(this.getIntent(), this);
	}
	 
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent matching the newest intent when an existing instance is
		// reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	} 
	 
	@Override
	public void onReq(BaseReq req) {
	}

    /**
     * 收到登录、分享操作的响应，将返回的openid、nickname、head等信息包装进Intent，通过#ACTION_WECHAT_RESP广播发送
     */
	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK maps to SUCCESS, ERR_USER_CANCEL to CANCEL and any other code to FAILURE.
		// SendAuth responses are reported as Login and SendMessageToWX responses as Share, while
		// other response types broadcast nothing.
		switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_OK:
	        	if (resp instanceof SendAuth.Resp) {
	        		SendAuth.Resp sresp = (SendAuth.Resp)resp;
	        		if (STATE.equals(sresp.state)) {
	        			// Login success is not broadcast here, because it waits on the token and
	        			// user-info requests.
	        			requestToken(sresp.code);
	        		}
	        	} else if (resp instanceof SendMessageToWX.Resp) {
	        		//分享成功
	        		returnResult(BaseShare.ActionType.Share, BaseShare.ResultCode.SUCCESS, String.valueOf(resp.errCode), resp.errStr, null);
	        	}
	            break;
	            
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	        	if (resp instanceof SendAuth.Resp) {
	        		//取消授权
	        		returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.CANCEL, String.valueOf(resp.errCode), resp.errStr, null);
	        	} else if (resp instanceof SendMessageToWX.Resp) {
	        		//取消分享
	        		returnResult(BaseShare.ActionType.Share, BaseShare.ResultCode.CANCEL, String.valueOf(resp.errCode), resp.errStr, null);
	        	}
	            break;
	            
	        default:
	        	//用户拒绝授权或其他错误(ERR_AUTH_DENIED等）
	        	if (resp instanceof SendAuth.Resp) {
	        		//登录授权失败
	        		returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, String.valueOf(resp.errCode), resp.errStr, null);
	        	} else if (resp instanceof SendMessageToWX.Resp) {
	        		//分享失败
	        		returnResult(BaseShare.ActionType.Share, BaseShare.ResultCode.FAILURE, String.valueOf(resp.errCode), resp.errStr, null);
	        	}
	            break;
	    }

	}

    /**
     * 登录成功后，请求用于获取用户信息的Token
     */
	private void requestToken(final String code) {
		// The requests run on their own thread because getHttpResponse returns only once the HTTP
		// response has been read.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder strUrl = new StringBuilder();
				strUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
				strUrl.append("appid=").append(APPID);		//appid
				strUrl.append("&secret=").append(AppSecret);//appsecret
				strUrl.append("&code=").append(code);		//code参数存储验证授权成功后的CODE码
				strUrl.append("&grant_type=authorization_code");
				
				String response = HttpNetworkUtils.getHttpResponse(WXEntryActivity.this, strUrl.toString());
				
				boolean completed = false;
				String openid = null;
				try {
					// A null response, bad JSON or a missing key lands in the catch and ends in
					// the FAILURE broadcast.
					JSONObject j = new JSONObject(response);
					String token = j.getString("access_token");
					openid = j.getString("openid");
					String scope = j.getString("scope");
					
					// Example: the scope "snsapi_base,snsapi_userinfo" splits into two entries,
					// and the second matches. requestUserInfo then owns the final broadcast and
					// completed stops this thread from also sending FAILURE. An empty scope or one
					// without a match leaves completed false.
					if (!TextUtils.isEmpty(scope)) {
						String[] scopes = scope.split(",");
						for (String s: scopes) {
							if (SCOPE_USER_INFO.equals(s)) {
								requestUserInfo(token, openid);
				        		completed = true;
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!completed) {
					// The openid passed here is not put in the intent, since returnResult attaches
					// identity extras only for a login SUCCESS.
					returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, openid, null, null);
				}
			}
		});
		t.start();
	}

    /**
     * 成功获取Token后，请求用户信息
     */
	private void requestUserInfo(final String token, final String openid) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder strUrl = new StringBuilder();
				strUrl.append("https://api.weixin.qq.com/sns/userinfo?");
				strUrl.append("access_token=").append(token);//token
				strUrl.append("&openid=").append(openid);	//微信标识
				
				String response = HttpNetworkUtils.getHttpResponse(WXEntryActivity.this, strUrl.toString());
				
				boolean completed = false;
				// This local shadows the parameter, so a failure broadcast carries only what was
				// parsed from this response.
				String openid = null;
				try {
					JSONObject j = new JSONObject(response);
					openid = j.getString("openid");
					String nickname = j.getString("nickname");
					String headimgurl = j.getString("headimgurl");
					
					//获取成功后通过广播发送掉
					returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.SUCCESS, openid, nickname, headimgurl);
					// completed is set only after the success broadcast, so any exception before
					// it leads to exactly one FAILURE broadcast below.
					completed = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (!completed) {
					returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, openid, null, null);
				}
			}
		});
		t.start();
	}

    /**
     * 发送广播
     */
	private void returnResult(int action, int resultCode, String openId, String nickName, String profileImg) {
		Intent intent = new Intent(ACTION_WECHAT_RESP);
		// setPackage means only receivers inside this app's package get the result.
		intent.setPackage(getPackageName());
		intent.putExtra("action",  action);
		intent.putExtra("result", resultCode);
		// Identity extras are attached only for a successful login, and the avatar URL goes under
		// the key "figureurl".
		if (BaseShare.ResultCode.SUCCESS == resultCode && action == BaseShare.ActionType.Login) {
			intent.putExtra("openid", openId);
			intent.putExtra("nickname", nickName);
			intent.putExtra("figureurl", profileImg);
		}
		sendBroadcast(intent);
		
		// Closes the activity after each broadcast, so every reported response ends it.
		finish();
	}
}
