/*
 * Builds an invite poster from four launch extras (poster URL, money amount, invite code and QR
 * code) through ImgSplitHelper, shows the result sized to the screen, and offers buttons that
 * share mShareModel through QQ, QQ zone, WeChat, the WeChat friend circle and Weibo. launcher
 * sends users who are not logged in to LoginActivity instead of opening this screen. onCreate must
 * run initInner before doPosterSize and createPoster, because both use the views it looks up. A
 * receiver registered in onCreate and unregistered in onDestroy listens for the share broadcast.
 * When that broadcast reports success, it requests the poster-share reward, flags asset info for
 * update and shows the reward text.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.share.WeiboShare;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager.ImgSplitHelper;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.RewardModel;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.ScoreManager;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;

import java.util.HashMap;

public class PosterInviteActivity extends BaseActivity {
	private static final String TAG = "xx" + PosterInviteActivity.class.getSimpleName();

	/**
	 * The poster's width divided by its height; doPosterSize derives the height from the width
	 * with it.
	 */
	private static final float POSTER_RADIO = 0.7f;

	/**
	 * Extra keys shared by launcher, which writes them, and createPoster, which reads them.
	 */
	private static final String INTENT_INVITE_POST_URL = "INTENT_INVITE_POST_URL";
	private static final String INTENT_INVITE_MONEY = "INTENT_INVITE_MONEY";
	private static final String INTENT_INVITE_CODE = "INTENT_INVITE_CODE";
	private static final String INTENT_INVITE_QRCODE = "INTENT_INVITE_QRCODE";

	/**
	 * Created in createPoster and filled with the local image path only after a successful split;
	 * every share button passes it as it stands at click time.
	 */
	private ShareModel mShareModel;

	private LoadingView mLoadingView;

	public static void launcher(Context context, String inviteUrl, String invite_money,
	                            String invite_code, String qr_code) {
		if (context != null) {
			// When the user is not logged in, the login screen opens and the invite data is not
			// carried along.
			if (!DBManager.getInstance().isLogin()) {
				LoginActivity.launch(context);
			} else {
				Intent intent = new Intent(context, PosterInviteActivity.class);
				intent.putExtra(INTENT_INVITE_POST_URL, inviteUrl);
				intent.putExtra(INTENT_INVITE_MONEY, invite_money);
				intent.putExtra(INTENT_INVITE_CODE, invite_code);
				intent.putExtra(INTENT_INVITE_QRCODE, qr_code);
				// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_invite);
		StatisticsUtils.loadStatistics("578", mPvId);
		initInner();
		doPosterSize();
		createPoster();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivonor.benditoutiao.share_broadcast");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Fits the poster to the screen width minus 16dp on each side and keeps the ratio. For
	 * example, a 1080px screen at a density where 16dp is 48px gives a width of 1080 - 96 = 984px
	 * and a height of (int)(984 / 0.7) = 1405px after truncation.
	 */
	private void doPosterSize() {
		int screenWidth = ScreenUtils.getScreenWidth();
		int posterW = screenWidth - ScreenUtils.dp2px(16) * 2;
		int posterH = (int) (posterW / POSTER_RADIO);
		ViewGroup.LayoutParams lp = mIvPoster.getLayoutParams();
		lp.width = posterW;
		lp.height = posterH;
		mIvPoster.setLayoutParams(lp);
	}

	private void createPoster() {
		Intent intent = getIntent();
		if (intent != null) {
			String postUrl = intent.getStringExtra(INTENT_INVITE_POST_URL);
			String money = intent.getStringExtra(INTENT_INVITE_MONEY);
			String inviteCode = intent.getStringExtra(INTENT_INVITE_CODE);
			String inviteQRcode = intent.getStringExtra(INTENT_INVITE_QRCODE);
			mShareModel = new ShareModel();
			// All four extras must be non-empty; if any one is missing, no poster is built and the
			// failure toast is shown.
			if (!StringUtils.isEmpty(postUrl) && !StringUtils.isEmpty(money)
					&& !StringUtils.isEmpty(inviteCode) && !StringUtils.isEmpty(inviteQRcode)) {
				// The amount gets the yuan unit appended before it is drawn. Note that the QR code
				// is passed before the invite code here, the reverse of launcher's order.
				money = money + "元";
				ImgSplitHelper.imgSplit(postUrl, money, inviteQRcode, inviteCode, new ImgSplitListener());
			} else {
				mLoadingView.setVisibility(View.GONE);
				ToastUtils.showToast("生成海报失败请重新再试");
			}
		}
	}

	/**
	 * Runs when ImgSplitHelper finishes. On success it marks loading done, shows the bitmap if
	 * there is one and stores the saved file path so the share buttons send that image. On failure
	 * it hides the loading view and shows the same toast as missing extras.
	 */
	private class ImgSplitListener implements ImgSplitHelper.OnImgSplitListener {
		@Override
		public void onSplitSuccess(Bitmap bitmap, String savePath) {
			mLoadingView.loadingSuccess();
			if (bitmap != null) {
				mIvPoster.setImageBitmap(bitmap);
			}
			if (StringUtils.isNotEmpty(savePath)) {
				mShareModel.setLocalImagePath(savePath);
			}
		}

		@Override
		public void onSplitFailed() {
			mLoadingView.setVisibility(View.GONE);
			ToastUtils.showToast("生成海报失败请重新再试");
		}
	}

	private ImageView mIvPoster;

	private void initInner() {
		mIvPoster = (ImageView) findViewById(R.id.poster_invite_iv_poster);
		findViewById(R.id.poster_invite_iv_back).setOnClickListener(mOnClickListener);
		findViewById(R.id.poster_invite_tv_share_qq).setOnClickListener(mOnClickListener);
		findViewById(R.id.poster_invite_tv_share_friend_circle).setOnClickListener(mOnClickListener);
		findViewById(R.id.poster_invite_tv_share_sina).setOnClickListener(mOnClickListener);
		findViewById(R.id.poster_invite_tv_share_qq_zone).setOnClickListener(mOnClickListener);
		findViewById(R.id.poster_invite_tv_share_wechat).setOnClickListener(mOnClickListener);
		mLoadingView = (LoadingView) findViewById(R.id.poster_invite_loading_view);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.poster_invite_iv_back:
					finish();
					break;
				case R.id.poster_invite_tv_share_qq:
					StatisticClick("QQ分享");
					ShareQQActivity.launch(PosterInviteActivity.this, mShareModel, true);
					break;
				case R.id.poster_invite_tv_share_qq_zone:
					StatisticClick("QQ空间分享");
					ShareQQActivity.launch(PosterInviteActivity.this, mShareModel, false);
					break;
				case R.id.poster_invite_tv_share_wechat:
					StatisticClick("微信分享");
					new ShareWeixin(PosterInviteActivity.this).shareToWx(mShareModel, true);
					break;
				case R.id.poster_invite_tv_share_friend_circle:
					StatisticClick("朋友圈分享");
					new ShareWeixin(PosterInviteActivity.this).shareToWx(mShareModel, false);
					break;
				case R.id.poster_invite_tv_share_sina:
					StatisticClick("微博分享");
					new WeiboShare().share(PosterInviteActivity.this, mShareModel);
					break;
			}
		}
	};

	/**
	 * Sends a click event whose targetlabel names the share button that was pressed.
	 */
	private void StatisticClick(String targetLabel) {
		HashMap<String, String> dotMap = new HashMap<>();
		dotMap.put("ac", "click");
		dotMap.put("targetlabel", targetLabel);
		StatisticsUtils.sendStatisticsData(dotMap);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtils.CURRENT_PAGE_ID = "578";
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.LAST_PAGE_ID = "578";
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra defaults to false, so only an explicit true result asks for the
				// reward.
				boolean shareResult = intent.getBooleanExtra("share_result", false);
				if (shareResult) {
					// A failed reward request is ignored. On success the asset-info flag is set
					// even when the model has no info text to show.
					ScoreManager.getScore(ScoreManager.REWARD_SHARE_POSTER, null, new JsonCallback<RewardModel>() {
						@Override
						public void onResponse(RewardModel model) {
							DBManager.getInstance().setIsMineAssetInfoUpdate(true);
							if (model != null && StringUtils.isNotEmpty(model.getInfo())) {
								ToastUtils.showToast(model.getInfo());
							}
						}

						@Override
						public void onFailure(int code, String errorMsg) {

						}
					});
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
}
