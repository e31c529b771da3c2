/*
 * Shows the signed-in user's wallet: a profit header plus two swipeable detail pages, coin at
 * index 0 and cash at index 1, all filled from one reward-info request. launcher sends signed-out
 * users to the login screen and otherwise passes the starting tab index as an intent extra.
 * onCreate builds every view before initData, so the request callback always finds them. A
 * DBManager flag ties this screen to others: onCreate clears it, and onResume reloads only when
 * something has set it again since then. Each successful load pushes the same response into the
 * header, both pages and the bottom income bar, whose click handler is rebound with the new poster
 * and amount.
 */
package com.mivonor.BendiToutiao.rebuild.module.mineasset;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewPagerAdapter;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindAlipayActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindManager;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindPhoneActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.GetCashActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.layout.AssetDetailLayout;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.model.MineAssetModel;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.widget.AssetProfitView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.PosterInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 提供我的钱包详情页的页面
 *
 * 我的钱包
 */
public class MineAssetActivity extends BaseActivity {

	/**
	 * Tab indices that match the order of the titles and pages built in initView, so 0 opens the
	 * coin page and 1 the cash page.
	 */
	public static final int INNER_TYPE_COIN = 0;
	public static final int INNER_TYPE_RMB = 1;

	private static final String KEY_INNER_TYPE = "InnerType";

	private AssetProfitView mAssetProfitView;
	private List<String> mTitleList;

	private AssetDetailLayout mCoinView;
	private AssetDetailLayout mRmbView;

	private LoadingView mLoadingView;

	/**
	 * Starting tab index read from the intent; it defaults to the coin page when the extra is
	 * absent.
	 */
	private int mInnerType;

	/**
	 * 启动MineAssetActivity
	 */
	public static void launcher(Context context, @IntRange(from = 0, to = 1) int innerType) {
		// A null context is silently ignored, and a signed-out user gets the login screen instead,
		// so the requested tab is dropped.
		if (context == null) {
			return;
		}

		if (!DBManager.getInstance().isLogin()) {
			LoginActivity.launch(context);
			return;
		}

		Intent intent = new Intent(context, MineAssetActivity.class);
		intent.putExtra(KEY_INNER_TYPE, innerType);
		// Starting an activity from a non-Activity context, such as the application context,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_asset);
		// The shared static page id is written again in onResume and onPause, so it names this
		// page whenever this screen is active, even after another screen has changed the field.
		StatisticsUtils.CURRENT_PAGE_ID = "572";
		sendStatisticsData("load", "");
		setSwipeBackEnable(false);

		// A value outside 0..1 from the intent makes getTabAt return null below, so no tab is
		// selected explicitly.
		mInnerType = INNER_TYPE_COIN;
		if (getIntent() != null) {
			mInnerType = getIntent().getIntExtra(KEY_INNER_TYPE, INNER_TYPE_COIN);
		}
		initView();

		// Clearing the flag before the first request stops onResume, which runs right after
		// onCreate, from sending a second identical request if another screen had already set the
		// flag.
		DBManager.getInstance().setIsMineAssetInfoUpdate(false);

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.CURRENT_PAGE_ID = "572";

		boolean isRefreshUI = DBManager.getInstance().isMineAssetInfoUpdate();
		if (isRefreshUI) {
			//先重置更新标记，再去后台请求最新的数据
			DBManager.getInstance().setIsMineAssetInfoUpdate(false);

			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.CURRENT_PAGE_ID = "572";

	}

	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.mine_asset_loading);

		mAssetProfitView = (AssetProfitView) findViewById(R.id.mine_asset_profit);

		// The task-center entry shows only when the stored money state is exactly 1; any other
		// value hides it.
		boolean isTaskInnerShow = DBManager.getInstance().getMoneyState() == 1;
		findViewById(R.id.mine_asset_tv_task_center).setVisibility(isTaskInnerShow ? View.VISIBLE : View.GONE);

