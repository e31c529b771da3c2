/*
 * Receives the Weibo SDK's share response, either from the intent that started this screen or from
 * a later one through onNewIntent. It turns the response into a toast plus the app's share
 * broadcast with the WB channel, then finishes.
 */
package com.mivonor.BendiToutiao.rebuild.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 提供分享新浪微博的服务
 */
public class ShareWeiboActivity extends BaseActivity implements IWeiboHandler.Response {

	private IWeiboShareAPI mWeiboShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mWeiboShare = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShare.handleWeiboResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShare.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		Intent intent = new Intent("com.mivonor.benditoutiao.share_broadcast");
		intent.putExtra("share_channel", SharePopWindow.WB);
		// errCode 0 maps to success, 1 to canceled and 2 to failed. Any other code shows no toast
		// and the broadcast carries no share_result extra, but the broadcast is still sent and the
		// screen still closes.
		switch (baseResponse.errCode) {
			case 0:
				ToastUtils.showToast(R.string.toast_share_success);
				intent.putExtra("share_result", true);
				break;
			case 1:
				ToastUtils.showToast(R.string.toast_share_canceled);
				intent.putExtra("share_result", false);
				break;
			case 2:
				ToastUtils.showToast(R.string.toast_share_failed);
				intent.putExtra("share_result", false);
				break;
		}
		sendBroadcast(intent);
		finish();
	}

}
