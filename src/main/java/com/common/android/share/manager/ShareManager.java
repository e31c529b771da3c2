/*
 * Gives an activity one object for sharing to and logging in with Weibo, QQ and WeChat, plus SMS
 * and email. Each send or login call hands the stored platform object and one shared handler to
 * ShareUtil or LoginLogoutUtil. Results come back as messages to that handler, which turns the
 * result code and action type into calls on the listener. WeChat results arrive by local
 * broadcast, and Weibo share results through the intent given to the constructor or to
 * onNewIntent, so the owning activity must forward onNewIntent, onActivityResult and onDestory.
 */
package com.common.android.share.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.common.android.share.BaseShare;
import com.common.android.share.SinaWeiboShare;
import com.common.android.share.TencentQQShare;
import com.common.android.share.WechatShare;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * 简介 封装了新浪微博、QQ、微信的分享与登录的使用实例
 */
public class ShareManager implements IWeiboHandler.Response {
	
	/**
	 * Platform objects kept across calls; each send method replaces its field with the instance
	 * the helper returns, creating one on first use.
	 */
	private SinaWeiboShare mSinaShare;
	private WechatShare mWechatShare;
	private TencentQQShare mQQShare;
	private Activity mContext;
	/**
	 * Stays null when the two-argument constructor is used; every handler branch checks for null
	 * before calling it.
	 */
	private IShareResultListener mResultListener;
	private IntentFilter mFilter;
	AuthInfo mWeiboAuth ;
	private Toast mToast;
	
	/**
	 * @param context
	 * @param savedInstanceState 不为空时处理微博分享的回调
	 * @param listener
	 */
	public ShareManager(Activity context, Bundle savedInstanceState,IShareResultListener listener) {
		initialize(context, savedInstanceState);
		this.mResultListener = listener;
	}

	public ShareManager(Activity context, Bundle savedInstanceState) {
		initialize(context, savedInstanceState);
	}
		