		// 切换tab
		TabLayout tabLayout = (TabLayout) findViewById(R.id.mine_asset_tab_layout);
		tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.gray_99),
				ContextCompat.getColor(this, R.color.btn_red_color));
		tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.btn_red_color));

		// tab滑动
		ViewPager viewPager = (ViewPager) findViewById(R.id.mine_asset_view_pager);
		tabLayout.setupWithViewPager(viewPager);

		// 		拼接list数据
		mTitleList = Arrays.asList(getString(R.string.mine_asset_title_coin),
				getString(R.string.mine_asset_title_rmb));

		AbstractViewPagerAdapter<AssetDetailLayout> viewPagerAdapter = new AbstractViewPagerAdapter<AssetDetailLayout>() {
			@Override
			public CharSequence getPageTitle(int position) {
				// Positions past the two titles get an empty title instead of an index error.
				return position < mTitleList.size() ? mTitleList.get(position) : "";
			}
		};
		viewPager.setAdapter(viewPagerAdapter);
		mCoinView = new AssetDetailLayout(this);
		mRmbView = new AssetDetailLayout(this);
		viewPagerAdapter.setViews(Arrays.asList(mCoinView, mRmbView), true);

		// notice: getTabAt only works after setupWithViewPager
		TabLayout.Tab initTab = tabLayout.getTabAt(mInnerType);
		if (initTab != null) initTab.select();

		initViewClick(viewPager);
	}

	private void initViewClick(ViewPager viewpager) {
		//加载loading
		mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
			@Override
			public void onReloadClick(View v) {
				// Retrying from the error state repeats the whole request and refreshes every part
				// of the screen.
				initData();
			}

			@Override
			public void onSettingClick(View v) {
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			}
		});

		//返回键
		findViewById(R.id.mine_asset_iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//任务中心
		findViewById(R.id.mine_asset_tv_task_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendStatisticsData("click", "任务中心");
				TaskCenterActivity.launcher(MineAssetActivity.this);
			}
		});

		//头条收益
		mAssetProfitView.setOnUserProfitClickListener(new AssetProfitView.OnAssetProfitClickListener() {
			@Override
			public void onNoticeClick(String bdttUrl) {
				sendStatisticsData("click", "新手必看");
				BdttRouter.bdttRouter(MineAssetActivity.this, bdttUrl, "");
			}

			@Override
			public void onWithdrawClick(MineAssetModel.AccountModel accountModel) {
				// Withdrawal is gated in order: missing account data or an unbound phone leads to
				// phone binding, then an unbound Alipay account leads to Alipay binding, and the
				// cash-out screen opens only when both are bound.
				if (accountModel == null) {
					BindPhoneActivity.launch(MineAssetActivity.this, BindPhoneActivity.FROM_BIND);
					return;
				}

				if (accountModel.getBind_phone() == 0) {
					BindPhoneActivity.launch(MineAssetActivity.this, BindPhoneActivity.FROM_BIND);
				} else if (accountModel.getBind_alipay() == 0) {
					BindAlipayActivity.launch(MineAssetActivity.this);
				} else {
					GetCashActivity.launch(MineAssetActivity.this);
				}
			}

			@Override
			public void onCoinToMoney(int coin, int exchangeRate) {
			}

			@Override
			public void onMakeMoneyClick(String freshGuideUrl) {
				//赚收益
				WebViewActivity.launch(MineAssetActivity.this, "常见问题", "https://help.news.example/inside/faq", null);
			}
		});

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A position beyond the titles falls back to the coin title, so a statistics event
				// is still sent with a label.
				String s = position < mTitleList.size() ? mTitleList.get(position) :
						getString(R.string.mine_asset_title_coin);
				sendStatisticsData("click", s);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 刷新最底下的晒收入的点击事件
	 */
	private void initViewIncomeClick(final MineAssetModel.PosterModel posterModel, final float rmbCount) {
		// Called after every successful load, this replaces the previous listener, so a click
		// always uses the newest poster and amount. Before the first success, this method has set
		// no listener on the bar.
		findViewById(R.id.mine_asset_rl_bottom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendStatisticsData("click", "晒收入");
				// Without poster data the click is still counted, but nothing opens.
				if (posterModel == null) {
					return;
				}
				PosterInviteActivity.launcher(MineAssetActivity.this, posterModel.getBg_img(),
						String.valueOf(rmbCount), posterModel.getQccode(), posterModel.getQccode_url());
			}
		});
	}

	private void initData() {
		doRequestOfInit(new JsonCallback<MineAssetModel>() {
			@Override
			public void onFailure(int code, String errorMsg) {
				// Any request failure switches the loading view to its error state, whose reload
				// button calls initData again.
				mLoadingView.loadingError();
			}

			@Override
			public void onResponse(MineAssetModel result) {
				if (result != null) {
					mLoadingView.loadingSuccess();
					// The coin page gets the gold data with false and the cash page gets the
					// change data with true, so the two pages are filled from separate parts of
					// the response.
					mAssetProfitView.setData(result.getNotice(), result.getUser_money(), result.getAccount(), null, 0);
					mCoinView.setData(result.getGold(), false);
					mRmbView.setData(result.getChange(), true);

					//刷新底部数据
					float rmbCount = 0f;
					if (result.getUser_money() != null && result.getUser_money().getChange() != null) {
						rmbCount = result.getUser_money().getChange().getTotal() / 100f;
					}

					TextView bottomTextView = (TextView) findViewById(R.id.mine_asset_tv_bottom);
					bottomTextView.setText(String.format(getString(R.string.mine_asset_float_asset), rmbCount));
					initViewIncomeClick(result.getPoster(), rmbCount);
				} else {
					// A response that parsed to null is treated the same as a failed request.
					mLoadingView.loadingError();
				}
			}
		});
	}

	/**
	 * 请求账户信息的Http接口
	 */
	private void doRequestOfInit(final JsonCallback<MineAssetModel> jsonCallback) {
		// The only parameter sent is the nsign value from BindManager, and the URL is also passed
		// as the third argument of post.
		String httpUrl = HttpValue.HOST_RQCODE + "user/rewardInfo";

		ArrayMap<String, String> paramsMap = new ArrayMap<>();
		paramsMap.put("nsign", BindManager.getNsign());

		OkHttpManager.post(httpUrl, paramsMap, httpUrl, new JsonCallback<MineAssetModel>() {
			@Override
			public void onFailure(int code, String errorMsg) {
				// Results are forwarded unchanged, and a null callback simply drops them.
				if (jsonCallback != null) {
					jsonCallback.onFailure(code, errorMsg);
				}
			}

			@Override
			public void onResponse(MineAssetModel result) {
				if (jsonCallback != null) {
					jsonCallback.onResponse(result);
				}
			}
		});
	}

	public void sendStatisticsData(String actionMode, String targetLabel) {
		// Every event carries the action, a label and the page-view id inherited from
		// BaseActivity.
		Map<String, String> dotMap = new ArrayMap<>();
		dotMap.put("ac", actionMode);
		dotMap.put("targetlabel", targetLabel);
		dotMap.put("pvid", mPvId);
		StatisticsUtils.sendStatisticsData(dotMap);
	}

}
