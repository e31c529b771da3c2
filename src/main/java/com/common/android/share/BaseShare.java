/*
 * Base for platform share helpers. Subclasses report share, login and logout outcomes by posting
 * Messages to the Handler given at construction or through setHandler. Each Message has what set
 * to an ActionType constant and a Bundle carrying getName() and a ResultCode value. The class also
 * builds JPEG thumbnails bounded by 150 by 150 pixels, either from downloaded image bytes or from
 * a drawable resource, and shows toasts on the main thread.
 */
package com.common.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public abstract class BaseShare {

	protected Activity mActivity;
	protected Handler mHandler;
	/**
	 * Drawable decoded by getDefaultImage. setDefaultShareImageId replaces it and stores any value
	 * of zero or below as 0.
	 */
	private int mDefaultShareImageId = R.drawable.icon;

	/**
	 * 分享状态
	 */
	public class ResultCode {
		public final static int NOT_INSTALL = -200;
		public final static int SUCCESS = -201;
		public final static int FAILURE = -202;
		public final static int CANCEL = -203;
	}

	/**
	 * 分享类型
	 * 
	 * @option Text 分享文本 ,Image 分享图片,Video 分享视频,Link 分享链接
	 */
	public enum ShareType {
		Text, Image, Video, Link
	}
	public class ActionType {
		/**
		 * Placed in Message.what, so one Handler can tell share, login and logout replies apart.
		 */
		public final static int Share = 1;
		public final static int Login = 2;
		public final static int Logout = 3;
	}
	/**
	 * 从分享返回的结果
	 */
	public static final String EXTRA_FROM = "from";
	/**
	 * Bundle keys filled by the send methods. Only the four-argument sendLoginResult fills openid,
	 * nickname and figureurl.
	 */
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_RESULT = "result";
	public static final String EXTRA_NICKNAME = "nickname";
	public static final String EXTRA_FIGURE_URL = "figureurl";
	public static final String EXTRA_OPENID = "openid";

	protected static final int MAX_IMAGE_WIDTH = 150;
	protected static final int MAX_IMAGE_HEIGHT = 150;
	protected abstract String getName();

	/**
	 * @param activity 入口activity
	 * @param handler
	 */
	public BaseShare(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	public void setDefaultShareImageId(int defaultImgId){
		if( defaultImgId <=0 ){
			defaultImgId = 0; 
		}
		this.mDefaultShareImageId = defaultImgId; 
	}
	/**
	 * 发送share回调的消息
	 * 
	 * @param result
	 *            SUCCESS：成功 FAILURE：失败 CANCEL:取消
	 */
	public void sendShareResult(int result) {
		// mHandler must be set before any result is sent. obtainMessage takes a pooled Message
		// that is already targeted at that Handler.
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString(EXTRA_FROM, getName());
		data.putInt(EXTRA_RESULT, result);
		msg.what = ActionType.Share;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 发送login回调的消息
	 * 
	 * @param result
	 *            SUCCESS：成功 FAILURE：失败 CANCEL:取消
	 */
	public void sendLoginResult(int result) {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString(EXTRA_FROM, getName());
		data.putInt(EXTRA_RESULT, result);
		msg.what = ActionType.Login;
		msg.setData(data);
		mHandler.sendMessage(msg);

	}

	/**
	 * Login reply that also carries the account id, display name and avatar URL. A null string is
	 * stored as a null entry.
	 */
	protected void sendLoginResult(int result, String openId, String nickName,
			String figureurl) {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString(EXTRA_FROM, getName());
		data.putString(EXTRA_OPENID, openId);
		data.putString(EXTRA_NICKNAME, nickName);
		data.putString(EXTRA_FIGURE_URL, figureurl);
		data.putInt(EXTRA_RESULT, result);
		msg.what = ActionType.Login;
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 发送logout回调的消息
	 * 
	 * @param result
	 *            SUCCESS：成功 FAILURE：失败 CANCEL:取消
	 */
	public void sendLogoutResult(int result) {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString(EXTRA_FROM, getName());
		data.putInt(EXTRA_RESULT, result);
		msg.what = ActionType.Logout;
		msg.setData(data);
		mHandler.sendMessage(msg);

	}

	protected void showToast(int resId) {
		// shouldn't be toasted out of the main thread.
		showToast(mActivity.getResources().getString(resId));
	}

	protected void showToast(final String msg) {
		// shouldn't be toasted out of the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected byte[] getDefaultImage() {
		// The result is forced to exactly 150x150 whatever the drawable's aspect ratio. The
		// full-size source is recycled once the scaled copy exists.
		Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), mDefaultShareImageId);

		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, MAX_IMAGE_WIDTH,
				MAX_IMAGE_HEIGHT, true);
		thumb.recycle();
		return bmpToByteArray(thumbBmp, true);
	}

	protected byte[] getBitamapData(byte[] imgData) {
		int thbNailMaxWidth = MAX_IMAGE_WIDTH;
		int thbNailMaxHeight = MAX_IMAGE_HEIGHT;

		Bitmap bmp = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int thbNailWidth;
		int thbNailHeight;
		// Fits the longer side to 150 and scales the other side by the same factor. For example,
		// 300x200 gives scale 2 and a 150x100 thumbnail, while 100x400 gives scale about 2.67 and
		// 37x150 after truncation. A square goes to the else branch, so 200x200 becomes 150x150,
		// and smaller images are enlarged, so 60x30 becomes 150x75.
		if (width > height) {
			// 以宽的一边裁切
			double scale = (double) width / (double) thbNailMaxWidth;
			thbNailWidth = thbNailMaxWidth;
			thbNailHeight = (int) ((double) height / scale);
		} else {
			double scale = (double) height / (double) thbNailMaxHeight;
			thbNailHeight = thbNailMaxHeight;
			thbNailWidth = (int) ((double) width / scale);
		}

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thbNailWidth,
				thbNailHeight, true);
		// createScaledBitmap can return the source itself when the size is unchanged. Recycling it
		// then would free the very bitmap about to be compressed.
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		return bmpToByteArray(thumbBmp, true);

	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compression must come before recycling, because a recycled bitmap can no longer be read.
		// Quality 100 is the JPEG maximum.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