	/**
	 * Public and callable again; each call creates a new Weibo object and registers the receiver
	 * once more.
	 */
	public void initialize(Activity context, Bundle savedInstanceState){
		this.mContext = context;
		// mShareHandler and receiver are field initializers, which Java runs before any
		// constructor body, so both already exist here.
		mSinaShare = new SinaWeiboShare(context, mShareHandler);

		// A saved state marks a recreated activity whose launching intent may carry a Weibo share
		// response; it is passed to handleWeiboResponse, which reports to onResponse, and any
		// exception is only printed.
		if(savedInstanceState != null 
				&& context != null 
				&& context.getIntent() != null
				&& mSinaShare != null 
				&& mSinaShare.getWeiboShareAPI() !=null) {
			try {
				mSinaShare.getWeiboShareAPI().handleWeiboResponse(context.getIntent(), this);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		mFilter = new IntentFilter();
		mFilter.addAction("com.vobileinc.nfmedia.WECHAT_RESP");
		// From API 33 a non-exported receiver is requested, so only this app can deliver the
		// WeChat result; older versions instead require senders to hold the permission named after
		// this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, mFilter, context.getPackageName() + ".permission.WECHAT_RESP", null);
		}
	}
	
	/**
	 * @param intent
	 * 
	 * 持有这个实例的activity的onNewIntent方法回调时调用，处理微博分享的回调
	 */
	public void onNewIntent(Intent intent) {
		// Handles a Weibo share response arriving while the activity already exists, again
		// reporting through onResponse.
		if(intent != null && mSinaShare != null 
				&& mSinaShare.getWeiboShareAPI() !=null) {
			mSinaShare.getWeiboShareAPI().handleWeiboResponse(intent, this);
		}
		Log.i("-----intent-----", intent.toString()+ "---" + intent.getFlags());
		if(intent != null && intent.getFlags() > 0){
		}
	}
	
	/**
	 * 注销微信回调的广播接收器
	 */
	public void onDestory() {
		// Nulling the field makes a second call do nothing, since unregistering a receiver twice
		// throws IllegalArgumentException. After this, WeChat results are no longer received.
		if(receiver != null){
			mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	
	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * 
	 * 转发新浪微博SSO授权的回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mSinaShare != null && mSinaShare.getSsoHandler() != null) {
			// 	SSO 授权回调
			mSinaShare.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Weibo error codes 0, 1 and 2 become SUCCESS, CANCEL and FAILURE on the share object,
		// which reports them onward; any other code is dropped.
		switch (baseResp.errCode) {
	    case 0:
	        mSinaShare.sendShareResult(BaseShare.ResultCode.SUCCESS);
	        break;
	    case 1:
	    	mSinaShare.sendShareResult(BaseShare.ResultCode.CANCEL);
	        break;
	    case 2:
	    	mSinaShare.sendShareResult(BaseShare.ResultCode.FAILURE);
	        break;
	    }
	}
	
	protected void showToast(final String msg){
		// A Toast must be shown from the UI thread; cancelling the previous one keeps rapid
		// messages from queueing behind each other.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mToast == null){
					mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				}else{
					mToast.cancel();
					mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
				}
				mToast.show();
			}
		});
	}

    /**
     * 在这里处理分享、登录和注销的回调
     * msg.what: 1 分享, 2 登录, 3 注销
     */
    private Handler mShareHandler = new Handler(){
        // Each message carries the result code in its data under "result" and the action type in
        // what. NOT_INSTALL is reported whatever the action, and any other result code reaches no
        // listener. For example, a WeChat broadcast with result SUCCESS and the Login action
        // arrives here and calls onLoginSuccess with the openid, nickname and figureurl strings,
        // each null if absent.
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int result = data.getInt("result");
            switch (result) {
            case BaseShare.ResultCode.SUCCESS:
            	//分享成功
            	if(msg.what == BaseShare.ActionType.Share){
            		if(mResultListener != null){
            			mResultListener.onShareSuccess();
            		}
            	}else if(msg.what == BaseShare.ActionType.Login){
            		//授权成功
            		String openId = data.getString("openid");
            		String userName = data.getString("nickname");
            		String userHeadIconUrl = data.getString("figureurl");
                	if(mResultListener != null){
                		mResultListener.onLoginSuccess(openId,userName,userHeadIconUrl);
                	}
            	}else if(msg.what == BaseShare.ActionType.Logout){
					if(mResultListener != null){
						mResultListener.onLoginOutSuccess();
					}
            	}
                
                break;
            case BaseShare.ResultCode.FAILURE:
            	//分享失败
            	if(msg.what == BaseShare.ActionType.Share){
            		if(mResultListener != null){
            			mResultListener.onShareError("分享失败");
            		}
            	}else if(msg.what == BaseShare.ActionType.Login){
            		//授权失败
                	if(mResultListener != null){
                		mResultListener.onLoginError("授权失败");
                	}
            	}else if(msg.what == BaseShare.ActionType.Logout){
            		//注销失败
					if(mResultListener != null){
						mResultListener.onLoginOutError("注销失败");
					}
				}
                break;
            case BaseShare.ResultCode.NOT_INSTALL:
            	//客户端未安装
            	if(mResultListener != null){
            		mResultListener.onAppNoInstall("软件未安装");
            	}
                break;
            default:
            	break;
            }
        }
    };
	
	public void sendQQ(String appId, String title, String summary, String imageUrl, String targetUrl ){
		// Storing the returned object lets the next QQ share or login reuse it instead of creating
		// another.
		mQQShare = ShareUtil.sendQQ(mQQShare, mContext, mShareHandler, appId, title, summary, imageUrl, targetUrl);
	}

	public void sendQQZone(String appId,String title, String summary, String imageUrl,String targetUrl ) {
    	mQQShare = ShareUtil.sendQQZone(mQQShare, mContext, mShareHandler, appId,title, summary, imageUrl, targetUrl);
	}

	public void sendWeibo(String wbkey, String descriptionReplaced, String shareLink) {
		mSinaShare = ShareUtil.sendWeibo(mSinaShare, mContext, mShareHandler, wbkey, descriptionReplaced, shareLink);
	}

	public void sendWeChat(String appId, String title, String summary,String imageUrl,String targetUrl ) {
		mWechatShare = ShareUtil.sendWeChat(mWechatShare, mContext, mShareHandler, appId,title, summary, imageUrl, targetUrl);
	}

	public void sendWeChatPyq(final String appId, String title, String summary, String imageUrl, String targetUrl) {
		mWechatShare = ShareUtil.sendWeChatPyq(mWechatShare, mContext, mShareHandler, appId, title, summary, imageUrl, targetUrl);
	}
	
	public void sendSms(String title,String url){
		ShareUtil.sendSms(mContext, title, url);
	}

	public void sendEmail(String title, String message) {
		ShareUtil.sendEmail(mContext, title, message);
	}
	
	public void loginByQQ(String appId){
		// The returned object is not stored, so while no QQ share has happened yet, each login or
		// logout works on a freshly created instance.
		LoginLogoutUtil.loginByQQ(mQQShare, mContext, mShareHandler, appId);
	}
	
	public void loginByWeibo(String appKey_sinawb) {
		LoginLogoutUtil.loginByWeibo(mSinaShare, mContext, mShareHandler, appKey_sinawb);
	}
	
	public void loginByWechat(String appId) {
		LoginLogoutUtil.loginByWechat(mWechatShare, mContext, mShareHandler, appId);
	}

	public void logoutByQQ(String appId) {
		LoginLogoutUtil.logoutByQQ(mQQShare, mContext, mShareHandler, appId);		
	}
	
	public void logoutByWeibo(String appKey_sinawb) {
		LoginLogoutUtil.logoutByWeibo(mSinaShare, mContext, mShareHandler, appKey_sinawb);
	}
	
	public void logoutByWechat(String appId) {
		LoginLogoutUtil.logoutByWechat(mWechatShare, mContext, mShareHandler, appId);
	}


	/**
	 *微信的回调
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repacks the WeChat result into the Bundle layout the handler reads: result defaults
			// to 0 and the action type to -1 when missing, and the profile fields are copied only
			// on SUCCESS.
			String action = intent.getAction();
			if ("com.vobileinc.nfmedia.WECHAT_RESP".equals(action)) {
				Message msg = mShareHandler.obtainMessage();
				Bundle bundle = new Bundle();
				int result = intent.getIntExtra("result", 0);
				if(result == BaseShare.ResultCode.SUCCESS){
					bundle.putString("openid", intent.getStringExtra("openid"));
					bundle.putString("nickname", intent.getStringExtra("nickname"));
					bundle.putString("figureurl", intent.getStringExtra("figureurl"));
				}
				bundle.putInt("result", result);
				bundle.putString("from", "WECHAT");
				msg.setData(bundle);
				msg.what = intent.getIntExtra("action", -1);
				mShareHandler.sendMessage(msg);
			}
		}
	};

}
