/*
 * Shows a scrolling feed of circle posts for one channel, filled first from a cached copy and then
 * from the network, under a header of hot topics, a highlighted points entry and banners; users
 * can comment on, like and publish posts from it. requestData is the single entry for refreshing
 * and paging: for channel 0 it picks the country-wide or local feed by mCircleMode, and for other
 * channels it calls the channel feed, with every path ending in onReceiveData or onGetDataFailed.
 * Publishing starts in publishDynamicState, which puts a placeholder post (mCircleList) at the top
 * and sets mIsUploadingInfo so feed loads are ignored. Media then goes through OssUploadHelper,
 * the post text through uploadContent, and the outcome through uploadlocMsgResult. Comment and
 * like changes are applied to mEntites first and then redrawn in place by updateItem, with every
 * adapter position shifted by the header count.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleHotTopic;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CirclePoints;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.entity.PoiAddressModel;
import com.mivonor.BendiToutiao.model.entity.result.PubUploadSucResult;
import com.mivonor.BendiToutiao.model.localcircle.LocalCircleDataManager;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.module.localcircle.TopicMoreActivity;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.VideoDraftManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.SQLiteManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.OssUploadHelper;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StorageUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.UrlUtils;
import com.mivonor.BendiToutiao.rebuild.utils.VideoUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.CircleTopicActivity;
import com.mivonor.BendiToutiao.ui.mvp.LocalCircleView;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.LocalCirclePresenterImpl;
import com.mivonor.BendiToutiao.utils.LocalCircleViewUtils;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.widget.CheckedImageView;
import com.mivonor.BendiToutiao.widget.CommentListView;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.CustomRecyclerView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PraiseListView;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Fragment for one feed channel; the presenter calls back into the update2* and retry/giveup
 * methods below, and the parent CircleFragment drives publishing through publishDynamicState.
 */
@NBSInstrumented
public class LocalCircleFragment extends BaseFragment implements SimpleCacheHelper.RefreshCallback, LocalCircleView {

    private LoadingView mLoadingView;
    /**
     * True from construction until the first network result arrives; while true, cached data is
     * accepted and load errors show the error screen instead of the list.
     */
    private boolean firstLoad = false;
    private PtrHTFrameLayout mPtrFrameLayout;

    private RecyclerView mRecyclerview;
    private MultipleItemQuickAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; index 0 here is adapter position getHeaderLayoutCount(),
     * so every adapter position is converted by subtracting the header count.
     */
    protected List<CircleList> mEntites = new ArrayList<>();
    /**
     * Paging cursor returned with each page and sent back on load-more; getLocalData and
     * getCountryData reset it to "" on refresh, while the channel path passes it unchanged.
     */
    private String index = "";
    /**
     * Chooses between the country-wide and the local feed for channel 0; checkLocalNews and
     * checkAllNews are the only places that change it.
     */
    private int mCircleMode = TopicMoreActivity.CIRCLE_MODEL_COUNTRY;
    private TextView mLeftView;
    private TextView mRightView;
    private View mSwitchIcon;
    private View mSwitchLocalView;
    private View mSwitchGap;
    private View mSwitchTopBar;
    private TextView mTopBarLeftView;
    private TextView mTopBarRightView;
    private View mTopBarSwitchIcon;

    private RelativeLayout all_relyt;
    private LinearLayout edittextbody;
    private EditText circle_et;
    private TextView send_tv;
    private CommentCallbackModel commentModel;
    private View topic_tag_head;
    private TextView content_tv;
    private LinearLayout hot_topic_lyt;
    private ViewGroup points_relyt;
    private LinearLayout recommend_topic_lyt;
    private TagFlowLayout mTagFlowLayout;
    private FrescoView mAvatarFrescoView;
    private TextView template_tv;
    private View gap_view;
    private BaseQuickAdapter mBaseQuickAdapter;

    /**
     * Feed ids visible at the last addIds pass, minus the placeholder's id; getCountryData sends
     * them with a country request and then empties the list.
     */
    private ArrayList<String> newsId_list = new ArrayList<>();
    /**
     * The most recent page from the server; isContains compares the placeholder against it and
     * addLoadMoreData appends it.
     */
    private List<CircleList> mLists = new ArrayList<>();
    private ViewTreeObserver swipeRefreshLayoutVTO;
    /**
     * Set by the global layout listener when the keyboard height changes and read by the delayed
     * scroll in updateEditTextBodyVisible.
     */
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private LocalCirclePresenterImpl presenter;

    private static final String CIRCLE_CACHE = "circle_cache_";
    private Integer channelId;
    /**
     * Screen y of the bottom of the view tapped to open the comment editor, used to scroll that
     * post above the keyboard.
     */
    private int mCircleItemBottom;
    private List<LocalCircleResult.Banner> mBaner_list = new ArrayList<>();

    /**
     * The publish request in progress; kept after a failure so retryUpload can send it again, and
     * cleared on success, give-up or delete.
     */
    private MessageEvent.SendCircleMessage upLoadMessage;
    private boolean mIsUploadingInfo;
    /**
     * Placeholder post shown while publishing; its upload status is "0" while uploading, "1" once
     * published and "-1" after a failure.
     */
    private CircleList mCircleList;
    private PoiAddressModel mUpLoadAddress;
    /**
     * Post to pin at the top of the list; removeSameItem inserts it and then clears this field, so
     * each pin is applied only once.
     */
    private CircleList mCircleFromHome;
    /**
     * True while a local/country switch is loading; repeated switch clicks are ignored and
     * onReceiveData scrolls to the first post before clearing it.
     */
    private boolean mIsChangeCircle;
    private LinearLayoutManager layoutManager;
    /**
     * Start time of the current upload step; uploads or publishes that take more than 5000 ms are
     * reported with their duration.
     */
    private long mTime;
    /**
     * Ids reported as exposed on the previous idle pass, so posts that stay on screen across
     * scrolls are not reported again.
     */
    private ArrayList<String> mLastTimeExpoArray;
    /**
     * Screen y line for the sticky switch bar, computed lazily on the first scroll and then
     * reused.
     */
    private int mTop;
    /**
     * Marks that one publish retry has already been made; the next failure reports the upload as
     * failed and resets the flag.
     */
    private boolean mPublishDynamic;

    /**
     * Stores the channel id under "fragment_key"; onCreate reads it back from the same key and
     * passes it to the presenter.
     */
    public static LocalCircleFragment getInstance(Integer channel_id) {
        LocalCircleFragment instance = new LocalCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_key", channel_id);
        instance.setArguments(bundle);
        return instance;
    }

    public LocalCircleFragment() {
        firstLoad = true;
    }

    /**
     * Retry shows the spinner again and repeats a refresh; the settings button opens the system
     * settings screen so the user can turn on the network.
     */
    private LoadingView.OnLoadingClickListener mLoadingClickListener = new LoadingView.OnLoadingClickListener() {
        @Override
        public void onReloadClick(View v) {
            mLoadingView.loading();
            requestData(PullToRefreshType.REFRESH);
        }

        @Override
        public void onSettingClick(View v) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    };

