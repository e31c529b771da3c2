/*
 * Shows one news channel as a pull-to-refresh list that loads more rows on its own, and fills it
 * from three per-channel caches before the first network call. onCreate reads the channel id and
 * title from the intent and creates the caches. It then builds the views and the adapter;
 * getAdapter restores cached rows, read ids and the paging index. initDatas registers receivers
 * and starts an automatic refresh. Every refresh and load-more goes through requestData, whose
 * callback merges the server batch into mEntites, marks read items, rewrites the caches and drives
 * the header toast. Picture rows open a share dialog, and a share-success broadcast reports the
 * forward to the server.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.model.entity.api.AppNewsDataApi;
import com.mivonor.BendiToutiao.model.entity.api.ForwardNewsApi;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.result.NewsResult;
import com.mivonor.BendiToutiao.model.entity.SubNewsList;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.ActionSheet;
import com.mivonor.BendiToutiao.widget.ISLoadMoreFooterView;
import com.mivonor.BendiToutiao.widget.ShareBackInterfImpl;
import com.common.android.share.manager.ShareManager;
import com.mivonor.BendiToutiao.rebuild.adapter.IViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.XCommonAdapter;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener for the share dialog buttons and
 * SimpleCacheHelper.RefreshCallback, whose onRefresh is left empty.
 */
public class LocalNewsActivity extends BaseSwipeBackActivity implements SimpleCacheHelper.RefreshCallback,View.OnClickListener {

	/**
	 * Width in pixels read once in onCreate; the adapter sizes pictures from it minus 30dp of
	 * padding.
	 */
	private int screenWidth;

	/**
	 * News ids the user has opened, persisted as a JSON set by mCacheHelperClick and checked
	 * against every fetched batch to set each row's read flag.
	 */
	protected Set<String> mEntitesClick = new HashSet<String>();
	/**
	 * Channel id from the intent extra, 0 when absent; it names all three cache keys, goes into
	 * every list request and is reported in statistics.
	 */
	private Integer channelId;

	/**
	 * Cache of the whole displayed list as JSON, rewritten after each successful refresh or
	 * load-more.
	 */
	private SimpleCacheHelper mCacheHelper;
	/**
	 * Cache of the server paging index, so a reopened screen continues from where the last stored
	 * batch ended.
	 */
	private SimpleCacheHelper mCacheHelperIndex;
	/**
	 * Cache of the read-id set, written only when a detail page reports an item as read.
	 */
	private SimpleCacheHelper mCacheHelperClick;

	private Context mContext;

	private PtrClassicFrameLayout mPtrFrameLayout;

	/**自己封装的ListView**/
	private PullableListView mPullableListView;

	/**LoadMoreListViewContainer**/
	private LoadMoreListViewContainer mLoadMoreListViewContainer;

	/**
	 * Latest batch returned by the server; replaced on each response and, after a refresh, read by
	 * setRefreshHeadWithAction to count the new items.
	 */
	private List<NewsList> mLists = new ArrayList<NewsList>();

	private String page_title_unicode;

	/**
	 * Row and item of the last click; onReceiveMessage compares both so the read mark lands only
	 * on the object that was clicked.
	 */
	private int readPosition = -1;
	private NewsList readItem;
	/**
	 * Set true in onCreate before initViews so the loading page is shown; onDestroy resets it.
	 */
	private boolean firstLoad = false;

	/**
	 * True between onPause and onResume; share-success broadcasts are ignored while it is set.
	 */
	private boolean isOnPause = false;
	/**
	 * Backing list handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	protected List<NewsList> mEntites = new ArrayList<NewsList>();

	private XCommonAdapter<NewsList> mAdapter;

	/**
	 * Page size sent as size; every branch of requestData sets it to 10.
	 */
	private Integer mSize;

	/**
	 * Paging cursor from the last response, sent as index on load-more and on every refresh after
	 * the first.
	 */
	private String index;

	/**
	 * 顶部刷新提示文字动画
	 */
	private TextView tv_refresh_header;

	/**
	 * 列表第一个刷新cell
	 */
	private boolean firstRefreshFlag = true;

	/**
	 * Full-screen loading layout, hidden by the first response or error.
	 */
	private View layout_loading_page;
	private ProgressBar progressBar;

	/**
	 * Set by getAdapter when cached rows were restored.
	 */
	private boolean showListFlag = false;

