package com.common.android.share.manager;

import android.app.Activity;
import android.os.Handler;

import com.common.android.share.BaseShare;
import com.common.android.share.SinaWeiboShare;
import com.common.android.share.TencentQQShare;
import com.common.android.share.WechatShare;

public class LoginLogoutUtil {
	
	/**
	 * 通过QQ登录
	 * @param qqShare
	 * @param context
	 * @param handler
	 * @param appSign 
	 * @return
	 */
	public static TencentQQShare  loginByQQ(TencentQQShare qqShare, Activity context, Handler handler, String appSign){
		if(qqShare == null){
			qqShare = new TencentQQShare(context, handler);
		}
		if(handler != null){
			qqShare.setHandler(handler);
		}
		
		try {
			qqShare.login(appSign);
			
		} catch (Exception e) {
			qqShare.sendLoginResult(BaseShare.ResultCode.FAILURE);
		}
		return qqShare;
	}
	
	/**
	 * Description 通过微信授权登录
	 * @param weChatShare
	 * @param context
	 * @param mShareHandler
	 * @param appSign
	 * @return
	 */
	public static WechatShare loginByWechat(WechatShare weChatShare, Activity context, Handler mShareHandler,final String appSign) {
		if(weChatShare == null){
			weChatShare = new WechatShare(context, mShareHandler);
		}
		if(mShareHandler != null){
			weChatShare.setHandler(mShareHandler);
		}
		try {
			weChatShare.login(appSign);
		} catch (Exception e) {
			weChatShare.sendLoginResult(BaseShare.ResultCode.FAILURE);
		}
		return weChatShare;
		
	}

	/**
	 * 通过微博登录
	 * @param weiboShare
	 * @param context
	 * @param mShareHandler
	 * @param appSign
	 * @return
	 */
	public static SinaWeiboShare loginByWeibo(SinaWeiboShare weiboShare, Activity context, Handler mShareHandler, String appSign){
		if(weiboShare == null){
			weiboShare = new SinaWeiboShare(context, mShareHandler);
		}
		if(mShareHandler != null){
			weiboShare.setHandler(mShareHandler);
		}
		
		try {
			weiboShare.login(appSign);
		} catch (Exception e) {
			e.printStackTrace();
			weiboShare.sendLoginResult(BaseShare.ResultCode.FAILURE);
		}
		return weiboShare;
	}
	
	/**
	 * 通过QQ登出
	 * @param qqShare
	 * @param context
	 * @param handler
	 * @param appSign 
	 */
	public static void  logoutByQQ(TencentQQShare qqShare, Activity context, Handler handler, String appSign){
		if(qqShare == null){
			qqShare = new TencentQQShare(context, handler);
		}
		if(handler != null){
			qqShare.setHandler(handler);
		}
		
		try {
			qqShare.logout(appSign);
			
		} catch (Exception e) {
			qqShare.sendLogoutResult(BaseShare.ResultCode.FAILURE);
		}
	}
	
	/**
	 * Description 通过微信授权登出，未实现
	 * @param weChatShare
	 * @param context
	 * @param mShareHandler
	 * @param appSign
	 */
	public static void logoutByWechat(WechatShare weChatShare, Activity context, Handler mShareHandler,String appSign) {
	}

	/**
	 * 通过微博登出
	 * @param weiboShare
	 * @param context
	 * @param mShareHandler
	 * @param appSign
	 */
	public static void logoutByWeibo(SinaWeiboShare weiboShare, Activity context, Handler mShareHandler, String appSign){
		if(weiboShare == null){
			weiboShare = new SinaWeiboShare(context, mShareHandler);
		}
		if(mShareHandler != null){
			weiboShare.setHandler(mShareHandler);
		}
		
		try {
			weiboShare.logout(appSign);
		} catch (Exception e) {
			weiboShare.sendLogoutResult(BaseShare.ResultCode.FAILURE);
		}
	}
	
}
