/*
 * Shows a topic's header and its news list, with paging, sharing and read marking. init reads the
 * from, news_id and channelId extras, builds the list and starts an automatic refresh. requestData
 * fetches 30 items per page, builds the header and share model on refresh, appends each page and
 * sends last_id back as the index for the next page. A tapped item is remembered by position and
 * object, and a later NewsReaded event marks it read if it is still at that position. A
 * share-success broadcast reports the forward through requestForwardNews while the screen is not
 * paused.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.adapter.TopicAdapter;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.api.ForwardNewsApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestTopicNewsApi;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.result.ShareModel;
import com.mivonor.BendiToutiao.model.entity.result.TopicNewsRespResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.mivonor.BendiToutiao.widget.ShareBackInterfImpl;
import com.mivonor.BendiToutiao.widget.dialog.ShareDialog;
import com.common.android.share.manager.ShareManager;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailActivity extends BaseNoMvpActivity {

    /**
     * The list shared with the adapter; requestData only appends to it, and onReceiveMessage swaps
     * an entry in place.
     */
    private ArrayList<NewsList> mEntites = new ArrayList<>();
    private TopicAdapter mAdapter;
    private String from;
    private PtrHTFrameLayout mRefreshView;
    private LoadingView mLoadingView;
    private String news_id;
    /**
     * Screen width in pixels, read once in init and used both by the adapter and to size the
     * header banner.
     */
    private Integer screenWidth;
    /**
     * Cursor from the last response, sent as index by load-more; it stays null until the first
     * response arrives.
     */
    private Long last_id;
    private String channelId;
    private ShareManager mShareManager;
    /**
     * Built in initTopicHeader from a refresh response; both the share dialog and the forward
     * report read it.
     */
    private ShareModel mShareModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {

        mToolbarHelper.setTitle("专题");
        mToolbarHelper.setDefaultNavigation(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a notification, navigation opens MainFragmentActivity before
                // finishing; otherwise it only finishes.
                if (from != null && "notification".equals(from)) {
                    openActivity(MainFragmentActivity.class);
                }
                finish();
            }
        });

        mToolbarHelper.setRightIV(R.drawable.img_setting, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses whatever mShareModel holds at tap time, which is null before the first
                // refresh response.
                ShareDialog shareDialog = new ShareDialog(mContext,mShareModel,mShareManager);
                shareDialog.show();
            }
        });
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        WindowManager wm1 = TopicDetailActivity.this.getWindowManager();
        screenWidth = wm1.getDefaultDisplay().getWidth();

        mShareManager = new ShareManager(this,savedInstanceState,new ShareBackInterfImpl(mContext));

        // The extras must be read before initView starts the automatic refresh, whose request
        // sends news_id.
        getIntentData();
        initView();

        regisgterAndSendReceiver();
    }

    private void getIntentData() {
        from = getIntent().getStringExtra("from");
        news_id = getIntent().getStringExtra("news_id");
        channelId = getIntent().getStringExtra("channelId");
    }

    private void initView() {
        mRefreshView = findViewById(R.id.ptr_refresh);
        RecyclerView rv_recyclerview = findViewById(R.id.rv_recyclerview);
        rv_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        rv_recyclerview.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));

        // The header is inflated without a parent and added to the adapter; initTopicHeader later
        // finds its views through getHeaderLayout.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_header, null);
        mLoadingView = (LoadingView) findViewById(R.id.topic_loading);
        mAdapter = new TopicAdapter(mEntites, this, screenWidth);
        mAdapter.addHeaderView(view);
        rv_recyclerview.setAdapter(mAdapter);
        setListener(rv_recyclerview);

        // This is the only place a refresh starts, because checkCanDoRefresh below always returns
        // false.
        mRefreshView.autoRefresh();
    }

    /**
     * 注册分享成功广播，并延时通知新闻已读
     */
    private void regisgterAndSendReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivonor.newsShareSuccess");
        // Registered here and unregistered in onDestroy; the receiver ignores broadcasts while the
        // screen is paused.
        registerReceiver(mReceiver, filter);

        // Posted to the default bus after 500 ms, so every registered subscriber receives it; here
        // it changes nothing while readPosition is still -1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageNoDataEvent.NewsReaded());
            }
        }, 500);
    }

    /**
     * Set in onPause and cleared in onResume; it gates the forward report in the receiver.
     */
    boolean isOnPause = false;
    /**
     * Position and object of the last tapped item; -1 means no item has been tapped yet.
     */
    private int readPosition = -1;
    private NewsList readItem;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action)) {
                //页面未暂停且新闻id有效时上报转发
                if (!isOnPause && news_id != null && Integer.parseInt(news_id) > 0) {
                    requestForwardNews();
                }
            }
        }
    };

    /**
     * 更改新闻为已阅读
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.NewsReaded newsReaded) {
        // Marks the item only if the entry at readPosition is still the same object, by reference.
        // Example: the item at 4 is tapped and the event arrives; mEntites.get(4) is still
        // readItem, so it is flagged read and the list redrawn.
        if (readPosition > -1 && mEntites.size() > readPosition && mEntites.get(readPosition) == readItem) {
            try {
                NewsList m = mEntites.get(readPosition);
                m.setReadFlag(true);
                // Removes and reinserts the same object at the same index, so the list keeps its
                // size and order.
                mEntites.remove(readPosition);
                mEntites.add(readPosition, m);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void setListener(final RecyclerView rv_recyclerView) {
        //订阅刷新监听
        mRefreshView.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(EnumValue.PullToRefreshType.REFRESH);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false stops a pull gesture from starting a refresh; only autoRefresh
                // in initView leads to onRefreshBegin.
                return false;
            }
        });

        //上拉加载监听器,到了最底部的监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(EnumValue.PullToRefreshType.LOAD_MORE);
            }
        }, rv_recyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both the position and the object are kept so onReceiveMessage can check that the
                // entry has not changed.
                readPosition = position;
                NewsList newsList = mEntites.get(position);
                readItem = newsList;
                // The item is handed to ViewUtils.dealWithNewsListForwardAction; its read flag is
                // set only later, through the NewsReaded event.
                ViewUtils.dealWithNewsListForwardAction(newsList, TopicDetailActivity.this, "", null);
            }
        });

        mAdapter.setLoadMoreView(new CustomLoadMoreView());

    }

    /**
     * Builds the request parameters and appends the returned page to mEntites, for both refresh
     * and load-more.
     */
    private void requestData(final EnumValue.PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(mContext).getUserId());
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        int size;
        // Both types ask for 30 items; only load-more adds index, which is the last_id from the
        // previous response.
        if (type == EnumValue.PullToRefreshType.REFRESH) {
            size = 30;
        } else {
            size = 30;
            request_params.put("index", String.valueOf(last_id));
        }
        request_params.put("size", String.valueOf(size));

        RequestTopicNewsApi requestTopicNewsApi = new RequestTopicNewsApi(new HttpOnNextListener<TopicNewsRespResult>() {
            @Override
            public void onNext(TopicNewsRespResult respResult) {
                // A refresh ends the pull header and the loading view before the result is
                // checked, so a null result still clears them.
                if (type == EnumValue.PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                    mLoadingView.loadingSuccess();
                }
                if (respResult != null) {
                    ArrayList<NewsList> mLists = respResult.getResult_data();
                    // last_id is replaced on every non-null response, so the next load-more
                    // continues after this page.
                    last_id = respResult.getLast_id();
                    if (type == EnumValue.PullToRefreshType.REFRESH) {
                        initTopicHeader(respResult);

                        if (mLists != null && mLists.size() > 0) {
                            mEntites.addAll(mLists);
                        }
                    } else {
                        // An empty or null page calls loadMoreEnd; a non-empty page is appended
                        // and loadMoreComplete lets the adapter ask again.
                        if (mLists != null && mLists.size() > 0) {
                            mEntites.addAll(mLists);
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only load-more reports failure to the adapter; a failed first load ends the
                // refresh and dismisses the loading view.
                if (type == EnumValue.PullToRefreshType.LOAD_MORE) {
                    // A failed first load ends the refresh and dismisses the loading view so the
                    // screen does not stay on the spinner.
                    mAdapter.loadMoreFail();
                } else {
                    mRefreshView.refreshComplete();
                    mLoadingView.loadingSuccess();
                }
            }
        }, this);

        requestTopicNewsApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal( requestTopicNewsApi);
    }

    /**
     * 初始化专题头部
     */
    private void initTopicHeader(TopicNewsRespResult respResult) {
        // mShareModel is rebuilt from this response, so sharing and forwarding use its title,
        // description, banner and forward URL.
        LinearLayout headerLayout = mAdapter.getHeaderLayout();
        TextView tv_topic_title = headerLayout.findViewById(R.id.tv_topic_title);
        ImageView img_header = headerLayout.findViewById(R.id.img_header);
        TextView tv_header_desc = headerLayout.findViewById(R.id.tv_header_desc);
        String title = respResult.getTitle();
        String header_desc = respResult.getDescription();
        String img_header_url = respResult.getBanner();
        String shareTargetLink = respResult.getForward_url();

        mShareModel = new ShareModel();
        mShareModel.setSharePicUrl(img_header_url);
        mShareModel.setShareTargetLink(shareTargetLink);
        mShareModel.setShareDesc(header_desc);
        mShareModel.setShareTitle(title);

        tv_topic_title.setText(title);
        if (TextUtils.isEmpty(header_desc)) {
            tv_header_desc.setVisibility(View.GONE);
        } else {
            tv_header_desc.setText(header_desc);
        }

        Integer width = screenWidth;
        // The banner height is 40% of the screen width; a 1080-pixel-wide screen gives a height of
        // 432 pixels.
        int height = (int) (width * 0.4f);
        // The params are changed in place, and the cast needs img_header's params to be
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) img_header.getLayoutParams();
        linearParams.height = height;
        linearParams.width = width;

        ViewUtils.loadImageWithoutCacheButAnim(img_header, img_header_url, R.drawable.default_img_big_750_280);
    }

    /**
     * 上报转发
     */
    public void requestForwardNews() {

        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        // forward_target comes from mShareModel, which is set only after a refresh response has
        // run initTopicHeader.
        request_params.put("forward_target", mShareModel.getShareTargetLink());

        ForwardNewsApi forwardNewsApi = new ForwardNewsApi(forwardListener, this);
        forwardNewsApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal( forwardNewsApi);
    }

    /**
     * On a successful forward report it logs the _forward_event_ analytics event with the channel
     * map; the listener defines no onError of its own.
     */
    HttpOnNextListener forwardListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            MobclickAgent.onEvent(mContext, "_forward_event_", Utils.getChannelMap(mContext));
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        // The same page id string is recorded as the last page on pause and as the current page on
        // resume.
        CountNumUtils.lastpage = "211";
        StatisticsUtils.LAST_PAGE_ID = "211";
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
        CountNumUtils.page = "211";
        // Each resume records a load event with channelId and news_id; string concatenation turns
        // a null value into the text null.
        CountNumUtils.saveCountExpandPush("load", "" + channelId, "", "" + news_id, "", "", "", push);
        StatisticsUtils.CURRENT_PAGE_ID = "211";
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration made in init.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, back opens MainFragmentActivity and finishes instead of
        // the normal back handling.
        if (from != null && "notification".equals(from)) {
            openActivity(MainFragmentActivity.class);
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }
}