	/**
	 * 分享对话框
	 */
	private Dialog mShareDialog;
	/**
	 * Share sheet content inflated once in initViewShareView; the dialog that wraps it is created
	 * on the first share tap and reused after that.
	 */
	private View mDialogView;
	private ShareManager mShareManager;
	private String shareTargetLink;
	private String shareDesc;
	private String sharePicUrl;
	private String shareTitle;
	/**
	 * Id of the news item last prepared for sharing; the share-success receiver only reports a
	 * forward when it is positive.
	 */
	private Long sharedNews_id;

	/**
	 * Position of this channel as given by CountNumUtils, reported one-based (position_this + 1)
	 * in every statistics event.
	 */
	private Integer position_this;

	/**
	 * Required by SimpleCacheHelper.RefreshCallback; a network change triggers nothing here.
	 */
	@Override
	public void onRefresh() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_titleandlist);
		mContext = this;
		firstLoad = true;
		WindowManager wm1 = getWindowManager();
		screenWidth = wm1.getDefaultDisplay().getWidth();

		channelId = getIntent().getIntExtra("channelId", 0);
		page_title_unicode = getIntent().getStringExtra("page_title_unicode");
		position_this = CountNumUtils.getpositionOfObjectOnList(channelId);
		Log.i("----", "-----1.onCreate(Bundle savedInstanceState)--------channelId--" + channelId);
		// Each cache is keyed by channel, e.g. channel 5 uses newsCache_5, newsCacheClick_5 and
		// newsCacheIndex_5, so channels never share stored rows.
		if (mCacheHelper == null) {
			mCacheHelper = new SimpleCacheHelper(this, "newsCache_" + channelId, this, false);
		}
		if (mCacheHelperClick == null) {
			mCacheHelperClick = new SimpleCacheHelper(this, "newsCacheClick_" + channelId, this, false);
		}
		if (mCacheHelperIndex == null) {
			mCacheHelperIndex = new SimpleCacheHelper(this, "newsCacheIndex_" + channelId, this, false);
		}
		// The caches must exist before initViews, because initViews calls getAdapter, which reads
		// all three of them.
		initViews();

		// The share sheet view is built before any data arrives, so a share tap in a bound row
		// already finds mDialogView.
		initViewShareView();
		initViewShare(savedInstanceState);
		initDatas();

	}

	/**
	 * Wires the pull frame, the load-more footer and the list; setting the adapter here also
	 * restores the cached rows.
	 */
	private void initViews() {
		mSwipeBackLayout.setEnableGesture(true);

		layout_loading_page = (RelativeLayout) findViewById(R.id.layout_loading_page);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		if (firstLoad) {
			layout_loading_page.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			layout_loading_page.setVisibility(View.GONE);
		}
		mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		// Keeps the refresh header visible for at least 1000 ms even when the response comes back
		// sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);

		mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

		// 顶部刷新提示
		tv_refresh_header = (TextView) findViewById(R.id.tv_refresh_head);

		mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		// With auto load-more on, reaching the end of the list calls the LoadMoreHandler from
		// setListener without a tap.
		mLoadMoreListViewContainer.setAutoLoadMore(true);
		final ISLoadMoreFooterView footerView = new ISLoadMoreFooterView(this);
		footerView.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT,
				android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
		mLoadMoreListViewContainer.setLoadMoreView(footerView);
		mLoadMoreListViewContainer.setLoadMoreUIHandler(footerView);

		/**
		 * 列表填充数据
		 */
		mPullableListView = (PullableListView) this.findViewById(R.id.mPullableListView);

		if (showListFlag) {
			mPullableListView.setVisibility(View.VISIBLE);
		}
		mPullableListView.setAdapter(getAdapter());

		// loadMoreFinish takes emptyResult and hasMore; false, true leaves the footer idle with
		// more pages available.
		mLoadMoreListViewContainer.loadMoreFinish(false, true);

		setDivider();
		setListener();

	}

	/**
	 * 设置 Divider
	 */
	private void setDivider() {
		// Raises scroll friction tenfold so flings stop sooner; setFriction exists only from
		// Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 10);
		}
		mPullableListView.setDivider(getResources().getDrawable(getListViewDividerResId()));
		mPullableListView.setDividerHeight(getListViewDividerHeight());
		mPullableListView.setHeaderDividersEnabled(false);
		mPullableListView.setFooterDividersEnabled(true);
	}

	/**
	 * Divider资源ID 子类可重写 默认返回:
	 * R.color.bg_tiny_gray
	 * 
	 * @return Integer
	 */
	protected Integer getListViewDividerResId() {
		return R.color.bg_tiny_gray;
	}

	/**
	 * Divider高度 子类可重写 </br> 默认返回 1dp
	 * 
	 * @return Integer
	 */
	protected Integer getListViewDividerHeight() {
		return DensityUtil.dp2px(this, 1f);
	}

	/**
	 * 设置listener
	 */
	private void setListener() {
		mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered so a later NewsReaded event can mark this exact row as read.
				readPosition = position;
				readItem = mEntites.get(position);
				/** 统计 **/
				Integer category_type = mEntites.get(position).getNews_category();
				// Rows with category 99, which include the marker row that requestData inserts
				// after each later refresh, are not counted as news clicks.
				if (!category_type.equals(99)) {
					CountNumUtils.saveCount("tj00008", "" + String.valueOf(channelId), "" + (position_this + 1 ), "" + mEntites.get(position).getNewsId(), "",
							"" + category_type, "");
				}

				/** 请求处理 **/
				try {
					// isNotFastClick filters repeated taps; ViewUtils decides what the row opens,
					// and its success callback counts the event, jumps to the top and starts a
					// refresh.
					if (Utils.isNotFastClick()) {
						ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), LocalNewsActivity.this, "", new IRequestCallback() {

							@Override
							public void onSucess(String content) {
								/** 统计**/
								CountNumUtils.saveCount("tj00006", "" + String.valueOf(channelId), "" + (position_this + 1), "", "", "", "");

								scrollToTop();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull may start only when the list itself is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mPullableListView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Event tj00005 counts only pulls made by hand; refreshes started by autoRefresh
				// in initDatas or scrollToTop are not counted.
				Log.i("----", "-----onRefreshBegin--------channelId--" + String.valueOf(channelId));
				/** 统计 **/
				if (!mPtrFrameLayout.isAutoRefresh()) {
					CountNumUtils.saveCount("tj00005", "" + String.valueOf(channelId), "" + (position_this + 1), "", "", "", "");
				}
				/** 请求处理 **/
				try {
					requestData(BeautyPicsActivity.PullToRefreshType.REFRESH);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The load-more event is counted only while no automatic refresh is running.
				Log.i("----", "-----onLoadMore--------channelId--" + String.valueOf(channelId));

				/** 统计 **/
				if (!mPtrFrameLayout.isAutoRefresh()) {
					CountNumUtils.saveCount("tj00007", "" + String.valueOf(channelId), "" + (position_this + 1), "", "", "", "");
				}
				/** 请求处理 **/
				try {
					requestData(BeautyPicsActivity.PullToRefreshType.LOAD_MORE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onLoadMoreScroll(AbsListView.OnScrollListener onScrollListener) {

			}
		});
	}

	private void initDatas() {

		tv_title.setText(page_title_unicode);

		// These three receivers and mBroadcastReceiver are all released in onDestroy.
		mCacheHelper.registerNetWorkReceiver(); // 注册监听网络状态变化的广播
		mCacheHelperClick.registerNetWorkReceiver();
		mCacheHelperIndex.registerNetWorkReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mivonor.newsShareSuccess");
		registerReceiver(mBroadcastReceiver, intentFilter);

		// Makes the next request use the autoRefreshNewsList path and replace the whole list.
		firstRefreshFlag = true;
		if (!isOnPause) {
			// Posting with a delay of 0 runs autoRefresh on a later pass of the main looper, after
			// onCreate has returned.
			mPtrFrameLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPtrFrameLayout.autoRefresh();
				}
			}, 0);
		}
	}

	public enum PullToRefreshType {
		REFRESH, LOAD_MORE
	}

	/**
	 * Description: 请求新闻列表数据 <br>
	 */
	public void requestData(final BeautyPicsActivity.PullToRefreshType type) {
		// 获取数据
		ArrayMap<String, String> request_params = new ArrayMap<String, String>();

		// Builds one list request: the first refresh goes to autoRefreshNewsList without an index,
		// while any later refresh or load-more goes to newslist with the stored index. Every
		// request asks for 10 items, and the region id is read from DBManager on each call.
		String area_id = DBManager.getInstance(this).getRegionId();
		request_params.put("action", "new");
		request_params.put("region_id", area_id);
		request_params.put("region_type", "1");
		request_params.put("source_type", "1");
		request_params.put("channel_id", String.valueOf(channelId));

		String url = "newslist";
		if (type == BeautyPicsActivity.PullToRefreshType.REFRESH) {
			mSize = 10;
			if (firstRefreshFlag) {
				url = "autoRefreshNewsList";
			} else {
				// When no index has been stored yet, String.valueOf sends the literal text null.
				request_params.put("index", String.valueOf(index));
				mSize = 10;
			}
		} else {
			mSize = 10;
			request_params.put("index", String.valueOf(index));
		}

		request_params.put("size", String.valueOf(mSize));

		// Both callbacks read firstRefreshFlag when the response arrives, not when the request was
		// built.
		AppNewsDataApi appNewsDataApi = new AppNewsDataApi(new HttpOnNextListener<NewsResult>() {
			@Override
			public void onNext(NewsResult result) {
				// Any answer, even one without data, reveals the list and hides the loading page.
				mPullableListView.setVisibility(View.VISIBLE);
				layout_loading_page.setVisibility(View.GONE);
				if (result != null && result.getResult_data() != null) {

					// The returned index becomes the cursor for the next request.
					mLists = result.getResult_data();
					index = result.getIndex();

					mLists.size();
					// Each fetched item whose id is in the read set gets its read flag; removing
					// and re-adding it at i keeps size and order unchanged.
					for (int i = 0; i < mLists.size(); i++) {
						NewsList nl = mLists.get(i);
						String newsId = nl.getNewsId();

						// 是否已读
						if (mEntitesClick.contains(newsId)) {
							nl.setReadFlag(true);
						}

						mLists.remove(i);
						mLists.add(i, nl);
					}

					if (type == BeautyPicsActivity.PullToRefreshType.REFRESH) {

						if (mLists == null || mLists.size() < 0) {
							return;
						}

						// Later refreshes put the new batch above the existing rows, while the
						// first refresh replaces everything.
						if (!firstRefreshFlag) {
							/**将头部推荐替换为banner**/
							if (mLists.size() > 0 && mEntites.size() > 0 && mEntites.get(0) != null && mEntites.get(0).getItem_type() == 0) {
								// Only the first scroll news of the old top row is used: when it
								// has a first picture, the type 0 row is replaced by a type 1
								// banner copied from it, with a single-picture list.
								List<SubNewsList> subNewsLists = mEntites.get(0).getScroll_news();
								if (subNewsLists != null && !subNewsLists.isEmpty() && subNewsLists.get(0) != null) {
									SubNewsList mSubNewsLists = subNewsLists.get(0);

									if (subNewsLists.get(0).getNews_pic_url() != null && subNewsLists.get(0).getNews_pic_url().size() > 0
											&& subNewsLists.get(0).getNews_pic_url().get(0) != null) {
										NewsList banner = new NewsList();
										banner.setItem_type(1);
										banner.setNews_category(mSubNewsLists.getNews_category());
										banner.setLinkurl(mSubNewsLists.getLink_url());
										banner.setNewsTitle(mSubNewsLists.getNews_title());
										banner.setNewsId(mSubNewsLists.getNews_id());
										banner.setNewsDetail(mSubNewsLists.getNews_detail());
										banner.setNewsFrom(mSubNewsLists.getNews_from());
										banner.setClick_count(mSubNewsLists.getClick_count());
										banner.setNews_category(mSubNewsLists.getNews_category());

										List<NewsPicUrl> newList = new ArrayList<>();
										NewsPicUrl newsPicUrl = new NewsPicUrl();
										newsPicUrl.setUrl(mSubNewsLists.getNews_pic_url().get(0).getUrl());
										newList.add(newsPicUrl);

										banner.setNewsPicUrl(newList);

										mEntites.remove(0);
										mEntites.add(0, banner);
									}
								}
							}

							// A non-empty batch gets a marker row (item type 7, category 99) at
							// its end, so after the prepend the marker sits just below the new
							// items.
							if (mLists.size() > 0) {

								NewsList mNewsList = new NewsList();
								mNewsList.setItem_type(7);
								mNewsList.setNews_category(99);

								mLists.add(mLists.size(), mNewsList);

								// The previous marker is removed before the prepend, while its
								// recorded index still points at it. Only a marker recorded at an
								// index above 0 is removed.
								if(refreshBarIndex > 0){
									mEntites.remove(refreshBarIndex);
								}

								mEntites.addAll(0, mLists);
								
								// Index of the new marker in mEntites: a batch of 10 becomes 11
								// with the marker, which lands at 10. Load-more appends after it
								// and the banner swap touches only row 0, so the index holds until
								// the next refresh removes it.
								refreshBarIndex = mLists.size() - 1;
							}
						} else {
							// First refresh: rows restored from the cache are dropped and replaced
							// by the batch, with no marker.
							mEntites.clear();
							
							if (mLists.size() > 0) {
								mEntites.addAll(mLists);
							}
						}

						// Cleared only on success, so after a failed first refresh the next one
						// still uses the auto-refresh path.
						firstRefreshFlag = false;
						mPtrFrameLayout.refreshComplete();
						mLoadMoreListViewContainer.loadMoreFinish(false, true);

						// Fades in the header toast with the new-item count; the task posted below
						// slides it away 1200 ms later.
						setRefreshHeadWithAction(animation_action_show);

						mAdapter.notifyDataSetChanged();

						// 显示刷新头然后隐藏
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								setRefreshHeadWithAction(animation_action_hidden);
							}
						}, 1200);

						// Both caches are rewritten from the full list, marker and banner rows
						// included; the index is stored as a JSON string that getAdapter reads
						// back with TypeToken<String>.
						mCacheHelper.putDataToCache(new Gson().toJson(mEntites));
						mCacheHelperIndex.putDataToCache(new Gson().toJson(index));

					} else {
						// An empty load-more batch ends the list: hasMore false stops automatic
						// loads until a refresh calls loadMoreFinish(false, true) again.
						if (mLists == null || mLists.size() <= 0) {
							mLoadMoreListViewContainer.loadMoreFinish(false, false);
							return;
						}

						// 加载更多
						mEntites.addAll(mLists);
						mLoadMoreListViewContainer.loadMoreFinish(false, true);
						mAdapter.notifyDataSetChanged();

						mCacheHelper.putDataToCache(new Gson().toJson(mEntites));
						mCacheHelperIndex.putDataToCache(new Gson().toJson(index));
					}
				}
			}

			// On failure the loading page is hidden and the pull header or footer is released so
			// the user can try again.
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				try {
					layout_loading_page.setVisibility(View.GONE);
					mPullableListView.setVisibility(View.VISIBLE);
					if (type == BeautyPicsActivity.PullToRefreshType.REFRESH) {
						if (firstRefreshFlag) {
							if (mEntites != null && mEntites.size() == 0) {
								// Only a first refresh with nothing restored from the cache gets
								// an error view; it is added beside the list once and then reused
								// as the list's empty view.
								if (mPullableListView.getEmptyView() == null) {
									View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_load_more_footer_load_error, null);
									((ViewGroup) mPullableListView.getParent()).addView(emptyView);
									mPullableListView.setEmptyView(emptyView);
									emptyView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
								}
								mPtrFrameLayout.refreshComplete();
								mLoadMoreListViewContainer.loadMoreFinish(false, true);
								mAdapter.notifyDataSetChanged();
							} else {
								mPtrFrameLayout.refreshComplete();
								mLoadMoreListViewContainer.loadMoreFinish(false, true);
								mAdapter.notifyDataSetChanged();
							}

						} else {
							mPtrFrameLayout.refreshComplete();
							mLoadMoreListViewContainer.loadMoreFinish(false, true);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// The footer shows a tap-to-retry error instead of ending the list.
						mLoadMoreListViewContainer.loadMoreError(0, "加载失败，点击加载更多");
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		}, this);
		// The path selects the endpoint, newslist or autoRefreshNewsList.
		appNewsDataApi.setRefreshPath(url);
		appNewsDataApi.setRequestParams(request_params);
		HttpManager.getInstance().doHttpDeal(appNewsDataApi);
	}

	/**
	 * Action keys shared by setRefreshHeadWithAction and getAnimationWithRefreshHead; any other
	 * string makes the first do nothing and the second return null.
	 */
	private static final String animation_action_show = "animation_action_show";
	private static final String animation_action_hidden = "animation_action_hidden";
	/**
	 * Position in mEntites of the marker from the last later refresh; 0 means none has been
	 * placed, which is why removal needs a value above 0.
	 */
	private int refreshBarIndex;


	public void setRefreshHeadWithAction(String action) {
		// Counts the last batch without its trailing marker: 10 news plus the marker give 11,
		// reduced to 10 and shown as 发现10条新内容; an empty batch shows the no-news text instead.
		int count = mLists.size();
		if (count > 0 && Integer.valueOf(99).equals(mLists.get(count - 1).getNews_category())) {
			count--;
		}

		if (animation_action_show.equals(action)) {
			Animation animationWithRefreshHead = getAnimationWithRefreshHead(action);
			animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tv_refresh_header.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			// The header becomes VISIBLE only when the fade ends, and GONE only when the slide
			// ends.
			tv_refresh_header.startAnimation(animationWithRefreshHead);

			if (count > 0) {
				tv_refresh_header.setText("发现" + count + "条新内容");
			} else {
				tv_refresh_header.setText("暂时没有新闻推荐");
			}

		} else if (animation_action_hidden.equals(action)) {
			Animation animationWithRefreshHead = getAnimationWithRefreshHead(action);
			animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tv_refresh_header.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			tv_refresh_header.startAnimation(animationWithRefreshHead);
		}
	}

	public Animation getAnimationWithRefreshHead(String action) {
		Animation mHiddenAction = null;
		// Hiding slides the view up by its own height; showing fades it from transparent to
		// opaque; both last 500 ms.
		if (animation_action_hidden.equals(action)) {
			mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
			mHiddenAction.setDuration(500);
		} else if (animation_action_show.equals(action)) {
			mHiddenAction = new AlphaAnimation(0.0f, 1.0f);
			mHiddenAction.setDuration(500);
		}
		return mHiddenAction;
	}

	/**
	 * Builds the adapter once; the first call also restores the cached rows, read ids and index,
	 * so it must run after the cache helpers exist.
	 */
	protected BaseAdapter getAdapter() {
		if (mAdapter == null) {

			String jsonStr = mCacheHelper.getCacheData();
			if (jsonStr != null) {
				List<NewsList> datas = new Gson().fromJson(jsonStr, new TypeToken<List<NewsList>>() {
				}.getType());
				if (datas != null) {
					mEntites.addAll(datas);
					showListFlag = true;
				}
			}

			String jsonStrClick = mCacheHelperClick.getCacheData();
			if (jsonStrClick != null) {
				// Read ids are loaded into the set that onReceiveMessage extends and requestData
				// checks.
				Set<String> datas = new Gson().fromJson(jsonStrClick, new TypeToken<Set<String>>() {
				}.getType());
				if (datas != null) {
					mEntitesClick.addAll(datas);
				}
			}

			String jsonStrIndex = mCacheHelperIndex.getCacheData();
			if (jsonStrIndex != null) {
				String datas = new Gson().fromJson(jsonStrIndex, new TypeToken<String>() {
				}.getType());
				if (datas != null) {
					index = datas;
				}
			}

			// Row layouts come from Constants.LIST_VIEW_LAYOUT_ITEM_IDS; convert binds item type
			// 17 itself and passes every other type to ViewUtils.bindDataToMultiItems.
			mAdapter = new XCommonAdapter<NewsList>(mContext, mEntites, Constants.LIST_VIEW_LAYOUT_ITEM_IDS) {
				@Override
				public void convert(NewsList newsList, IViewHolder viewHolder) {
					Integer type = newsList.getItem_type();
					List<NewsPicUrl> pics = newsList.getNewsPicUrl();
					final String newsTitle = newsList.getNewsTitle();
					final String click_count = String.valueOf(newsList.getClick_count());
					final boolean isRead = newsList.isReadFlag();
					final String newsId = newsList.getNewsId();
					String comment_count = String.valueOf(newsList.getComment_count());
					newsList.getWall_count();
					final String forwardUrl = newsList.getForward_url();// 点击后将要转向的地址。

					String picurl = "";
					// Width starts at 1 so the division below never divides by zero when the
					// picture has no usable width; a height of 0 then gives an image height of 0.
					int mWidthTemp = 1;
					int mHeightTemp = 0;
					if (pics != null && pics.size() != 0 && pics.get(0).getUrl() != null) {
						picurl = pics.get(0).getUrl();
						if (pics.get(0) != null && pics.get(0).getWidth() > 0) {
							mWidthTemp = pics.get(0).getWidth();
						}
						mHeightTemp = pics.get(0).getHeight();
					}
					final String picUrlShare = picurl;

					// Scales the first picture to the content width: on a 1080 px screen at 3x
					// density the width is 1080 - 90 = 990, so a 600 x 400 picture gets 400 * 990
					// / 600 = 660 px.
					int mWidth = screenWidth - DensityUtil.dp2px(mContext, 30);
					int mHeight = mHeightTemp * mWidth / mWidthTemp;

					/**点赞 阅读 分享 评论 **/
					if (type == 17) {
						// Type 17 rows show read and comment counts and a share button; a tap
						// stores the share fields and shows the single reused dialog.
						viewHolder.setText(R.id.tv_read_count, click_count);
						viewHolder.setText(R.id.tv_comment_count, comment_count);
						View img_share = viewHolder.getView(R.id.img_share);
						img_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initShareData(forwardUrl, newsTitle, picUrlShare, newsId);
								if (mShareDialog == null) {
									mShareDialog = ActionSheet.showSheet(mContext, mDialogView);
								}

								if (!mShareDialog.isShowing()) {
									mShareDialog.show();
								}
							}
						});
					}

					switch (type) {

					case 17:

						// The title is hidden when it is empty or equal to 美女, and read rows get
						// the lighter gray.
						if (Utils.isEmpty(newsTitle) || "美女".equals(newsTitle)) {
							viewHolder.setViewVisibility(R.id.tv_title, false);
						} else {
							viewHolder.setText(R.id.tv_title, newsTitle);
							viewHolder.setViewVisibility(R.id.tv_title, true);
						}
						if (isRead) {
							viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#A8A8A8"));
						} else {
							viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#444444"));
						}

						// Setting both the max and the min height gives the image view exactly the
						// computed height.
						ImageView imageView10 = (ImageView) viewHolder.getView(R.id.img_one);
						imageView10.setMaxHeight(mHeight);
						imageView10.setMinimumHeight(mHeight);
						viewHolder.setImageURI(R.id.img_one, picUrlShare, R.drawable.default_img_blank);

						break;

					default: {
						try {
							// If binding a row fails, the error is printed and the row keeps
							// whatever the holder already showed.
							ViewUtils.bindDataToMultiItems(LocalNewsActivity.this, newsList, viewHolder, screenWidth);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						break;
					}

				}
			};
		}
		return mAdapter;
	}

	/**
	 * 
	 * 转发
	 * 
	 */
	HttpOnNextListener forwardApi = new HttpOnNextListener() {
		// The response body is ignored; success only records an analytics event.
		@Override
		public void onNext(Object o) {
			MobclickAgent.onEvent(LocalNewsApplication.appContext, "_forward_event_", Utils.getChannelMap(LocalNewsApplication.appContext));
		}
	};

	/**
	 * Reports the last shared item to the server with the user id, sent as both user_id and uid,
	 * the news id and the target link prepared by initShareData.
	 */
	public void requestForwardNews() {
		ArrayMap<String, String> request_params = new ArrayMap<String, String>();
		request_params.put("user_id", DBManager.getInstance(this).getUserId());
		request_params.put("uid", DBManager.getInstance(this).getUserId());
		request_params.put("news_id", String.valueOf(sharedNews_id));
		request_params.put("forward_target", shareTargetLink);

		ForwardNewsApi forwardNewsApi = new ForwardNewsApi(forwardApi, this);
		forwardNewsApi.setRequestParams(request_params);
		HttpManager.getInstance().doHttpDeal(forwardNewsApi);
	}

	// 初始化分享内容
	private void initShareData(String linkUrl, String newsTitle, String picurl, String news_id) {
		// Stores the fields the share buttons read later; the description is the title followed by
		// an ellipsis.
		shareTargetLink = linkUrl;
		shareDesc = newsTitle + "...";
		sharePicUrl = picurl;
		shareTitle = newsTitle;
		// Long.parseLong throws NumberFormatException for a null or non-numeric id.
		sharedNews_id = Long.parseLong(news_id);
		// Every occurrence of single in the link becomes openForwardArticle, e.g. .../single?id=5
		// turns into .../openForwardArticle?id=5.
		if (shareTargetLink != null) {
			shareTargetLink = linkUrl.replace("single", "openForwardArticle");
		}

		if (shareDesc == null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc)) {
			shareDesc = newsTitle + "...";
		}
		// An empty or literal null picture URL falls back to the app icon URL.
		if (sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)) {
			sharePicUrl = "http://static.example/ui/img/icon/icon_logo.png";
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(MessageNoDataEvent.NewsReaded newsReaded) {// 处理详情页面的结果,返回阅读
		// Arrives when a detail page reports its item as read.
		Logger.d("4.2eventbus", "NewsReaded_onReceiveMessage");
		// readPosition is -1 until a row is clicked. The size and item checks guard against the list
		// having shrunk or changed since the click.
		if (readPosition > -1 && mEntites.size() > readPosition && mEntites.get(readPosition) == readItem) {
			// The same object is removed and re-added at its position; its id then joins the read
			// set, which is cached whole as JSON.
			try {
				NewsList m = mEntites.get(readPosition);
				m.setReadFlag(true);
				mEntites.remove(readPosition);
				mEntites.add(readPosition, m);
				mAdapter.notifyDataSetChanged();

				// 记录已读并缓存
				mEntitesClick.add(mEntites.get(readPosition).getNewsId());
				mCacheHelperClick.putDataToCache(new Gson().toJson(mEntitesClick));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		Log.i("---prepareFetchData-", "---------onResume--------" + channelId);
		super.onResume();
		isOnPause = false;
		// Channel 14 reports under a fixed page id and also sets StatisticsUtils; other channels
		// report under this class's simple name.
		if (channelId.equals(14)) {
			CountNumUtils.page = "721";
			CountNumUtils.saveCountExpandPush("load", "", "", "", "", "", "", push);
			StatisticsUtils.CURRENT_PAGE_ID = "721";
		} else {
			CountNumUtils.page = this.getClass().getSimpleName();
			CountNumUtils.saveCountExpandPush("load", "", "", "", "", "", "", push);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isOnPause = true;

		if (channelId.equals(14)) {
			CountNumUtils.lastpage = "721";
			StatisticsUtils.LAST_PAGE_ID = "721";
		} else {
			CountNumUtils.lastpage = this.getClass().getSimpleName();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		firstLoad = false;
		// All releases share one try, so an exception in one skips the rest, including the share
		// manager's cleanup.
		try {
			if (mCacheHelper != null) {
				mCacheHelper.unRegisterNetWorkReceiver();
			}
			if (mCacheHelperClick != null) {
				mCacheHelperClick.unRegisterNetWorkReceiver();
			}
			if (mCacheHelperIndex != null) {
				mCacheHelperIndex.unRegisterNetWorkReceiver();
			}
			unregisterReceiver(mBroadcastReceiver);
			mShareManager.onDestory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles share-success broadcasts; it reports a forward only while the screen is in front and
	 * a news id has been prepared.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivonor.newsShareSuccess".equals(action) && !isOnPause && sharedNews_id != null && sharedNews_id > 0) {
				requestForwardNews();
			}
		}
	};

	/**
	 * 回到顶部并刷新
	 */
	public void scrollToTop() {
		// Jumps to the first row and starts a refresh; after a successful first refresh, the new
		// batch is prepended with a marker.
		try {
			mPullableListView.setSelection(0);
			mPtrFrameLayout.autoRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享
	 */
	private void initViewShareView() {
		// All six controls of the sheet route to this activity's onClick.
		mDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_share, null);
		Button btn_cancel = (Button) mDialogView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		LinearLayout layout_wechat = (LinearLayout) mDialogView.findViewById(R.id.layout_wechat);
		layout_wechat.setOnClickListener(this);
		LinearLayout layout_wechat_pyq = (LinearLayout) mDialogView.findViewById(R.id.layout_wechat_pyq);
		layout_wechat_pyq.setOnClickListener(this);
		LinearLayout layout_qq = (LinearLayout) mDialogView.findViewById(R.id.layout_qq);
		layout_qq.setOnClickListener(this);
		LinearLayout layout_sina = (LinearLayout) mDialogView.findViewById(R.id.layout_sina);
		layout_sina.setOnClickListener(this);
		LinearLayout layout_qqzone = (LinearLayout) mDialogView.findViewById(R.id.layout_qqzone);
		layout_qqzone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each platform gets the link with a forward_target code from 1 to 5 appended after &&;
		// Weibo gets title, description and link as one text.
		switch (v.getId()) {
		case R.id.layout_wechat:// 微信
			dismissShareDialog();
			mShareManager.sendWeChat("YOUR_WECHAT_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=" + 1);
			break;
		case R.id.layout_wechat_pyq:// 朋友圈
			dismissShareDialog();
			mShareManager.sendWeChatPyq("YOUR_WECHAT_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=" + 2);
			break;
		case R.id.layout_qq:// qq
			dismissShareDialog();
			mShareManager.sendQQ("YOUR_QQ_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=" + 3);
			break;
		case R.id.layout_qqzone:// qqzone
			dismissShareDialog();
			mShareManager.sendQQZone("YOUR_QQ_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=" + 4);
			break;
		case R.id.layout_sina:// 微博
			dismissShareDialog();
			mShareManager.sendWeibo("YOUR_WEIBO_APP_KEY", sharePicUrl, shareTitle + " " + shareDesc + " " + shareTargetLink + "&&forward_target=" + 5);
			break;
		case R.id.btn_cancel:
			dismissShareDialog();
			break;
		}
	}

	private void initViewShare(Bundle savedInstanceState) {
		// Created once in onCreate with the saved state and released in onDestroy.
		mShareManager = new ShareManager(this, savedInstanceState, new ShareBackInterfImpl(mContext));
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void dismissShareDialog() {
		if (mShareDialog != null && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
	}

	protected enum ResultStatus {
		FAIL, SUCCESS
	}

}
