/*
 * Base activity that lets subclasses share content and log in or out through QQ, WeChat and Weibo
 * by delegating to ShareUtil and LoginLogoutUtil, keeping the SDK objects in static fields that
 * every instance shares. Every outcome funnels into mShareHandler as a Message whose what is the
 * action type and whose data bundle carries "from", "result" and, on login success, openid,
 * nickname and figureurl. The handler shows toasts, calls the onLoginSuccess and onLoginError
 * hooks, and hides the loading dialog. Weibo results arrive through onResponse, onNewIntent and
 * onActivityResult, and WeChat results through a broadcast receiver that onCreate registers and
 * onDestroy unregisters.
 */
package com.mivonor.BendiToutiao.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.android.share.BaseShare;
import com.common.android.share.SinaWeiboShare;
import com.common.android.share.TencentQQShare;
import com.common.android.share.WechatShare;
import com.common.android.share.manager.LoginLogoutUtil;
import com.common.android.share.manager.ShareUtil;
import com.mivonor.BendiToutiao.Manifest;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingDialog;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/**
 * 本地化第三方接口类
 */
public abstract class ShareActivity extends BaseSwipeBackActivity implements IWeiboHandler.Response {
	
    /** 腾讯分享对象 **/
    public static TencentQQShare mQQShare;
    /** 新浪微博分享对象 **/
    public static SinaWeiboShare mSinaShare;
    /** 微信分享对象 **/
    public static WechatShare mWechatShare;

