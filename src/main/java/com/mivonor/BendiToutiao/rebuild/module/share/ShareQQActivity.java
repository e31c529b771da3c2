/*
 * Runs one QQ share through the Tencent SDK and closes itself when the SDK reports back. launch
 * passes the share model and a friend-or-zone choice as extras and skips models that fail
 * isSuitable; onCreate checks the model again after reading it back. A model with a local image
 * path is shared as a picture, and any other model as a link with title, summary, target link and
 * picture URL. The SDK result reaches onComplete, onError or onCancel through onActivityResult,
 * and each of them sends the same share broadcast with the outcome and channel before finishing.
 */
package com.mivonor.BendiToutiao.rebuild.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.utils.UrlUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 提供分享到QQ的函数
 */
public class ShareQQActivity extends BaseActivity implements IUiListener {

	private static final String SHARE_MODEL = "share_model";
	private static final String SHARE_TYPE = "share_to";

	private Tencent mTencent;
	/**
	 * Set once in onCreate, it picks the share route, the channel reported in the broadcast, and
	 * how the screen finishes on success and cancel.
	 */
	private boolean mIsFriend;
	private ShareModel mModel;

	public static void launch(Context context, ShareModel model, boolean isToQQFriend) {
		if (context != null && model != null && model.isSuitable()) {
			Intent intent = new Intent(context, ShareQQActivity.class);
			intent.putExtra(SHARE_MODEL, model);
			intent.putExtra(SHARE_TYPE, isToQQFriend);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the QQ app; when it is not installed, says so.
	 */
	public static void launchQQApp(Context context) {
		// A null intent means no launchable package was found. NEW_TASK is always added because
		// the context may not be an activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			ToastUtils.showToast(R.string.share_not_install_qq);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features can only be requested before any content is set, so this call runs first
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// When isSupportSSOLogin returns false, QQ is treated as unavailable: a toast is shown,
		// the screen finishes, and no share is attempted.
		if (!mTencent.isSupportSSOLogin(this)) {
			ToastUtils.showToast(R.string.share_not_install_qq);
			finish();
		} else {
			mModel = (ShareModel) getIntent().getSerializableExtra(SHARE_MODEL);
			if (mModel == null || !mModel.isSuitable()) {
				ToastUtils.showToast(R.string.share_data_error);
				finish();
				return;
			}

			mIsFriend = getIntent().getBooleanExtra(SHARE_TYPE, false);
			if (mIsFriend) {
				//分享到好友
				if (StringUtils.isNotEmpty(mModel.getLocalImagePath())) {
					shareImageToFriend();
				} else {
					shareToQQFriend();
				}
			} else {
				//分享到空间
				if (StringUtils.isNotEmpty(mModel.getLocalImagePath())) {
					shareImageToZone();
				} else {
					shareToQQZone();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result returned from QQ back to the SDK with this activity as the listener,
		// which is how the completion callbacks below get called.
		Tencent.onActivityResultData(requestCode, resultCode, data, this);
	}

	/**
	 * QQ好友
	 */
	private void shareToQQFriend() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", mModel.getShareTitle());
		bundle.putString("summary", mModel.getShareDesc());
		// The target link gets forward_target=3 for friend shares and forward_target=4 for zone
		// shares, so the two channels produce different links.
		bundle.putString("targetUrl", UrlUtils.addParams(mModel.getShareTargetLink(), "forward_target=3"));
		bundle.putString("imageUrl", mModel.getSharePicUrl());
		mTencent.shareToQQ(this, bundle, this);

	}

	/**
	 * QQ空间
	 */
	private void shareToQQZone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mModel.getShareTitle());
		params.putString("summary", mModel.getShareDesc());
		params.putString("targetUrl", UrlUtils.addParams(mModel.getShareTargetLink(), "forward_target=4"));
		// Unlike the friend share, the zone share passes the picture URL as a one-element string
		// list under the same key.
		ArrayList<String> imageList = new ArrayList<>();
		imageList.add(mModel.getSharePicUrl());
		params.putStringArrayList("imageUrl", imageList);
		mTencent.shareToQzone(this, params, this);

	}

	/**
	 * 分享图片到QQ好友
	 */
	private void shareImageToFriend() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 5);
		bundle.putString("imageLocalUrl", mModel.getLocalImagePath());
		bundle.putInt("cflag", 2);
		mTencent.shareToQQ(this, bundle, this);
	}

	/**
	 * 分享图片到QQ空间
	 */
	private void shareImageToZone() {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 3);
		ArrayList<String> list = new ArrayList<>();
		list.add(mModel.getLocalImagePath());
		bundle.putStringArrayList("imageUrl", list);
		mTencent.publishToQzone(this, bundle, this);
	}

	@Override
	public void onComplete(Object o) {
		ToastUtils.showToast(R.string.toast_share_success);
		sendShareBroadcast(true);
		if (mIsFriend) {
			// Friend shares finish after a 1000 ms delay, and the runnable clears its handler's
			// queue before finishing. Zone shares finish at once.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.removeCallbacksAndMessages(null);
					finish();
				}
			}, 1000);
		} else {
			finish();
		}
	}

	@Override
	public void onError(UiError uiError) {
		ToastUtils.showToast(R.string.toast_share_failed);
		sendShareBroadcast(false);
		finish();
	}

	@Override
	public void onCancel() {
		// Only zone shares show the cancel toast; both routes still broadcast false and finish.
		if (!mIsFriend) {
			ToastUtils.showToast(R.string.toast_share_canceled);
		}
		sendShareBroadcast(false);
		finish();
	}

	private void sendShareBroadcast(boolean result) {
		// Receivers get share_result and share_channel, where the channel is QQ_FRIEND or QQ_ZONE
		// from SharePopWindow depending on mIsFriend.
		Intent intent = new Intent("com.mivonor.benditoutiao.share_broadcast");
		intent.putExtra("share_result", result);
		intent.putExtra("share_channel", mIsFriend ? SharePopWindow.QQ_FRIEND : SharePopWindow.QQ_ZONE);
		sendBroadcast(intent);
	}

}
