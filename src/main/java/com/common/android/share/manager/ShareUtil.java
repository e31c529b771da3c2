/*
 * Static share helpers: each platform method reuses the passed share object or creates one, points
 * it at the handler when given, sends the content and returns the object so the caller can keep
 * it. When the target client is installed a share broadcast is sent, so it marks an attempt, not a
 * confirmed share. Any exception is printed and reported as FAILURE through the share object's own
 * result path. SMS and email instead open the system composer with ACTION_SENDTO.
 */
package com.common.android.share.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.common.android.share.BaseShare;
import com.common.android.share.SinaWeiboShare;
import com.common.android.share.TencentQQShare;
import com.common.android.share.WechatShare;

public class ShareUtil {
	
	/**
	 * 向QQ好友分享
	 * @param qqShare 可以传null
	 * @param context
	 * @param handler 可以传null
	 * @param appId
	 * @param title
	 * @param summary
	 * @param imageUrl
	 * @param targetUrl
	 * @return 
	 */
	public static TencentQQShare sendQQ( TencentQQShare qqShare,Activity context, Handler handler , String appId,final String title, String summary, String imageUrl, String targetUrl ){
		// A null object is created with the given handler; a non-null handler replaces the one a
		// reused object holds, while a null handler leaves it unchanged.
		if(qqShare == null){
			qqShare = new TencentQQShare(context,handler);
		}
		if(handler != null){
			qqShare.setHandler(handler);
		}
		try {
			// For QQ the broadcast goes out before sending, so it fires even if sendContent then
			// throws.
			if(qqShare.isInstalled()){
				context.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
				Log.i("---文章分享广播---", "---文章分享广播---");
			}
			 // The final true here, against false in sendQQZone, is the only argument that differs
			 // between friend and zone sharing.
			 qqShare.sendContent(appId, title, summary, imageUrl, targetUrl, true);
		} catch (Exception e) {
			e.printStackTrace();
			qqShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return qqShare;
	}
	
	
	/**
	 * 向QQ空间分享
	 */
	public static TencentQQShare sendQQZone(TencentQQShare qqShare, Activity activity, Handler handler, String appId,String title, String summary, String imageUrl, String targetUrl ){
		if(qqShare == null){
			qqShare = new TencentQQShare(activity,handler);
		}
		if(handler != null){
			qqShare.setHandler(handler);
		}
		try {
			if(qqShare.isInstalled()){
				activity.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
				Log.i("---文章分享广播---", "---文章分享广播---");
			}
			qqShare.sendContent(appId,title, summary, imageUrl, targetUrl, false);
		} catch (Exception e) {
			e.printStackTrace();
			qqShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return qqShare;
	}


	/**
	 * 向新浪微博分享
	 * @param sinaShare 可以传null 
	 * @param context 
	 * @param handler
	 * @param appKey
	 * @param descriptionReplaced
	 * @param shareLink
	 * @return 
	 */
	public static SinaWeiboShare sendWeibo( SinaWeiboShare sinaShare, Activity context, Handler handler, String appKey,String descriptionReplaced, String shareLink ){
		if(sinaShare == null){
			sinaShare = new SinaWeiboShare(context,handler);
		}
		if(handler != null){
			sinaShare.setHandler(handler);
		}
		try {
			// Here the broadcast follows sendContent, so an exception while sending skips it and
			// goes straight to the FAILURE report.
			sinaShare.sendContent(appKey, descriptionReplaced, shareLink);
			if(sinaShare.isInstalled(appKey)){
				context.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
				Log.i("---文章分享广播---", "---文章分享广播---");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sinaShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return sinaShare;
	}

	/**
	 * 向微信好友分享
	 */
	public static WechatShare sendWeChat(WechatShare weChatShare, Activity context, Handler handler, String appKey,String title, String summary, String imageUrl, String targetUrl ){
		if(weChatShare == null){
			weChatShare = new WechatShare(context,handler);
		}
		if(handler != null){
			weChatShare.setHandler(handler);
		}
		try {
			// 0 表示分享给微信好友
			weChatShare.sendContent(appKey, 0, imageUrl, title, summary, targetUrl, BaseShare.ShareType.Link);
			// Same order as Weibo: installation is checked only after the share request has been
			// made.
			if(weChatShare.isInstalled(appKey)){
				context.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
				Log.i("---文章分享广播---", "---文章分享广播---");
			}
		} catch (Exception e) {
			e.printStackTrace();
			weChatShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return weChatShare;
	}

	/**
	 * 向微信朋友圈分享
	 */
	public static WechatShare sendWeChatPyq(WechatShare weChatShare, Activity context, Handler handler, final String appKey, String title,String summary, String imageUrl, String targetUrl ){
		if(weChatShare == null){
			weChatShare = new WechatShare(context,handler);
		}
		if(handler != null){
			weChatShare.setHandler(handler);
		}
		try {
			// 1 表示分享到微信朋友圈
			weChatShare.sendContent(appKey, 1, imageUrl, title, summary, targetUrl, BaseShare.ShareType.Link);
			if(weChatShare.isInstalled(appKey)){
				context.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
				Log.i("---文章分享广播---", "---文章分享广播---");
			}
		} catch (Exception e) {
			e.printStackTrace();
			weChatShare.sendShareResult(BaseShare.ResultCode.FAILURE);
		}
		return weChatShare;
	}

	
	/**
	 * 短信分享
	 * @param activity
	 * @param title
	 * @param url 不为空时拼接在标题之后
	 */
	public static void sendSms(Activity activity, String title, String url) {
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		String msg = null;
		// The URL is appended with no separator: title "Read " and url "a/b" give "Read a/b"; a
		// null title with a URL yields the text null followed by the URL.
		if(url != null){
			msg = title + url; 
		}else{
			msg = title ;
		}
		it.putExtra("sms_body", msg);
		activity.startActivity(it);
	}

	public static void sendEmail(Activity activity, String title, String message) {
		// A bare mailto: leaves the recipient for the user to fill in; subject and body go in the
		// standard extras.
		Uri uri = Uri.parse("mailto:");
		Intent myIntent = new Intent(android.content.Intent.ACTION_SENDTO ,uri);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		activity.startActivity(myIntent);
	}

}