    /**
     * Creates the Weibo share object with mShareHandler first so the SDK has a target for its
     * callbacks; when icicle is non-null (the activity is being recreated) the current intent is
     * also checked for a Weibo response, which is routed to onResponse.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        /** 微博回调注册监听 **/
        mSinaShare = new SinaWeiboShare(this, mShareHandler);
        // Registration failures are printed and swallowed, so the WeChat receiver below is still
        // registered and the unregisterReceiver call in onDestroy has a matching registration.
        try {
            mSinaShare.register("YOUR_WEIBO_APP_KEY");
            if (icicle != null && mSinaShare != null && mSinaShare.getWeiboShareAPI() != null) {
                mSinaShare.getWeiboShareAPI().handleWeiboResponse(getIntent(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /** 微信回调注册监听 **/
        mFilter = new IntentFilter();
        mFilter.addAction("com.mc.localnews.WECHAT_RESP");
        // From Android 13 the receiver is registered as not exported, so only broadcasts from this
        // app reach it; on older versions the sender must hold the app's WECHAT_RESP permission
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, mFilter, Manifest.permission.WECHAT_RESP, null);
        }
    }
    
    /**
     * A Weibo response delivered as a new intent to this existing instance is routed to
     * onResponse; it is skipped when the share object or its API is missing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && mSinaShare != null && mSinaShare.getWeiboShareAPI() != null) {
            mSinaShare.getWeiboShareAPI().handleWeiboResponse(intent, this);
        }
    }

    /**
     * Unregisters the receiver from onCreate and clears all three static share objects, which are
     * shared by every ShareActivity subclass instance.
     */
    @Override
    protected void onDestroy() {
        /** 注销微信回调监听 **/
        unregisterReceiver(receiver);
        mSinaShare = null;
        mQQShare = null;
        mWechatShare = null;
        super.onDestroy();
    }
    
    /**
     * @param requestCode	请求码，与startActivityForResult()时的一致
     * @param resultCode	结果码，用来判断返回结果是否成功
     * @param data			目标Activity返回的数据，Intent可以携带各种数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity result ends the wait, so the loading dialog is hidden first; the
        // Weibo SSO handler, if one exists, then receives the result to finish client-based
        // authorization.
        dismissLoadingDialog();
        /** 微博登陆回调监听，返回登陆微博账户OpenId，Nickname,及用户头像**/
        if (mSinaShare != null && mSinaShare.getSsoHandler() != null) {
        	mSinaShare.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * 登陆错误回调
     * @param request
     */
    protected void onLoginError(int request){
    	
    }
    
    /**
     * 登陆成功回调，返回第三方账号OpenId,Nickname,及用户头像
     * @param openid		第三方登陆帐号ID
     * @param nickname		第三方登陆帐号昵称
     * @param figureurl		第三方登陆帐号头像
     */
    protected void onLoginSuccess(String openid, String nickname, String figureurl){
    	
    }
    
    /**
     * 微博分享回调
     * @param baseResp
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Maps the SDK's error codes 0, 1 and 2 to SUCCESS, CANCEL and FAILURE for the Weibo share
        // object to report; any other code is ignored.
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
        default:
            break;
        }
    }
    
    /**
     * 分享QQ好友
     * @param sharetitle
     * @param sharedesc
     * @param thumburl
     * @param sharelink
     */
    protected void sendQQ(String sharetitle, String sharedesc, String thumburl, String sharelink){
    	// ShareUtil receives the current QQ object and returns the one to keep, so the static
    	// field is replaced and later QQ shares, logins and logout reuse it.
    	mQQShare  = ShareUtil.sendQQ(mQQShare, this, mShareHandler, "YOUR_QQ_APP_ID", sharetitle, sharedesc, thumburl, sharelink);
    }
    
    /**
     * 分享QQ空间
     * @param sharetitle
     * @param sharedesc
     * @param thumburl
     * @param sharelink
     */
    protected void sendQQZone(String sharetitle, String sharedesc, String thumburl,String sharelink){
    	// Stores into the same mQQShare field as sendQQ, so both QQ share targets work through one
    	// SDK object.
    	mQQShare = ShareUtil.sendQQZone(mQQShare, this, mShareHandler, "YOUR_QQ_APP_ID", sharetitle, sharedesc, thumburl, sharelink);
    }
    
    /**
     * 分享到微博，只分享分享内容，可发送图文，图片，文字
     * @param thumburl      缩略图URL
     * @param shareContent  分享内容
     */
    protected void sendWeibo(String thumburl, String shareContent) {
    	// The returned object becomes mSinaShare, which onResponse and onActivityResult read to
    	// complete the Weibo flow.
    	mSinaShare = ShareUtil.sendWeibo(mSinaShare, this, mShareHandler, "YOUR_WEIBO_APP_KEY", thumburl, shareContent);
    }
    
    /**
     * 分享微信好友
     * @param sharetitle
     * @param sharedesc
     * @param thumburl
     * @param sharelink
     */
    protected void sendWeChat(String sharetitle, String sharedesc, String thumburl, String sharelink){
    	// mShareHandler is passed so the outcome can be reported; WeChat replies handled by this
    	// class arrive through the broadcast receiver registered in onCreate.
    	mWechatShare = ShareUtil.sendWeChat(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID", sharetitle, sharedesc, thumburl, sharelink);
    }
    
    /**
     * 分享到微信朋友圈
     * @param sharetitle
     * @param sharedesc
     * @param thumburl
     * @param sharelink
     */
    protected void sendWeChatPyq(String sharetitle, String sharedesc, String thumburl, String sharelink){
    	mWechatShare = ShareUtil.sendWeChatPyq(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID", sharetitle, sharedesc, thumburl, sharelink);
    }

    /**
     * 短信分享
     * @param title
     * @param body
     */
    protected void sendSms(String title, String body) {
    	// No handler is passed here, so SMS and email shares send no result message to
    	// mShareHandler.
    	ShareUtil.sendSms(ShareActivity.this, title, body);
    }
    
    /**
     * 邮件分享
     */
    protected void sendEmail(String subject, String body) {
    	ShareUtil.sendEmail(ShareActivity.this, subject, body);
    }

	/**
     * QQ登陆
     */
    protected void loginByQQ(){
    	// mShareHandler is passed so the outcome can be reported; the handler's login branches
    	// then call onLoginSuccess or onLoginError.
    	mQQShare = LoginLogoutUtil.loginByQQ(mQQShare, ShareActivity.this, mShareHandler, "YOUR_QQ_APP_ID");
    }

    /**
     * 微博登陆，支持客户端登陆
     */
    protected void loginByWeibo(){
    	// onActivityResult forwards results to this object's SSO handler, so the returned object
    	// must stay in mSinaShare.
    	mSinaShare = LoginLogoutUtil.loginByWeibo(mSinaShare, ShareActivity.this, mShareHandler, "YOUR_WEIBO_APP_KEY");
    }
    
    /**
     * 微信登陆（微信开放平台）
     */
    protected void loginByWechat() {
    	mWechatShare = LoginLogoutUtil.loginByWechat(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID");
    }

    /**
     * 登出QQ
     */
    protected void logoutByQQ() {
    	// Logout uses the object stored by the last QQ share or login and does not replace the
    	// field.
    	LoginLogoutUtil.logoutByQQ(mQQShare, ShareActivity.this, mShareHandler, "YOUR_QQ_APP_ID");
    }

    /**
     * 微博登出
     */
    protected void logoutByWeibo() {
    	LoginLogoutUtil.logoutByWeibo(mSinaShare, ShareActivity.this, mShareHandler, "YOUR_WEIBO_APP_KEY");
    }

    /**
     * 微信退出登陆
     */
    protected void logoutByWechat() {
    	LoginLogoutUtil.logoutByWechat(mWechatShare, ShareActivity.this, mShareHandler, "YOUR_WECHAT_APP_ID");
    }
    
    /**
     * Created lazily on the first showLoadingDialog call and reused afterwards.
     */
    private LoadingDialog mLoadingDialog;
    
    /**
     * 网络请求显示提示框
     */
    @Override
    public void showLoadingDialog() {
        // Built with mContext and made so a touch outside it does not dismiss it.
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setDefaultView().setCanceledOnTouchOutside(false);
        }
        // Showing only when hidden avoids a repeated show, and the isFinishing check keeps the
        // dialog off an activity that is closing; mContext must be an Activity or the cast throws
        // ClassCastException.
        if (! mLoadingDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 网络请求结束后隐藏提示框
     */
    @Override
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so the handler and
        // onActivityResult can call it unconditionally.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    
    /**
     * msg.what: 1 分享，2 登录，3 注销
     */
    private Handler mShareHandler = new Handler() {

        // Created in a field initializer, so the no-argument Handler is bound to the looper of the
        // thread that constructs the activity. Dispatches on result first, then on msg.what and
        // the "from" source; for example the WeChat receiver posting FAILURE with the login action
        // gives the WeChat login-failed toast and onLoginError(FAILURE). Results outside the three
        // cases only hide the dialog.
        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String from = bundle.getString("from");
            int result = bundle.getInt("result");
            switch (result) {
            case BaseShare.ResultCode.FAILURE: // 失败
                if (msg.what == BaseShare.ActionType.Login) {
                    if("SINA".equals(from)){
                        showToast("新浪微博登录失败");
                    } else if("QQ".equals(from)){
                        showToast("QQ登陆失败");
                    } else if("WECHAT".equals(from)){
                        showToast("微信登陆失败");
                    }
                    onLoginError(BaseShare.ResultCode.FAILURE);
                } else if (msg.what == BaseShare.ActionType.Share) {
                    showToast("分享失败");
                }
                break;
            case BaseShare.ResultCode.SUCCESS: // 成功
                // Only a login success carries user fields; a successful share shows nothing.
                if (msg.what == BaseShare.ActionType.Login) {
                    String openid = bundle.getString("openid");
                    String nickname = bundle.getString("nickname");
                    String figureurl = bundle.getString("figureurl");
                    onLoginSuccess(openid, nickname, figureurl);
                }
                break;
            case BaseShare.ResultCode.NOT_INSTALL: // 没有安装客户端
                // For login the toast names the other login routes still available and NOT_INSTALL
                // is reported to onLoginError; for a share it only names the missing client.
                if (msg.what == BaseShare.ActionType.Login) {
                    if("SINA".equals(from)){
                        showToast("没有安装微博客户端，不能使用此功能。请使用手机号注册，或者使用QQ/微信第三方帐号登录。");
                    } else if("QQ".equals(from)){
                        showToast("没有安装QQ客户端，不能使用此功能。请使用手机号注册，或者使用微博/微信第三方帐号登录。");
                    } else if("WECHAT".equals(from)){
                        showToast("没有安装微信客户端，不能使用此功能。请使用手机号注册，或者使用微博/QQ第三方帐号登录。");
                    }
                    onLoginError(BaseShare.ResultCode.NOT_INSTALL);
                } else if (msg.what == BaseShare.ActionType.Share) {
                    if("SINA".equals(from)){
                        showToast("没有安装微博客户端，不能使用此功能。");
                    } else if("QQ".equals(from)){
                        showToast("没有安装QQ客户端，不能使用此功能。");
                    } else if("WECHAT".equals(from)){
                    	showToast("没有安装微信客户端，不能使用此功能。");
                    }
                }
                break;
            default:
                break;
            }

            // Runs for every message, including unmatched results, so a finished action always
            // closes the loading dialog.
            dismissLoadingDialog();
        }

    };


    /**
     * Built in onCreate to match only the WECHAT_RESP broadcast action.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Converts the WeChat broadcast into the same Message format the share utilities use,
            // so mShareHandler treats all platforms alike.
            Message msg = mShareHandler.obtainMessage();
            Bundle bundle = new Bundle();
            // A missing result extra reads as 0.
            int result = intent.getIntExtra("result", 0);
            // User fields are copied only on success; otherwise the bundle carries just result and
            // source.
            if (result == BaseShare.ResultCode.SUCCESS) {
                bundle.putString("openid", intent.getStringExtra("openid"));
                bundle.putString("nickname", intent.getStringExtra("nickname"));
                bundle.putString("figureurl", intent.getStringExtra("figureurl"));
            }
            bundle.putInt("result", result);
            // The source is fixed to WECHAT because this receiver only listens for the WeChat
            // response action.
            bundle.putString("from", "WECHAT");
            msg.setData(bundle);
            // The action extra becomes msg.what, and is -1 when absent.
            msg.what = intent.getIntExtra("action", -1);
            mShareHandler.sendMessage(msg);
        }
    };
}