    /**
     * REFRESH replaces the list and the header; LOAD_MORE appends the next page using the stored
     * index.
     */
    public enum PullToRefreshType {
        REFRESH,    // 刷新
        LOAD_MORE   // 加载更多
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel id decides the whole data path: 0 enables the local/country switch and
        // publishing, and any other id uses the channel feed.
        channelId = (Integer) getArguments().getSerializable("fragment_key");
        presenter = new LocalCirclePresenterImpl(getActivity(), this);
        presenter.setChannelId(channelId);
        mIsUploadingInfo = false;
        mIsChangeCircle = false;
        // Registers this fragment for the @Subscribe handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The header is inflated once and reused: each refresh removes every header and
        // addTopicHead adds this same view back with new content.
        topic_tag_head = LayoutInflater.from(getActivity()).inflate(R.layout.item_localcircle_topic, null);
        hot_topic_lyt = (LinearLayout) topic_tag_head.findViewById(R.id.hot_topic_lyt);
        points_relyt = (ViewGroup) topic_tag_head.findViewById(R.id.points_relyt);
        mTagFlowLayout = (TagFlowLayout) topic_tag_head.findViewById(R.id.topic_tag_view);
        mAvatarFrescoView = (FrescoView) topic_tag_head.findViewById(R.id.img_avatar_iv);
        template_tv = ((TextView) topic_tag_head.findViewById(R.id.template_tv));
        content_tv = ((TextView) topic_tag_head.findViewById(R.id.content_tv));
        CustomRecyclerView recommend_recyclerView = (CustomRecyclerView) topic_tag_head.findViewById(R.id.horizontal_recyclerview);
        recommend_topic_lyt = ((LinearLayout) topic_tag_head.findViewById(R.id.recommend_topic_lyt));
        gap_view = topic_tag_head.findViewById(R.id.gap_view);
        mSwitchLocalView = topic_tag_head.findViewById(R.id.item_local_change_container);
        mSwitchGap = topic_tag_head.findViewById(R.id.item_local_change_gap);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommend_recyclerView.setLayoutManager(linearLayoutManager);
        // Banner strip adapter backed by mBaner_list, which addTopicHead refills. Only the last
        // card shows the right spacer and only the first shows the left one, so with three banners
        // position 0 gets the left spacer and position 2 the right.
        mBaseQuickAdapter = new BaseQuickAdapter<LocalCircleResult.Banner, BaseViewHolder>(R.layout.recommend_topic_item, mBaner_list) {
            @Override
            protected void convert(BaseViewHolder helper, LocalCircleResult.Banner item) {
                if (helper.getAdapterPosition() == mBaner_list.size() - 1) {
                    helper.setVisible(R.id.space_view, true);
                } else {
                    helper.setVisible(R.id.space_view, false);
                }

                if (helper.getAdapterPosition() == 0) {
                    helper.setVisible(R.id.space_view_left, true);
                } else {
                    helper.setVisible(R.id.space_view_left, false);
                }

                FrescoManager.setImageUri((FrescoView) helper.getView(R.id.image), item.getImg());
            }
        };
        // Opens the banner's URL and reports a 1-based position, so tapping the third banner sends
        // posi "801.2.3".
        mBaseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BdttRouter.bdttRouter(mActivity, mBaner_list.get(position).getUrl(), null);
                Map<String, String> map = new HashMap<>();
                map.put("ac", "click");
                map.put("posi", "801.2." + (position + 1));
                map.put("tid", mBaner_list.get(position).getUrl());
                map.put("pvid", mPvId);
                StatisticsUtils.sendStatisticsData(map, true);
            }
        });
        recommend_recyclerView.setAdapter(mBaseQuickAdapter);
        mSwitchTopBar = view.findViewById(R.id.fragment_top_bar);

        all_relyt = (RelativeLayout) view.findViewById(R.id.all_relyt);
        edittextbody = (LinearLayout) view.findViewById(R.id.editText_lyt);
        circle_et = (EditText) view.findViewById(R.id.circle_et);
        send_tv = (TextView) view.findViewById(R.id.send_tv);
        // Every early return must call onClickEventExit, matching the onClickEventEnter at the top
        // of the handler.
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (presenter != null) {
                    String content = circle_et.getText().toString();
                    // Rejects empty text and text over 200 characters with a toast; the text
                    // watcher below only disables the button outside 1 to 1999 characters, so a
                    // 500-character comment enables the button but is stopped here.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getActivity(), "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    if (content.length() > 200) {
                        Toast.makeText(getActivity(), "评论内容不能超过200字...", Toast.LENGTH_SHORT).show();
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    // The button stays disabled until update2addComment runs. The temporary
                    // comment is added before the request so it appears at once, and the request
                    // must come before the hide call below, which replaces commentModel with null.
                    send_tv.setEnabled(false);
                    // Each send gets a fresh key, the MD5 of the user id joined with the current
                    // time in milliseconds.
                    commentModel.setStump(StorageUtils.md5(DBManager.getInstance().getUserId() + System.currentTimeMillis()));
                    // addTempComment clears circle_et, which is why the text is read into content
                    // above before this call.
                    addTempComment(commentModel, content);
                    presenter.addComment(content, commentModel);
                }
                updateEditTextBodyVisible(View.GONE, null, null);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        circle_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Enables sending for 1 to 1999 characters; the 200-character limit is
                    // enforced only when the button is clicked.
                    if (s.length() > 0 && s.length() < 2000) {
                        send_tv.setEnabled(true);
                    } else {
                        send_tv.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view_local_circle_fragment);
        mLoadingView.setOnLoadingClickListener(mLoadingClickListener);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // firstLoad is still true on the first creation, so the spinner shows until data arrives;
        // otherwise the old list is shown at once and the progress bar is hidden.
        if (firstLoad) {
            mLoadingView.loading();
        } else {
            progressBar.setVisibility(View.GONE);
            mLoadingView.loadingSuccess();
        }

        mPtrFrameLayout = (PtrHTFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the pull-to-refresh header visible for at least 1000 ms even if the response is
        // faster.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        // Horizontal drags do not start a pull; the banner strip is also told its scrolling parent
        // so that swiping through banners does not start a refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        recommend_recyclerView.setNestParent(mPtrFrameLayout);

        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerview.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerview.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) mRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new MultipleItemQuickAdapter(mEntites);
        // Load-more is requested when the list scrolls to within 3 items of the end, through the
        // listener set in setListener.
        mAdapter.setPreLoadNumber(3);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mRecyclerview.setAdapter(mAdapter);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(), 0, R.drawable.recycler_item_line));

        setListener();

        // Watches layout changes of all_relyt to measure the keyboard; the listener is removed in
        // onDestroy.
        setViewTreeObserver();

        // Cached data is passed with cache set to true, so it is shown only while firstLoad holds
        // and is not written back to the cache.
        LocalCircleResult localCircleResult = getCache();
        if (localCircleResult != null) {
            onReceiveData(localCircleResult, PullToRefreshType.REFRESH, true);
        }

        mLastTimeExpoArray = new ArrayList<>();
        // Wired only after the header views exist, because the "all topics" row is inside
        // topic_tag_head.
        initViewClick();
    }

    private void initViewClick() {
        // Opens the topic list in the current local or country mode and reports the click with the
        // label "全部话题".
        topic_tag_head.findViewById(R.id.item_local_circle_topic_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                TopicMoreActivity.launcher(getActivity(), mCircleMode);
                Map<String, String> params = new HashMap<>();
                params.put("ac", "click");
                params.put("pvid", mPvId);
                params.put("targetlabel", "全部话题");
                StatisticsUtils.sendStatisticsData(params);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void fetchData() {
        // Called by the base fragment when a refresh is wanted; it takes the same path as a
        // pull-to-refresh.
        requestData(PullToRefreshType.REFRESH);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mRecyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment editor is open, a touch on the list closes the keyboard and
                // consumes the event so the list does not scroll; the layout listener then hides
                // the editor once the keyboard height drops below 220.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    KeyBoardUtils.closeSoftInput(mActivity);
                    return true;
                }
                return false;
            }
        });

        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mSwitchLocalView.getVisibility() == View.VISIBLE) {
                    if (mTop == 0) {
                        Rect parentRect = new Rect();
                        all_relyt.getGlobalVisibleRect(parentRect);
                        mTop = parentRect.top + ScreenUtils.dp2px(48);
                    }
                    if (mSwitchLocalView.isShown()) {
                        Rect rect = new Rect();
                        mSwitchLocalView.getGlobalVisibleRect(rect);
                        if (rect.bottom <= mTop) {
                            mSwitchTopBar.setVisibility(View.VISIBLE);
                        } else {
                            mSwitchTopBar.setVisibility(View.GONE);
                        }
                    } else {
                        mSwitchTopBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止后上报曝光
                    addIds();
                }
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull is ignored while the placeholder is still uploading (status "0"), since
                // requestData would drop the result anyway; only the refresh indicator is closed.
                if ((null != mCircleList) && (null != mCircleList.getUploadStatus()) && mCircleList.getUploadStatus().equals("0")) {
                    mPtrFrameLayout.refreshComplete();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("ac", "down");
                    map.put("f", String.valueOf(channelId));
                    map.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(map);
                    mRecyclerview.setVisibility(View.VISIBLE);
                    requestData(PullToRefreshType.REFRESH);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The load request is posted to run after the current callback, so the request and
                // any adapter changes it triggers happen outside the adapter's load-more callback.
                mRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestData(PullToRefreshType.LOAD_MORE);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            }
        }, mRecyclerview);
    }

    /**
     * Reports exposure of the feed rows on screen. Adapter positions become list indexes by
     * subtracting the header count and clamping at 0, so with one header and rows 0 to 4 visible
     * the indexes are 0 to 3. Only ids missing from the previous pass are sent.
     */
    private void addIds() {
        try {
            RecyclerView.LayoutManager layoutManager = mRecyclerview.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = ((LinearLayoutManager) layoutManager);
                int lastItemPosition = linearManager.findLastVisibleItemPosition();
                int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                // -1 means no rows are laid out yet, so there is nothing to report.
                if (lastItemPosition == -1 || firstItemPosition == -1) {
                    return;
                }

                newsId_list.clear();
                // 本次新出现的动态id
                JSONArray jsonArray = new JSONArray();
                int headerCount = mAdapter.getHeaderLayoutCount();
                for (int i = Math.max(firstItemPosition - headerCount, 0); i < lastItemPosition - headerCount + 1; i++) {
                    // Skips adapter rows past the data, such as the load-more footer.
                    if (mEntites.size() <= i) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(mEntites.get(i).getFeed_id()) && !newsId_list.contains(mEntites.get(i).getFeed_id())) {
                        String feedId = mEntites.get(i).getFeed_id();
                        newsId_list.add(feedId);
                        if (!mLastTimeExpoArray.contains(feedId)) jsonArray.put(feedId);
                    }
                }
                if (jsonArray.length() > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("ac", "expo");
                    map.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(map, jsonArray);
                }
                // The placeholder's id is left out of both lists, so it is neither sent as seen to
                // the country feed nor treated as reported.
                if ((mCircleList != null) && (null != mCircleList.getFeed_id()) && newsId_list.contains(mCircleList.getFeed_id())) {
                    newsId_list.remove(mCircleList.getFeed_id());
                }
                mLastTimeExpoArray.clear();
                mLastTimeExpoArray.addAll(newsId_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewTreeObserver() {
        // The observer is kept so removeGlobalOnLayoutListener can detach the same listener in
        // onDestroy.
        swipeRefreshLayoutVTO = all_relyt.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void requestData(final PullToRefreshType type) {
        // All loads are ignored while a post is uploading, so a new page cannot replace the list
        // and drop the placeholder.
        if (mIsUploadingInfo) {
            return;
        }
        // For channel 0, the switch row is shown only when the stored show-switch flag is on. The
        // header and sticky-bar copies of its views are looked up again and wired through
        // switchCircle on each request, and the sticky bar is hidden until the scroll listener
        // shows it.
        if (channelId == 0) {
            if (DBManager.getInstance().getShowSwitch()) {
                mSwitchLocalView.setVisibility(View.VISIBLE);
                mSwitchIcon = topic_tag_head.findViewById(R.id.item_local_icon);
                mLeftView = ((TextView) topic_tag_head.findViewById(R.id.item_local_left_news));
                mRightView = ((TextView) topic_tag_head.findViewById(R.id.item_local_right_news));

                mTopBarSwitchIcon = mSwitchTopBar.findViewById(R.id.item_local_icon);
                mTopBarLeftView = ((TextView) mSwitchTopBar.findViewById(R.id.item_local_left_news));
                mTopBarRightView = ((TextView) mSwitchTopBar.findViewById(R.id.item_local_right_news));

                switchCircle();
            } else {
                mSwitchLocalView.setVisibility(View.GONE);
            }
            mSwitchTopBar.setVisibility(View.GONE);

            // The country mode loads the country-wide feed; any other mode loads the local feed.
            if (mCircleMode == TopicMoreActivity.CIRCLE_MODEL_COUNTRY) {
                getCountryData(type);
            } else {
                getLocalData(type);
            }
        } else {
            // The channel feed uses mode "1" for refresh and "2" for load-more, with a page size
            // of 10 in both cases.
            String mode = "";
            Integer mSize = 0;
            if (type == PullToRefreshType.REFRESH) {
                mode = "1";
                mSize = 10;
            } else {
                mode = "2";
                mSize = 10;
            }

            OkHttpUtils.getFeedByChannel(String.valueOf(channelId), index, mode, String.valueOf(mSize), new JsonCallback<LocalCircleResult>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    onGetDataFailed(type, errorMsg);
                }

                @Override
                public void onResponse(LocalCircleResult newsResult) {
                    onReceiveData(newsResult, type);
                }
            });
        }

    }

    private void onReceiveData(LocalCircleResult newsResult, PullToRefreshType type) {
        onReceiveData(newsResult, type, false);
    }

    /**
     * Cached data is accepted only before the first network result, and that first result clears
     * firstLoad. While uploading, every result is dropped and the switch flag is reset so the
     * switch can be used again.
     */
    private void onReceiveData(LocalCircleResult newsResult, PullToRefreshType type, boolean cache) {
        //如果不是第一次刷新，且是缓存数据，抛弃
        if (!firstLoad && cache) {
            return;
        }

        //第一次刷新完成，后面均为正常的网络数据
        if (!cache) {
            firstLoad = false;
        }
        // 动态上传中
        if (mIsUploadingInfo) {
            mIsChangeCircle = false;
            return;
        }
        mRecyclerview.setVisibility(View.VISIBLE);
        mLoadingView.loadingSuccess();

        // A missing feed list ends paging on load-more; on refresh it empties the list.
        if (newsResult == null || newsResult.getFeed_list() == null) {
            mIsChangeCircle = false;
            if (type == PullToRefreshType.LOAD_MORE) {
                mAdapter.loadMoreEnd();
                return;
            }
            mEntites.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }

        if (type == PullToRefreshType.REFRESH) {
            // The cache is written with the result before the unseen posts are merged into its
            // feed list below.
            setCache(newsResult);
            if (newsResult.getNot_seen_feed_list() != null) {
                if (newsResult.getFeed_list() != null) {
                    if (newsResult.getNot_seen_feed_list() != null) {
                        // Unseen posts are put ahead of the regular feed, so a feed of [A, B] with
                        // unseen [X] becomes [X, A, B].
                        newsResult.getFeed_list().addAll(0, newsResult.getNot_seen_feed_list());
                    }
                } else {
                    if (newsResult.getNot_seen_feed_list() != null) {
                        newsResult.setFeed_list(newsResult.getNot_seen_feed_list());
                    }
                }
            }
            mLists = newsResult.getFeed_list();
            if (channelId == 0) {
                // Only channel 0 passes its extra topic list to the view helper.
                LocalCircleViewUtils.setTopicList(newsResult.getSurplus_topic());
            }
            // Removing and re-adding the header refreshes its content while keeping the header
            // count at 1; addTopicHead adds nothing if the fragment is detached or hidden.
            mAdapter.removeAllHeaderView();
            addTopicHead(newsResult.getPoints(), newsResult.getHot_topic(), newsResult.getBanner());
            mEntites.clear();
            if (mLists != null) {
                index = newsResult.getIndex();
                if (mLists.size() > 0) {
                    mEntites.addAll(mLists);
                    // The placeholder stays at the top unless the new page already holds a post
                    // with its feed id; a placeholder still uploading has no feed id yet.
                    if (mCircleList != null && !isContains()) {
                        mEntites.add(0, mCircleList);
                    }
                } else {
                    if (mCircleList != null) {
                        mEntites.add(0, mCircleList);
                    }
                }
                mPtrFrameLayout.refreshComplete();
                // Once the placeholder is published (status "1"), it is dropped after this refresh
                // so later pages show only the server's copy.
                if ((mCircleList != null) && (mCircleList.getUploadStatus() != null) && mCircleList.getUploadStatus().equals("1")) {
                    mCircleList = null;
                }
            }
            removeSameItem();
            // The empty view is used only when the list, hot topics, points entry and banners are
            // all empty; it is inflated once and reused.
            if ((mEntites != null && mEntites.size() == 0) &&
                    ((newsResult.getHot_topic() != null && newsResult.getHot_topic().size() == 0) || (newsResult.getHot_topic() == null)) &&
                    ((newsResult.getPoints() != null && newsResult.getPoints().getFeed_id() == null) || (newsResult.getPoints() == null)) &&
                    ((newsResult.getBanner() != null && newsResult.getBanner().size() == 0) || (newsResult.getBanner() == null))
                    ) {
                if (mAdapter.getEmptyView() == null) {
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_load_more_footer_load_error, null);
                    mAdapter.setEmptyView(emptyView);
                }
                mPtrFrameLayout.refreshComplete();
            }
            mAdapter.setNewData(mEntites);
        } else {
            // Load-more appends the page and updates the cursor; an empty page ends paging.
            mLists = newsResult.getFeed_list();
            if (mLists != null && mLists.size() > 0) {
                //可以刷新
                index = newsResult.getIndex();
                addLoadMoreData();
                mAdapter.loadMoreComplete();
                mAdapter.notifyDataSetChanged();
            } else {
                // 不能刷新
                mAdapter.loadMoreEnd();
            }
        }
        // After a local/country switch, the list is scrolled to the first post below the header.
        if (mIsChangeCircle) {
            scrollToPosition();
            mIsChangeCircle = false;
        }
        // A post pinned from the home screen is applied again after each network result; this also
        // covers a pin that arrived before the first load.
        if (null != mCircleFromHome && !cache) {
            setCircleList(mCircleFromHome);
        }

    }

    /**
     * Matches the placeholder's feed id against the latest page; a null id or an empty page gives
     * false, so the placeholder is then re-inserted.
     */
    private boolean isContains() {
        if (null == mLists || mLists.size() <= 0 ) {
            return false;
        }
        String feedId = mCircleList.getFeed_id();
        if (null != feedId) {
            for (CircleList circleList : mLists) {
                if (null != circleList.getFeed_id() && circleList.getFeed_id().equals(feedId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void onGetDataFailed(LocalCircleFragment.PullToRefreshType type, String errorMsg) {
        // The switch flag is cleared even while uploading, so a failed switch can be retried.
        mIsChangeCircle = false;
        if (mIsUploadingInfo) {
            return;
        }
        try {
            mRecyclerview.setVisibility(View.VISIBLE);
            mPtrFrameLayout.refreshComplete();
            if (type == PullToRefreshType.LOAD_MORE) {
                mAdapter.loadMoreFail();
            }

            mAdapter.notifyDataSetChanged();

            // The full error screen appears only when nothing has loaded yet; otherwise the
            // existing list stays visible.
            if (firstLoad) {
                mLoadingView.loadingError();
            } else {
                mLoadingView.loadingSuccess();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    private void addLoadMoreData() {
        mEntites.addAll(mLists);
    }

    /**
     * Fills the reused header from the refresh result and adds it back to the adapter last. If the
     * fragment is detached or hidden, nothing is added and the list stays without a header until
     * the next refresh.
     */
    private void addTopicHead(CirclePoints points, final ArrayList<CircleHotTopic> hot_topic, ArrayList<LocalCircleResult.Banner> banner) {
        if (isDetached() || isHidden()) {
            return;
        }

        // The gap between the two sections shows only when both hot topics and banners are
        // present.
        if ((hot_topic != null && hot_topic.size() > 0) && (banner != null && banner.size() > 0)) {
            gap_view.setVisibility(View.VISIBLE);
        } else {
            gap_view.setVisibility(View.GONE);
        }
        if (hot_topic != null && hot_topic.size() > 0) {
            hot_topic_lyt.setVisibility(View.VISIBLE);
            mTagFlowLayout.setAdapter(new TagAdapter<CircleHotTopic>(hot_topic) {
                @Override
                public View getView(FlowLayout parent, int position, CircleHotTopic circleHotTopic) {
                    View view = LayoutInflater.from(LocalNewsApplication.getContext()).inflate(R.layout.tagview_hottopic, null);
                    if (circleHotTopic != null) {
                        TextView tv_select_tag = (TextView) view.findViewById(R.id.tag_btn);
                        FrescoView label = (FrescoView) view.findViewById(R.id.hot_topic_label);
                        // Topic names are shown as "#name#"; a server colour, if given, replaces
                        // the tag background's colour through the SRC filter.
                        tv_select_tag.setText("#" + circleHotTopic.getTopic_name() + "#");
                        if (!TextUtils.isEmpty(circleHotTopic.getColor())) {
                            tv_select_tag.getBackground().setColorFilter(Color.parseColor(circleHotTopic.getColor()), PorterDuff.Mode.SRC);
                        }
                        if (StringUtils.isNotEmpty(circleHotTopic.getBubble())) {
                            FrescoManager.setImageUri(label, circleHotTopic.getBubble());
                            label.setVisibility(View.VISIBLE);
                        } else {
                            label.setVisibility(View.GONE);
                        }
                    }
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    // Each tag gets a 5-pixel margin on every side inside the flow layout.
                    lp.setMargins(5, 5, 5, 5);
                    view.setLayoutParams(lp);
                    return view;
                }
            });
            mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    CircleHotTopic mHotTopic = hot_topic.get(position);
                    String topic_name = mHotTopic.getTopic_name();
                    // Opens the tapped topic with its 1-based position and reports it as posi
                    // "801.3.N", for example "801.3.2" for the second tag.
                    CircleTopicActivity.launch(getContext(), topic_name, position + 1);

                    Map<String, String> dotParams = new HashMap<>();
                    dotParams.put("ac", "click");
                    dotParams.put("posi", "801.3." + (position + 1));
                    dotParams.put("targetlabel", topic_name);
                    dotParams.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(dotParams);
                    return true;
                }
            });
        } else {
            hot_topic_lyt.setVisibility(View.GONE);
        }
        if (points != null && points.getFeed_id() != null) {
            points_relyt.setVisibility(View.VISIBLE);
            // The separator above the points entry is hidden when the switch row is visible above
            // it.
            if (mSwitchLocalView.getVisibility() == View.VISIBLE) {
                mSwitchGap.setVisibility(View.GONE);
            } else {
                mSwitchGap.setVisibility(View.VISIBLE);
            }
            FrescoManager.setImageUriWithWebpSet(mAvatarFrescoView, points.getAvatar());

            // Colours the first occurrence of the replace text inside the template. For template
            // "User got 30 points" and replace "30", indexOf gives 9 and the span covers
            // characters 9 to 11. If the text is missing or empty, the template is shown plain.
            String template_show = points.getTemplate();
            if (!TextUtils.isEmpty(points.getReplace())) {
                String replace = points.getReplace();
                int point_start = template_show.indexOf(replace);
                if (point_start != -1) {
                    int point_end = point_start + replace.length();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(template_show);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4438")),
                            point_start, point_end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    template_tv.setText(spannableStringBuilder);
                } else {
                    template_tv.setText(points.getTemplate());
                }
            } else {
                template_tv.setText(points.getTemplate());
            }
            content_tv.setText(points.getContent());
            // Opens the detail screen for the points entry's post, passing its feed id under
            // "mfeedid".
            points_relyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent(getContext(), CircleDetailActivity.class);
                    intent.putExtra("mfeedid", points.getFeed_id());
                    startActivity(intent);

                    Map<String, String> dotParams = new HashMap<>();
                    dotParams.put("ac", "click");
                    dotParams.put("targetlabel", "跑马灯");
                    dotParams.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(dotParams);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            points_relyt.setVisibility(View.GONE);
        }

        if (banner != null && banner.size() > 0) {
            recommend_topic_lyt.setVisibility(View.VISIBLE);
            // The banner list is refilled in place because the banner adapter was built around
            // this same list object.
            mBaner_list.clear();
            mBaner_list.addAll(banner);
            mBaseQuickAdapter.notifyDataSetChanged();
        } else {
            recommend_topic_lyt.setVisibility(View.GONE);
        }
        mAdapter.addHeaderView(topic_tag_head);
    }

    @Override
    public void onRefresh() {

    }

    // multiple items adapter
    private class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<CircleList, MultipleItemViewHolder> {

        /**
         * Registers item type i with layout LIST_VIEW_LAYOUT_LOCALCIRCLE[i], so each post's item
         * type is used directly as an index into that array.
         */
        MultipleItemQuickAdapter(List data) {
            super(data);
            int[] ItemTypes = LocalCircleViewUtils.LIST_VIEW_LAYOUT_LOCALCIRCLE;
            for (int i = 0; i < ItemTypes.length; i++) {
                addItemType(i, ItemTypes[i]);
            }
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(final MultipleItemViewHolder viewHolder, final CircleList circleList) {
            try {
                LocalCircleViewUtils.bindDataToMultiItems(getActivity(), circleList, mPvId, viewHolder, presenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the adapter on demand over the same mEntites list, for callers that need it before
     * initView has run.
     */
    protected MultipleItemQuickAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new MultipleItemQuickAdapter(mEntites);
        }
        return mAdapter;
    }

    /**
     * autoRefresh runs the pull handler's onRefreshBegin, which requests fresh data unless a post
     * is still uploading.
     */
    public void scrollToTop() {
        try {
            mRecyclerview.scrollToPosition(0);
            mPtrFrameLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeGlobalOnLayoutListener() {
        // A stored ViewTreeObserver can become dead, and removing a listener from a dead observer
        // throws, hence the isAlive check.
        if (swipeRefreshLayoutVTO != null && swipeRefreshLayoutVTO.isAlive()) {
            swipeRefreshLayoutVTO.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        removeGlobalOnLayoutListener();

        if (null != presenter) {
            presenter.detachView();
        }
    }

    /**
     * 注销登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogout logoutMessage) {
        // Login and logout both reload from the first page so the list reflects the new user.
        requestData(PullToRefreshType.REFRESH);
    }

    /**
     * 登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin loginMessage) {
        requestData(PullToRefreshType.REFRESH);
    }

    /**
     * 点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceAdmireMessage cirlceAdmireMessage) {
        // Event positions arrive as strings holding adapter positions; the update methods convert
        // them to list indexes.
        update2AddAdmire(cirlceAdmireMessage.getMposition(), cirlceAdmireMessage.getFeed_id());
    }

    /**
     * 刪除点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceDeleteAdmireMessage cirlceDeleteAdmireMessage) {
        update2deleteAdmire(cirlceDeleteAdmireMessage.getMposition(), cirlceDeleteAdmireMessage.getFeed_id());
    }


    /**
     * 删除动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceDeleteCircleMessage cirlceDeleteCircleMessage) {
        update2deleteCircle(cirlceDeleteCircleMessage.getMposition(), cirlceDeleteCircleMessage.getFeed_id());
    }

    /**
     * 评论编辑框的展示和隐藏
     *
     * @param visible
     */
    @Override
    public void updateEditTextBodyVisible(int visible, CommentCallbackModel callbackModel, View view) {
        // Stores the model used by the send button (null when hiding). On show, it records the
        // tapped view's bottom, focuses the editor, opens the keyboard and sets the hint. 500 ms
        // later it scrolls by keyboard + editor + item bottom - screen height; for example 800 +
        // 120 + 1500 - 1920 scrolls by 500 so the post sits just above the editor.
        commentModel = callbackModel;
        if (visible == View.VISIBLE && getActivity().findViewById(R.id.rg_bottom_tab) != null)
            getActivity().findViewById(R.id.rg_bottom_tab).setVisibility(View.GONE);
        if (View.VISIBLE == visible) {
            if (view != null) {
                int[] r = new int[2];
                view.getLocationOnScreen(r);
                mCircleItemBottom = r[1] + view.getHeight();
            }

            circle_et.requestFocus();
            KeyBoardUtils.showSoftInput(mActivity);
            // commentModel must be non-null when showing, since its comment type is read here.
            if (commentModel.getCommentType() == CommentCallbackModel.Type.PUBLIC) {
                circle_et.setHint("评论");
            } else if (commentModel.getCommentType() == CommentCallbackModel.Type.REPLY) {
                circle_et.setHint("回复 " + commentModel.getUser_name());
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerview.scrollBy(0,
                            currentKeyboardH + editTextBodyHeight + mCircleItemBottom - ScreenUtils.getScreenHeight());
                }
            }, 500);

        } else if (View.GONE == visible) {
            KeyBoardUtils.closeSoftInput(mActivity);
            // The bottom tab bar is restored 120 ms after the keyboard closes, and only if the
            // fragment still has its activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity().findViewById(R.id.rg_bottom_tab) != null) {
                        getActivity().findViewById(R.id.rg_bottom_tab).setVisibility(View.VISIBLE);
                    }
                }
            }, 120);

        }
        edittextbody.setVisibility(visible);
    }

    @Override
    public void update2AddAdmire(String mposition, String feed_id) {
        try {
            int mPosition = Integer.parseInt(mposition) - mAdapter.getHeaderLayoutCount();
            CircleList.Admirebean admirebean = mEntites.get(mPosition).new Admirebean();
            int admire_count = mEntites.get(mPosition).getAdmire_count();
            admirebean.setUid(DBManager.getInstance().getUserId());
            admirebean.setName(DBManager.getInstance().getUserNickName());
            admirebean.setIs_puppet(0);
            if (mEntites.get(mPosition).getAdmire_count() >= 40) {
                admirebean.setIsShow_mine("1");
            } else {
                admirebean.setIsShow_mine("0");
            }
            mEntites.get(mPosition).getAdmires().add(admirebean);
            mEntites.get(mPosition).setIs_admire(1);
            mEntites.get(mPosition).setAdmire_count(admire_count + 1);
            updateItem(mPosition, mEntites.get(mPosition));
        } catch (Exception e) {

        }
    }

    @Override
    public void update2deleteAdmire(String mposition, String feed_id) {
        try {
            int mPosition = Integer.parseInt(mposition) - mAdapter.getHeaderLayoutCount();
            List<CircleList.Admirebean> list;   //点赞用户
            String useId = DBManager.getInstance().getUserId();
            CircleList circleList = mEntites.get(mPosition);
            if (circleList == null) return;
            int admire_count = circleList.getAdmire_count();
            list = circleList.getAdmires();
            List<CircleList.Admirebean> list1 = new ArrayList<>();
            list1.addAll(list);
            Iterator<CircleList.Admirebean> it = list1.iterator();
            while (it.hasNext()) {
                CircleList.Admirebean admirebeen = it.next();
                String list_useId = admirebeen.getUid();
                if (TextUtils.isEmpty(list_useId)) continue;
                if (useId.equals(list_useId)) {
                    list.remove(admirebeen);
                }
            }
            circleList.setIs_admire(0);
            circleList.setAdmire_count(admire_count - 1);
            updateItem(mPosition, circleList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update2deleteCircle(String mposition, String feed_id) {
        int mPosition = Integer.parseInt(mposition) - mAdapter.getHeaderLayoutCount();
        if (mEntites.size() > mPosition) {
            if (mEntites.get(mPosition).getFeed_id().equals(feed_id)) {
                mEntites.remove(mPosition);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void update2addComment(CommentCallbackModel callbackModel, CircleCommentResult commentresult) {
        final int mPosition = callbackModel.getCirclePosition() - mAdapter.getHeaderLayoutCount();
        send_tv.setEnabled(true);
        if (commentresult != null) {
            circle_et.setText("");
            mEntites.get(mPosition).setComments(commentresult.getComments());
            mEntites.get(mPosition).setComment_count(commentresult.getComment_count());
        } else {
            ArrayList<CircleList.CommentBean> list = mEntites.get(mPosition).getComments();
            if (null != list && list.size() > 0) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (null == list.get(i) || StringUtils.isEmpty(list.get(i).getComment_id())) {
                        list.remove(i);
                    }
                }
            }
        }

        updateItem(mPosition, mEntites.get(mPosition));
    }

    /**
     * Shows the comment at once, before the server answers. The count is stored as a string, so
     * "7" becomes "8", and a count that is not a number throws and is printed. The new comment has
     * no comment_id, which is how update2addComment finds it after a failure.
     */
    private void addTempComment(CommentCallbackModel callbackModel, String content) {
        try {
            final int mPosition = callbackModel.getCirclePosition() - mAdapter.getHeaderLayoutCount();
            circle_et.setText("");
            CircleList circleList = mEntites.get(mPosition);

            circleList.setComment_count(String.valueOf(Integer.parseInt(circleList.getComment_count()) + 1));
            ArrayList<CircleList.CommentBean> list = circleList.getComments();
            if (null == list) {
                list = new ArrayList<>();
            }
            CircleList.CommentBean commentbean = new CircleList.CommentBean();
            CircleList.Relationship relationship = new CircleList.Relationship();
            commentbean.setRelationship(relationship);
            commentbean.setContent(content);
            commentbean.setUid(DBManager.getInstance().getUDID());
            commentbean.setUser_name(DBManager.getInstance().getUserNickName());
            list.add(commentbean);

            circleList.setComments(list);
            updateItem(mPosition, circleList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update2deleteComment(String mposition, String comment_id) {
        int mPosition = Integer.parseInt(mposition) - mAdapter.getHeaderLayoutCount();
        List<CircleList.CommentBean> mComments = mEntites.get(mPosition).getComments();
        for (int i = 0; i < mEntites.get(mPosition).getComments().size(); i++) {
            String list_comment_id = mComments.get(i).getComment_id();
            if (TextUtils.isEmpty(list_comment_id)) continue;
            if (comment_id.equals(list_comment_id)) {
                mEntites.get(mPosition).getComments().remove(i);
            }
        }
        String comment_count = mEntites.get(mPosition).getComment_count();
        mEntites.get(mPosition).setComment_count(String.valueOf(Integer.valueOf(comment_count) - 1));
        updateItem(mPosition, mEntites.get(mPosition));
    }

    /**
     * Redraws the like and comment parts of one visible row without rebinding it. The child index
     * is header count + list index - first visible position; with one header, post 4 and first
     * visible 3, that is child 2. A row off screen gives a null view, and the resulting exception
     * is printed.
     */
    private void updateItem(int mPosition, CircleList item) {
        try {
            int firstVisable = layoutManager.findFirstVisibleItemPosition();
            View its_view = mRecyclerview.getChildAt(mAdapter.getHeaderLayoutCount() + mPosition - firstVisable);

            MultipleItemViewHolder mPraiseListViewHolder = (MultipleItemViewHolder) mRecyclerview.getChildViewHolder(its_view);

            CommentListView commentListView = (CommentListView) mPraiseListViewHolder.getView(R.id.commentList);
            // Shows at most comment_limit comments, or 20 when no limit is given.
            int numLimit = StringUtils.isEmpty(item.getComment_limit()) ? 20 : Integer.parseInt(item.getComment_limit());
            CheckedImageView admire_iv = (CheckedImageView) mPraiseListViewHolder.getView(R.id.admire_iv);
            admire_iv.setEnabled(true);
            //以下点赞
            TextView admire_num = (TextView) mPraiseListViewHolder.getView(R.id.admire_num);
            if (1 == item.getIs_admire()) {
                admire_num.setTextColor(Color.parseColor("#eb5444"));
                admire_iv.setChecked(true);
            } else {
                admire_iv.setChecked(false);
                admire_num.setTextColor(Color.parseColor("#b2b2b2"));
            }
            if ((null != item.getAdmires()) && (item.getAdmires().size() > 0)) {
                mPraiseListViewHolder.getView(R.id.praise_lyt).setVisibility(View.VISIBLE);
                PraiseListView praiseListView = (PraiseListView) mPraiseListViewHolder.getView(R.id.praiseListView);
                praiseListView.setDatas(item.getAdmires(), item.getAdmire_count());
                // With likes present, the top arrow sits above the like list; the comment arrow is
                // shown only when there are comments but no likes.
                mPraiseListViewHolder.getView(R.id.admire_top_iv).setVisibility(View.VISIBLE);
                mPraiseListViewHolder.getView(R.id.comment_top_iv).setVisibility(View.GONE);
                if ((null != item.getComments()) && (item.getComments().size() > 0)) {
                    commentListView.setVisibility(View.VISIBLE);
                    if (numLimit < item.getComments().size()) {
                        commentListView.setDatas(item.getComments().subList(0, numLimit));
                    } else {
                        commentListView.setDatas(item.getComments());
                    }
                    mPraiseListViewHolder.getView(R.id.commentandadmire_gap).setVisibility(View.VISIBLE);
                    TextView comment_num = (TextView) mPraiseListViewHolder.getView(R.id.comment_num);
                    comment_num.setText(item.getComment_count());
                } else {
                    commentListView.setVisibility(View.GONE);
                    TextView comment_num = (TextView) mPraiseListViewHolder.getView(R.id.comment_num);
                    comment_num.setText(getString(R.string.circle_comment));
                    mPraiseListViewHolder.getView(R.id.commentandadmire_gap).setVisibility(View.GONE);
                }
                //更新点赞数-字符串;
                if (item.getAdmire_count() > 10000) {
                    admire_num.setText(((item.getAdmire_count() / 10000)) + "万+");
                } else {
                    admire_num.setText(String.valueOf(item.getAdmire_count()));
                }
            } else {
                mPraiseListViewHolder.getView(R.id.admire_top_iv).setVisibility(View.GONE);
                mPraiseListViewHolder.getView(R.id.commentandadmire_gap).setVisibility(View.GONE);
                mPraiseListViewHolder.getView(R.id.praise_lyt).setVisibility(View.GONE);
                admire_num.setText(getString(R.string.circle_admire));

                if ((null != item.getComments()) && (item.getComments().size() > 0)) {
                    commentListView.setVisibility(View.VISIBLE);
                    if (numLimit < item.getComments().size()) {
                        commentListView.setDatas(item.getComments().subList(0, numLimit));
                    } else {
                        commentListView.setDatas(item.getComments());
                    }
                    mPraiseListViewHolder.getView(R.id.comment_top_iv).setVisibility(View.VISIBLE);
                    TextView comment_num = (TextView) mPraiseListViewHolder.getView(R.id.comment_num);
                    comment_num.setText(item.getComment_count());
                } else {
                    commentListView.setVisibility(View.GONE);
                    TextView comment_num = (TextView) mPraiseListViewHolder.getView(R.id.comment_num);
                    comment_num.setText(getString(R.string.circle_comment));
                    mPraiseListViewHolder.getView(R.id.comment_top_iv).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the keyboard as screen height minus the bottom of the visible window frame; for
     * example 1920 - 1120 gives 800. Only a change in height pads the editor above the keyboard. A
     * height under 220 px is treated as the keyboard being closed, and the editor is hidden.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            all_relyt.getWindowVisibleDisplayFrame(r);
            //获取状态栏高度
            int statusBarH = getStatusBarHeight();
            //获取屏幕的高度
            int screenH = ScreenUtils.getScreenHeight();
            if (r.top != statusBarH) {
                //沉浸式状态栏时r.top为0，以状态栏高度为准
                r.top = statusBarH;
            }
            //键盘高度＝屏幕高度－可见区域底部
            int keyboardH = screenH - r.bottom;
            if (keyboardH != currentKeyboardH) {
                currentKeyboardH = keyboardH;
                editTextBodyHeight = edittextbody.getHeight();
                edittextbody.setPadding(0, 0, 0, currentKeyboardH);
                if (keyboardH < 220) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                }
            }
        }
    };

    @Override
    public void retryUpload(CircleList circlelist) {
        if (mCircleList != null) {
            mCircleList.setUploadStatus("0");
            mAdapter.notifyDataSetChanged();
            startUpload();
        }
    }

    @Override
    public void giveupUpload(CircleList circleList) {
        if (circleList == null) {
            int poi = mEntites.indexOf(mCircleList);
            mEntites.remove(poi);
            mAdapter.notifyDataSetChanged();
            upLoadMessage = null;
            mCircleList = null;
            mIsUploadingInfo = false;
        } else {
            AlertDialog delDialog = new AlertDialog.Builder(getContext())
                    .setMessage("确定删除吗？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int poi = mEntites.indexOf(mCircleList);
                            if (poi >= 0 && poi < mEntites.size()) {
                                mEntites.remove(poi);
                            }
                            mAdapter.notifyDataSetChanged();
                            upLoadMessage = null;
                            mCircleList = null;
                            mIsUploadingInfo = false;
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            delDialog.show();
        }
    }

    /**
     * Publishing works only on channel 0. The parent is switched to its first page, the
     * placeholder goes to the top of the list, and loads are blocked until uploadlocMsgResult or a
     * give-up clears the flag.
     */
    public void publishDynamicState(MessageEvent.SendCircleMessage sendCircleMessage) {
        if (channelId == 0 && sendCircleMessage != null) {
            CircleFragment parent = ((CircleFragment) getParentFragment());
            parent.setCurrentFragment(0, false);
            upLoadMessage = sendCircleMessage;
            mUpLoadAddress = sendCircleMessage.getPoiAddressModel();
            mCircleList = createCircleList(sendCircleMessage);
            mEntites.add(0, mCircleList);
            mIsUploadingInfo = true;
            mAdapter.notifyDataSetChanged();
            startUpload();
        }
    }

    private CircleList createCircleList(MessageEvent.SendCircleMessage uploadMessage) {
        CircleList circleList = new CircleList();
        circleList.setContent(uploadMessage.getSendContent());
        List<String> uploadPicUrl = uploadMessage.getUploadPicUrl();
        ArrayList<CircleList.Imagebean> imagebeens = new ArrayList<>();
        ArrayList<CircleList.Admirebean> admirebeens = new ArrayList<>();
        for (String s : uploadPicUrl) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(s, options);
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            CircleList.Imagebean imagebean = new CircleList.Imagebean();
            imagebean.setBig_url("file://" + s);
            imagebean.setSmall_url("file://" + s);
            imagebean.setWidth(outWidth);
            imagebean.setHeight(outHeight);
            imagebeens.add(imagebean);
        }
        circleList.setImgs(imagebeens);
        circleList.setAdmires(admirebeens);
        circleList.setFeed_type("1");

        if (uploadMessage.getVideoInfo() != null && StringUtils.isNotEmpty(uploadMessage.getVideoInfo().getVideo_url())) {
            List<MessageEvent.UploadVideoInfo> videoInfos = new ArrayList<>();
            videoInfos.add(uploadMessage.getVideoInfo());
            circleList.setVideos(videoInfos);
        }

        List<String> tagLists = uploadMessage.getUploadTagLists();
        circleList.setTag(tagLists);
        circleList.setName(DBManager.getInstance().getUserNickName());
        circleList.setUser_avatar(DBManager.getInstance().getUserAvatarUrl());
        circleList.setIs_partner_vip(DBManager.getInstance().getUserIsPartner());
        circleList.setUploadStatus("0");//上传中
        circleList.setPublish_time("刚刚");
        circleList.setAddress(uploadMessage.getPoiAddressModel() != null ? uploadMessage.getPoiAddressModel().getAddress() : "");
        circleList.setUid(DBManager.getInstance().getUserId());
        return circleList;
    }

    public void startUpload() {
        // A new video uploads its cover and then its file, in that list order. A video with a
        // draft id skips that upload and falls through to the picture check. Pictures are uploaded
        // next, and text-only posts go straight to uploadContent.
        if (upLoadMessage != null) {
            if (upLoadMessage.getVideoInfo() != null && StringUtils.isNotEmpty(upLoadMessage.getVideoInfo().getVideo_url())
                    && StringUtils.isEmpty(upLoadMessage.getDraftId())) {         // 上传视频; 视频草稿不需要重新上传
                mTime = System.currentTimeMillis();
                List<String> videoInfo = new ArrayList<>();
                videoInfo.add(upLoadMessage.getVideoInfo().getCover_url());
                videoInfo.add(upLoadMessage.getVideoInfo().getVideo_url());
                new OssUploadHelper(getActivity(), mOssCallBack).upLoadOssToken(videoInfo, "bdq-i");
            } else if (upLoadMessage.isHavePic()) {         // 上传图片
                mTime = System.currentTimeMillis();
                List<String> images = upLoadMessage.getUploadPicUrl();
                new OssUploadHelper(getActivity(), mOssCallBack).upLoadOssToken(images, "bdq-i");
            } else {
                uploadContent();
            }
        }
    }

    OssUploadHelper.OssUploadCallBack mOssCallBack = new OssUploadHelper.OssUploadCallBack() {
        @Override
        public void getOssTokenFail() {
            // Failing to get an upload token marks the post as failed without trying the content
            // request.
            uploadlocMsgResult(false);
            StatisticsUtils.sendErrorInfo(0, "oss get token fail");
        }

        @Override
        public void uploadSuccess(List<ImgBean> uploadImgLists) {
            if (null != uploadImgLists && !uploadImgLists.isEmpty() && null != upLoadMessage) {
                List<Boolean> gifArray = upLoadMessage.getGifArray();
                if (null != gifArray) {
                    for (int i = 0; i < uploadImgLists.size(); i++) {
                        ImgBean imgBean = uploadImgLists.get(i);
                        if (imgBean != null && StringUtils.isNotEmpty(imgBean.getPath()) && !imgBean.getPath().endsWith(".gif")) {
                            if (gifArray.size() > i && gifArray.get(i)) {
                                imgBean.setPath(UrlUtils.addParams(imgBean.getPath(), "type=gif"));
                            }
                        }
                    }
                }

                for (int j = 0; j < uploadImgLists.size(); j++) {
                    ImgBean imgInfo = uploadImgLists.get(j);
                    if (imgInfo != null && StringUtils.isNotEmpty(imgInfo.getPath()) && imgInfo.getPath().endsWith(".mp4")) {
                        VideoUtils.deleteVideo(upLoadMessage.getVideoInfo().getVideo_url());
                        upLoadMessage.getVideoInfo().setVideo_url(imgInfo.getPath());
                        uploadImgLists.remove(imgInfo);
                        break;
                    }
                }

                if (upLoadMessage.getVideoInfo() != null && StringUtils.isNotEmpty(upLoadMessage.getVideoInfo().getVideo_url())
                        && uploadImgLists.get(0) != null) {    // 上传视频
                    upLoadMessage.getVideoInfo().setCover_url(uploadImgLists.get(0).getPath());
                } else {                                       // 上传图片
                    upLoadMessage.setUpLoadOssSucImgLists(uploadImgLists);
                }
            }
            // Publishing the text goes ahead even when the uploaded list is empty or the message
            // has been cleared; uploadContent handles a null message.
            uploadContent();
            if (System.currentTimeMillis() - mTime > 5000) {
                StatisticsUtils.sendErrorInfo(0, "oss 上传图片，耗时" + (System.currentTimeMillis() - mTime) + "毫秒");
            }
        }

        @Override
        public void uploadFail(String objectKey) {
            // The object store answers on its own thread; the card is redrawn on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    uploadlocMsgResult(false);
                }
            });
            StatisticsUtils.sendErrorInfo(0, "oss 上传图片失败");
        }
    };

    /**
     * Success marks the placeholder as published and drops the message; failure keeps the message
     * for retryUpload. Both clear the uploading flag and then refresh through scrollToTop, which
     * redraws the placeholder's state.
     */
    private void uploadlocMsgResult(boolean isSuccess) {
        if (mCircleList != null) {
            if (isSuccess) {
                mCircleList.setUploadStatus("1");
                upLoadMessage = null;
            } else {
                mCircleList.setUploadStatus("-1");
            }
        }
        mIsUploadingInfo = false;
        scrollToTop();
    }

    /**
     * Sends the post text, tags, address and stamp together with either the video info or the
     * uploaded picture list. A null message only clears the uploading flag.
     */
    private void uploadContent() {
        if (upLoadMessage == null) {
            mIsUploadingInfo = false;
        } else {
            mTime = System.currentTimeMillis();
            ArrayMap<String, String> requestMap = new ArrayMap<>();
            requestMap.put("content", upLoadMessage.getSendContent());
            requestMap.put("tag_names", BdttJson.object2String(upLoadMessage.getUploadTagLists()));
            requestMap.put("address", mUpLoadAddress != null ? mUpLoadAddress.getAddress() : "");
            requestMap.put("dedupl_token", upLoadMessage.getStamp());           // 防重token
            if (upLoadMessage.getVideoInfo() != null && StringUtils.isNotEmpty(upLoadMessage.getVideoInfo().getVideo_url())) {     //上传视频
                requestMap.put("video_infos", BdttJson.object2String(upLoadMessage.getVideoInfo()));
            } else {                                                                                                                //上传图片
                requestMap.put("pic_infos", BdttJson.object2String(upLoadMessage.getUpLoadOssSucImgLists()));
            }
            LocalCircleDataManager.publishInfo(requestMap, new JsonCallback<PubUploadSucResult>() {
                @Override
                public void onFailure(int code, final String errorMsg) {
                    // tryAgainPublic runs two seconds later, so the flag set just after it is
                    // already in place when the second attempt reports back.
                    if (!mPublishDynamic) {//第一次，如果失败，重新上传一次；第二次，则 直接报错；
                        tryAgainPublic();
                        mPublishDynamic = true;
                    } else {
                        mPublishDynamic = false;
                        uploadlocMsgResult(false);
                    }
                    StatisticsUtils.sendErrorInfo(code, "发布动态失败，原因是" + errorMsg);
                }

                @Override
                public void onResponse(PubUploadSucResult result) {
                    mPublishDynamic = false;
                    // The placeholder receives the server's feed id, which lets isContains
                    // recognise it in the next page and drop the duplicate.
                    if (null != mCircleList) {
                        String feed_id = result.getFeed_id();
                        mCircleList.setFeed_id(feed_id);
                    }
                    if (upLoadMessage != null && StringUtils.isNotEmpty(upLoadMessage.getDraftId())) {  //发布成功后删除视频草稿
                        VideoDraftManager.deleteDraft(upLoadMessage.getDraftId(), null);
                    }
                    uploadlocMsgResult(true);
                    if (System.currentTimeMillis() - mTime > 5000) {
                        StatisticsUtils.sendErrorInfo(0, "发布动态成功，，耗时" + (System.currentTimeMillis() - mTime) + "毫秒");
                    }
                }
            });
        }
    }

    /**
     * Schedules one more content request after 2000 ms on the main thread.
     */
    private void tryAgainPublic() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable run = new Runnable() {
            @Override
            public void run() {
                uploadContent();
            }
        };
        mainHandler.postDelayed(run, 2000);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        // Reads the platform's status bar height dimension, or returns 0 if it cannot be found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Wires both the header copy and the sticky copy of the switch to one listener. A click is
     * ignored while a switch is loading; otherwise it shows the spinner, loads the other feed from
     * the first page and flips the labels and mode.
     */
    private void switchCircle() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mIsChangeCircle) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                mLoadingView.loading();
                mSwitchTopBar.setVisibility(View.VISIBLE);
                mIsChangeCircle = true;
                Map<String, String> dotParams = new HashMap<>();
                dotParams.put("ac", "click");
                dotParams.put("pvid", mPvId);
                if (mCircleMode != TopicMoreActivity.CIRCLE_MODEL_COUNTRY) {
                    getCountryData(PullToRefreshType.REFRESH);
                    checkAllNews();
                    dotParams.put("targetlabel", "本地动态");
                } else {
                    getLocalData(PullToRefreshType.REFRESH);
                    checkLocalNews();
                    dotParams.put("targetlabel", "全部动态");
                }
                StatisticsUtils.sendStatisticsData(dotParams);
                NBSEventTraceEngine.onClickEventExit();
            }

        };
        // Sets the labels to match the current mode before any click.
        if (mCircleMode != TopicMoreActivity.CIRCLE_MODEL_COUNTRY) {
            checkLocalNews();
        } else {
            checkAllNews();
        }

        mRightView.setOnClickListener(listener);
        mSwitchIcon.setOnClickListener(listener);

        mTopBarRightView.setOnClickListener(listener);
        mTopBarSwitchIcon.setOnClickListener(listener);
    }

    private void checkLocalNews() {
        // Updates the header and sticky bar together so both copies show the local mode: the
        // current feed on the left and the other on the right.
        mCircleMode = TopicMoreActivity.CIRCLE_MODE_LOCAL;
        mLeftView.setText(getResources().getText(R.string.local_news));
        mRightView.setText(getResources().getText(R.string.country_news));
        mSwitchIcon.setBackgroundColor(Color.parseColor("#ffcf5a"));

        mTopBarLeftView.setText(getResources().getText(R.string.local_news));
        mTopBarRightView.setText(getResources().getText(R.string.country_news));
        mTopBarSwitchIcon.setBackgroundColor(Color.parseColor("#ffcf5a"));
    }

    private void checkAllNews() {
        // Same as checkLocalNews but for the country mode, with its own label order and icon
        // colour.
        mCircleMode = TopicMoreActivity.CIRCLE_MODEL_COUNTRY;
        mLeftView.setText(getResources().getText(R.string.country_news));
        mRightView.setText(getResources().getText(R.string.local_news));
        mSwitchIcon.setBackgroundColor(Color.parseColor("#9ddc51"));

        mTopBarLeftView.setText(getResources().getText(R.string.country_news));
        mTopBarRightView.setText(getResources().getText(R.string.local_news));
        mTopBarSwitchIcon.setBackgroundColor(Color.parseColor("#9ddc51"));
    }

    /**
     * 获取本地动态数据
     */
    private void getLocalData(final PullToRefreshType type) {
        // Refresh sends mode 1 with an empty cursor; load-more sends mode 2 with the stored
        // cursor.
        int mode;
        if (type == PullToRefreshType.REFRESH) {
            mode = 1;
            index = "";

        } else {
            mode = 2;
        }
        LocalCircleDataManager.getFeedsForXingHua(index, mode, new JsonCallback<LocalCircleResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                onGetDataFailed(type, errorMsg);
            }

            @Override
            public void onResponse(LocalCircleResult result) {
                onReceiveData(result, type);
            }
        });
    }

    /**
     * 获取全部动态数据
     */
    private void getCountryData(final PullToRefreshType type) {
        // Runs an exposure pass first so newsId_list holds the posts now on screen. Those ids go
        // with the request as a JSON array string, or null when there are none, and the list is
        // then emptied.
        addIds();
        JSONArray jsonArray = null;

        if ((null != newsId_list) && (newsId_list.size() > 0)) {
            jsonArray = new JSONArray();
            for (String id : newsId_list) {
                jsonArray.put(id);
            }
            newsId_list.clear();
        }
        int mode;
        if (type == PullToRefreshType.REFRESH) {
            mode = 1;
            index = "";
        } else {
            mode = 2;
        }
        LocalCircleDataManager.getFeedsForXiaoShan(index, mode, jsonArray == null ? null : jsonArray.toString(), new JsonCallback<LocalCircleResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                onGetDataFailed(type, errorMsg);
            }

            @Override
            public void onResponse(LocalCircleResult result) {
                onReceiveData(result, type);
            }
        });
    }

    /**
     * 50 ms after the data arrives, brings the first post to just below a 48dp band. If the post
     * is above the screen, the list jumps to it and then scrolls back 48dp. If it is visible, the
     * list scrolls by its top minus 48dp; for example a top of 600 with 144 px gives 456.
     */
    private void scrollToPosition() {
        mRecyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerview.getLayoutManager();
                    int firstVisable = layoutManager.findFirstVisibleItemPosition();
                    int lastVisible = layoutManager.findLastVisibleItemPosition();
                    int targetPosition = mAdapter.getHeaderLayoutCount();
                    final int padding = -ScreenUtils.dp2px(48);
                    if (targetPosition <= firstVisable) {
                        mRecyclerview.scrollToPosition(targetPosition);
                        mRecyclerview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerview.scrollBy(0, padding);
                            }
                        }, 50);
                    } else if (targetPosition <= lastVisible) {
                        mRecyclerview.scrollBy(0, mRecyclerview.getChildAt(targetPosition - firstVisable).getTop() + padding);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    public void setCircleList(CircleList circleList) {
        // Only channel 0 accepts a pinned post, and the post needs a feed id. If data has already
        // loaded, the post is pinned at once and the list moves to the top; otherwise
        // onReceiveData pins it after the first network result. The presenter is told the id
        // either way.
        if (channelId == 0 && null != circleList && null != circleList.getFeed_id()) {
            mCircleFromHome = circleList;
            if (!firstLoad) {
                if (mEntites == null) {
                    mEntites = new ArrayList<>();
                }
                removeSameItem();
                mAdapter.setNewData(mEntites);
                mRecyclerview.scrollToPosition(0);
            }
            if (presenter != null) presenter.setCircleId(circleList.getFeed_id());
        }
    }

    /**
     * Removes the first existing copy of the pinned post and puts the pinned one at index 0. The
     * break after removing also stops the for-each loop before it can fail on the changed list.
     */
    private void removeSameItem() {
        if (mCircleFromHome != null) {
            for (CircleList circle : mEntites) {
                if (mCircleFromHome.getFeed_id().equals(circle.getFeed_id())) {
                    mEntites.remove(circle);
                    break;
                }
            }
            mEntites.add(0, mCircleFromHome);
            mCircleFromHome = null;
        }
    }

    /**
     * Caches the result under one key per channel, with the channel id after the prefix; errors
     * are printed and the cache is left as it was.
     */
    private void setCache(LocalCircleResult result) {
        if (null != result) {
            try {
                SQLiteManager.insertOrReplaceAsync(new NetCacheModel<>(CIRCLE_CACHE + channelId, result), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when nothing is cached or the read fails, so initView then waits for the
     * network.
     */
    private LocalCircleResult getCache() {
        LocalCircleResult result = null;
        try {
            result = SQLiteManager.load(CIRCLE_CACHE + channelId, LocalCircleResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the placeholder whatever its status; null when nothing is being published.
     */
    public CircleList getFailedDynamic() {
        return mCircleList;
    }

    /**
     * 获取频道id
     */
    public int getChannelId() {
        return channelId;
    }


    /**
     * Removes the placeholder without asking and clears the upload state in the same way as the
     * confirmed give-up in giveupUpload.
     */
    public void deleteDynamic() {
        if (mCircleList != null) {
            int poi = mEntites.indexOf(mCircleList);
            if (poi >= 0 && poi < mEntites.size()) {
                mEntites.remove(poi);
            }
            mAdapter.notifyDataSetChanged();
            upLoadMessage = null;
            mCircleList = null;
            mIsUploadingInfo = false;
        }
    }
}
