/*
 * Shows a picture-set news item as a swipeable pager of photos, followed by one extra page of
 * related picture sets, with a caption panel, counters and share, favourite, comment and download
 * actions. onCreate resolves the news id from the launch intent and calls picNewsContentRequest.
 * Each successful response refills mList and the related list and updates the header, share fields
 * and favourite state. It then builds a fresh SamplePagerAdapter and page listener through
 * setListener. The page listener and the photo tap handler share isButtonsHidden, position and
 * currentImagUrl to keep the overlay controls in step with the visible page. Downloads run in
 * DownloadPicTask once the storage permission is granted, and a share-success broadcast received
 * while the screen is in front reports the forward to the server.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.PicModel;
import com.mivonor.BendiToutiao.model.entity.PicNewsModelResult;
import com.mivonor.BendiToutiao.model.entity.RelatedPicModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.OnPhotoTapListener;
import com.mivonor.BendiToutiao.rebuild.widget.photoview.PhotoView;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.HackyViewPager;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.utils.asset.ResourceUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description : 組圖详情新闻
 */
public class PicsNewsDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener{
    /**
     * Bundle key under which the pager's locked flag survives recreation; it is written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * Pictures of the current item. Every successful response replaces this list rather than
     * clearing it, and after a response it is never null, because a null payload is swapped for an
     * empty list.
     */
    private List<PicModel> mList = new ArrayList<>();
    /**
     * Related picture sets for the extra last page. It is taken straight from the response, so it
     * may be null.
     */
    private List<RelatedPicModel> mRelatedNewsList = new ArrayList<>();
    private ImageView img_share, btn_download;
    private ImageView iv_comment_icon;
    private ImageView img_favor;
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_title;
    private TextView tv_from;
    private TextView tv_date;
    private TextView tv_comment_count;
    private TextView tv_seprateMark;
    private TextView tv_content;
    private ScrollView scrollview;
    private View layout_comment_count;
    private TextView et_comment;
    private View layout_loading_error;
    /**
     * Rebuilt in setListener on every successful response so that it wraps the latest mList.
     */
    private SamplePagerAdapter mAdapter;

    private Dialog mShareDialog = null;
    /**
     * Index of the selected page, updated by onPageSelected; a value equal to mList.size() means
     * the related page.
     */
    private int position = 0;
    private ViewPager mViewPager;
    private String news_id;
    private String sharePicUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareTargetLink;
    private String from;
    private String channelId; // 获取当前的频道ID，用于统计
    /**
     * Set by tapping a photo and read by onPageSelected, so the overlay stays hidden or shown as
     * the user moves between pictures.
     */
    private boolean isButtonsHidden = false;// 是否隐藏评论指示
    private ImageView img_back;
    /**
     * Gate for the share broadcast. It is true between onPause and onResume, so a share that
     * finishes while another screen is in front is not reported from here.
     */
    private boolean isOnPause = false;

    /**
     * Listens for the share-success action; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action) && !isOnPause) {
                // The id is parsed as an int, so the forward is reported only for a numeric id
                // above zero: "105" passes and "0" does not.
                if (news_id != null && Integer.parseInt(news_id) > 0) {
                    requestForwardNews();
                }
            }
        }

    };

    /**
     * Opens the screen for a bare id. "from" decides where back navigation goes; "notification"
     * sends the user to the main screen first.
     */
    public static void launch(Context context, String news_id, String channelId, String from) {
        if (context != null) {
            Intent intent = new Intent(context, PicsNewsDetailActivity.class);
            // Starting an activity from a non-Activity context, such as a service or the
            // application context, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("news_id", news_id);
            intent.putExtra("from", from);
            intent.putExtra("channelId", channelId);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the screen for a list item. Its id and forward url take precedence over any plain
     * "news_id" extra in onCreate. Taps on the related page reuse this method with an empty
     * channel id.
     */
    public static void launcher(Context context, NewsList newsItem, String channelId) {
        if (context != null) {
            Intent intent = new Intent(context, PicsNewsDetailActivity.class);
            intent.putExtra("newsItem", newsItem);
            intent.putExtra("channelId", channelId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pics_news_view_pager);
        // 设置是否支持手势滑动
        mSwipeBackLayout.setEnableGesture(true);
        // "newsItem" is read first but applied after the plain extras, so a NewsList always
        // overrides the "news_id" string.
        Serializable obj = getIntent().getSerializableExtra("newsItem");
        from = getIntent().getStringExtra("from");
        news_id = getIntent().getStringExtra("news_id");
        channelId = getIntent().getStringExtra("channelId");
        if (obj != null && obj instanceof NewsList) {
            NewsList mNewsList = (NewsList) obj;
            news_id = mNewsList.getNewsId();
            shareTargetLink = mNewsList.getForward_url();
        }
        // Fallback so that the request below always carries an id when neither extra supplied one.
        if (news_id == null) {
            news_id = String.valueOf(8981683);
        }
        // Views must exist before the request, whose callback writes into them, and before the
        // locked flag is restored onto the pager.
        initView();
        picNewsContentRequest();
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivonor.newsShareSuccess");
        registerReceiver(mReceiver, filter);
        /** 延时发送消息  **/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageNoDataEvent.NewsReaded());
            }
        }, 500);

    }

    /**
     * Re-requests the whole item so that the comment count reflects new comments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.RefreshNewsDetailComments message) {
        Logger.d("4.2eventbus", "RefreshNewsDetailComments_onReceiveMessage");
        picNewsContentRequest();
    }

    /**
     * The favourite state and comment data depend on the user id sent with the request, so the
     * item is fetched again after a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin message) {
        Logger.d("4.2eventbus", "UserLogin_onReceiveMessage");
        picNewsContentRequest();
    }

    /***
     * @Description : 初始化组件
     */
    private void initView() {
        // Because of this cast, the layout's view_pager must be a HackyViewPager; onCreate and
        // onSaveInstanceState rely on it for the locked flag.
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        tv_left = (TextView) findViewById(R.id.leftNo);
        tv_right = (TextView) findViewById(R.id.rightNo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        img_favor = (ImageView) findViewById(R.id.img_favor);
        img_share = (ImageView) findViewById(R.id.img_share);
        iv_comment_icon = (ImageView) findViewById(R.id.iv_comment_icon);
        btn_download = (ImageView) findViewById(R.id.btn_download);
        et_comment = (TextView) findViewById(R.id.et_comment);

        // The comment icon gets its listener later, in setListener, so it reacts only after the
        // first successful response.
        img_share.setOnClickListener(this);
        img_favor.setOnClickListener(this);
        et_comment.setOnClickListener(this);
        btn_download.setOnClickListener(this);

        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_seprateMark = (TextView) findViewById(R.id.tv_seprateMark);
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        layout_comment_count = findViewById(R.id.layout_comment_count);

        layout_loading_error = findViewById(R.id.layout_loading_error);
        // Tapping the error layout hides it and retries the request through onClick.
        layout_loading_error.setOnClickListener(this);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
    }

    /**
     * True once initView has found the pager; it guards saving the locked flag if state is saved
     * before that.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the flag is in the bundle handed back to onCreate on
        // recreation.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Called from each successful response. It binds the page listener, wraps the current mList in
     * a new adapter and wires the comment icon, so it must run after mList is replaced and before
     * setAdapter.
     */
    private void setListener() {

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // With 5 pictures, pages 0 to 4 show pictures and page 5 is the related page,
                // because getCount adds one.
                position = pos;
                tv_left.setText(String.valueOf(position + 1));
                // 当在滚到最后一页时
                if (position >= mList.size()) {
                    // The related page hides the counters, caption, favourite, download, comment
                    // and share controls, but keeps the back button so the user can leave.
                    tv_left.setVisibility(View.GONE);
                    tv_right.setVisibility(View.GONE);
                    tv_seprateMark.setText("图集推荐");
                    scrollview.setVisibility(View.GONE);
                    img_favor.setVisibility(View.GONE);
                    img_back.setVisibility(View.VISIBLE);
                    btn_download.setVisibility(View.GONE);
                    et_comment.setVisibility(View.INVISIBLE);
                    layout_comment_count.setVisibility(View.INVISIBLE);
                    img_share.setVisibility(View.GONE);
                } else {
                    // 等布局更新后再把描述滚动到顶部
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            scrollview.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                    tv_left.setVisibility(View.VISIBLE);
                    tv_right.setVisibility(View.VISIBLE);
                    btn_download.setVisibility(View.VISIBLE);
                    if (isButtonsHidden) {// 如果评论等按钮是隐藏的状态 则不要显示
                        scrollview.setVisibility(View.GONE);
                        et_comment.setVisibility(View.INVISIBLE);
                        layout_comment_count.setVisibility(View.INVISIBLE);
                        img_share.setVisibility(View.GONE);
                        img_back.setVisibility(View.GONE);
                        img_favor.setVisibility(View.GONE);
                    } else {
                        scrollview.setVisibility(View.VISIBLE);
                        et_comment.setVisibility(View.VISIBLE);
                        layout_comment_count.setVisibility(View.VISIBLE);
                        btn_download.setVisibility(View.VISIBLE);
                        img_share.setVisibility(View.VISIBLE);
                        img_back.setVisibility(View.VISIBLE);
                        img_favor.setVisibility(View.VISIBLE);
                    }
                    if (position > 0) {// 当滑向后面的的时进行一些整体的隐藏 title等字段
                        tv_title.setVisibility(View.GONE);
                        tv_from.setVisibility(View.GONE);
                        tv_date.setVisibility(View.GONE);
                    } else {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_from.setVisibility(View.VISIBLE);
                        tv_date.setVisibility(View.VISIBLE);
                    }
                    tv_seprateMark.setText("/");
                    // Indexing is within range here because this branch runs only when position is
                    // below mList.size(). currentImagUrl follows the selection so that the
                    // download button saves the visible picture.
                    tv_content.setText(mList.get(position).getDescription());
                    currentImagUrl = mList.get(position).getUrl();
                }
                // 当滑向第0页面时设置可以左右滑动
                if (pos == 0) {
                    mSwipeBackLayout.setEnableGesture(true);
                } else {
                    mSwipeBackLayout.setEnableGesture(false);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The adapter keeps a reference to the list assigned just before this call, so replacing
        // mList without calling setListener again leaves the pager on the old list.
        mAdapter = new SamplePagerAdapter(mList);
        // Keeps one page on each side alive, so neighbours are built ahead of time; for that
        // reason instantiateItem checks the current item before setting currentImagUrl.
        mViewPager.setOffscreenPageLimit(1);

        // Opens the comment list with a NewsList built from the share fields. Unlike the comment
        // box in onClick, it does not ask for the edit panel to open.
        iv_comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentsOnlyActivity.class);
                NewsList mNewsList = new NewsList();
                List<NewsPicUrl> newsPicUrl = new ArrayList<>();
                NewsPicUrl picUrl = new NewsPicUrl();
                picUrl.setUrl(sharePicUrl);
                newsPicUrl.add(picUrl);
                mNewsList.setNewsPicUrl(newsPicUrl);
                mNewsList.setLinkurl(shareTargetLink);
                mNewsList.setForward_url(shareTargetLink);
                mNewsList.setNewsDetail(shareDesc);
                mNewsList.setNewsId(news_id);
                mNewsList.setNewsTitle(shareTitle);
                intent.putExtra("newsItem", mNewsList);
                intent.putExtra("from", "PicsNewsDetailActivity");
                startActivityDefault(intent);
            }
        });
    }

    /**
     * Fetches the item, sending the user id as both "user_id" and "uid". It is called at start, on
     * retry, and on the refresh and login events.
     */
    public void picNewsContentRequest() {

        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("news_id", String.valueOf(news_id));

        OkHttpManager.post(HttpValue.HOST_BIG + "Article/getPicNewsContent", request_params, this, new JsonCallback<PicNewsModelResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // The error layout stays visible until tapped; the tap hides it and calls this
                // method again.
                layout_loading_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(PicNewsModelResult mPicNewsModelResult) {

                // A null result changes nothing, leaving the previous content and error state as
                // they were.
                if (mPicNewsModelResult != null) {
                    layout_loading_error.setVisibility(View.GONE);
                    String comment_count = mPicNewsModelResult.getComment_count();
                    String is_favorate = mPicNewsModelResult.getIs_favorate();
                    String news_from = mPicNewsModelResult.getNews_from();
                    mList = mPicNewsModelResult.getResult_data();
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    mRelatedNewsList = mPicNewsModelResult.getRelated_items();

                    tv_title.setText(mPicNewsModelResult.getNews_title());
                    tv_date.setText(mPicNewsModelResult.getNews_date());

                    // With an empty list, the caption and total keep their earlier values while
                    // the left counter still reads "1".
                    if (mList != null && mList.size() > 0) {
                        tv_content.setText(mList.get(0).getDescription());
                        tv_right.setText(String.valueOf(mList.size()));
                    }
                    tv_left.setText("1");

                    // Any value other than "0" is shown as the count; "0" hides the counter.
                    if (!"0".equals(comment_count)) {
                        tv_comment_count.setText(comment_count);
                        // 评论数量由隐藏到显示的时候启动动画效果
                        if (tv_comment_count.getVisibility() != View.VISIBLE) {
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.visiable_ani);
                            tv_comment_count.startAnimation(animation);
                            tv_comment_count.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_comment_count.setVisibility(View.GONE);
                    }
                    tv_from.setText(news_from);

                    // Only "1" marks the item as a favourite; mHasFavor then decides whether the
                    // next tap adds or removes it.
                    if ("1".equals(is_favorate)) {
                        img_favor.setSelected(true);
                        mHasFavor = true;
                    } else {
                        img_favor.setSelected(false);
                        mHasFavor = false;
                    }

                    // The link from the response replaces any link from the launch intent, and
                    // initShareData rewrites it once per response.
                    shareTargetLink = mPicNewsModelResult.getForward_url();
                    shareTitle = mPicNewsModelResult.getNews_title();
                    // Share picture and text come from the first picture. If the list is empty
                    // they keep their earlier values, and initShareData fills any gaps.
                    if (mPicNewsModelResult.getResult_data() != null && mPicNewsModelResult.getResult_data().size() > 0) {
                        sharePicUrl = mPicNewsModelResult.getResult_data().get(0).getUrl();
                        shareDesc = mPicNewsModelResult.getResult_data().get(0).getDescription();
                    }
                    initShareData();
                    setListener();

                    // Setting a new adapter makes the pager drop old pages and build fresh ones.
                    // The default getItemPosition would not do that on notifyDataSetChanged alone.
                    mViewPager.setAdapter(mAdapter);
                    mViewPager.setCurrentItem(0);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /***
     * @Description : 分享成功后上报转发
     */
    public void requestForwardNews() {
        // Sends the rewritten share link as "forward_target". Failures are ignored, and only a
        // non-null response records the analytics event.
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("forward_target", shareTargetLink);

        OkHttpManager.post(HttpValue.HOST_BIG + "Article/forward",request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(Object mContent) {
                if (mContent != null) {
                    try {
                        // Wrapped so that an error raised while recording the analytics event does
                        // not reach the response callback.
                        MobclickAgent.onEvent(mContext, "_forward_event_", Utils.getChannelMap());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /***
     * @Description : 在运行代码之前就准备好 需要分享的信息等 一些判空之类的逻辑这里写
     */
    private void initShareData() {

        // Every occurrence of "single" is replaced, so ".../single/105" becomes
        // ".../openForwardArticle/105".
        if (shareTargetLink != null) {
            shareTargetLink = shareTargetLink.replace("single", "openForwardArticle");
        }
        // An empty, null or literal "null" description becomes the title plus "...": a title of
        // "Lights" gives "Lights...".
        if (shareDesc == null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc)) {
            shareDesc = shareTitle + "...";
        }
        // The same empty, null or "null" test applies to the picture url, which falls back to a
        // fixed logo url.
        if (sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)) {
            sharePicUrl = "http://cdn.example/ui/img/icon/icon_logo.png";
        }
        Log.i("params:", "title:" + shareTitle + ",desc:" + shareDesc + ",target:" + shareTargetLink
                + "pic_url:" + sharePicUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // When the screen was opened from a notification, the main screen is started
                // before finishing.
                if (from != null && "notification".equals(from)) {
                    startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                }
                finish();
                break;
            case R.id.img_share:
                SharePopWindow.showShare(this, shareTitle, shareDesc, sharePicUrl, shareTargetLink, false);
                break;
            case R.id.img_favor:
                // Without a user id, the tap does nothing.
                String user_id = Utils.getUserId(this);
                if (user_id != null) {
                    operateFavorNews();
                }
                break;
            case R.id.et_comment:
                // Builds the same NewsList as the comment icon, plus "isEditPanelOpen" = "1".
                Intent intent = new Intent(mContext, CommentsOnlyActivity.class);
                NewsList mNewsList = new NewsList();
                List<NewsPicUrl> newsPicUrl = new ArrayList<>();
                NewsPicUrl picUrl = new NewsPicUrl();
                picUrl.setUrl(sharePicUrl);
                newsPicUrl.add(picUrl);
                mNewsList.setNewsPicUrl(newsPicUrl);
                mNewsList.setLinkurl(shareTargetLink);
                mNewsList.setForward_url(shareTargetLink);
                mNewsList.setNewsDetail(shareDesc);
                mNewsList.setNewsId(news_id);
                mNewsList.setNewsTitle(shareTitle);
                intent.putExtra("newsItem", mNewsList);
                intent.putExtra("isEditPanelOpen", "1");
                intent.putExtra("from", "PicsNewsDetailActivity");
                startActivityDefault(intent);
                break;
            case R.id.layout_loading_error:
                layout_loading_error.setVisibility(View.GONE);
                picNewsContentRequest();
                break;
            case R.id.btn_download:
                // Uses request code 100. The result arrives in listener below, which either starts
                // the download or shows a toast.
                getPremission(100, listener, "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            default:
                break;
        }
    }

    PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            try {
                // Downloads currentImagUrl, which is the url of the currently selected picture.
                // Exceptions are swallowed, so a failure leaves no toast.
                downLoadPic(currentImagUrl, btn_download);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Denial only shows a toast; the download button stays enabled for another try.
            Toast.makeText(mContext, "您未授予下载所需权限", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Set by picNewsContentRequest and by a successful favourite request; it selects between add
     * and cancel.
     */
    private boolean mHasFavor = false; // 当前新闻是否已被收藏
    /**
     * Url of the picture the download button saves; it is set by onPageSelected and, for the
     * current page, in instantiateItem.
     */
    private String currentImagUrl;

    public void operateFavorNews() {
        // The button stays disabled until the request returns, so repeated taps cannot send a
        // second add or cancel in between.
        img_favor.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        final String request_type;
        String url;
        // If the item is not yet a favourite, it is added through collectionDo; otherwise it is
        // cancelled through collectionCancel with action "batch_del". request_type is final so
        // that the callback knows which one was sent.
        if (!mHasFavor) {
            request_type = "add";
            url = "collectionDo";

        } else {
            request_type = "batch_del";
            url = "collectionCancel";
        }

        request_params.put("action", request_type);
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("user_id", DBManager.getInstance().getUserId());

        OkHttpManager.post(HttpValue.HOST_BIG + "Article/" + url, request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                img_favor.setEnabled(true);
            }

            @Override
            public void onResponse(Object mContent) {
                // Re-enabled on both outcomes so the button never stays locked.
                img_favor.setEnabled(true);
                // A null body counts as failure and leaves mHasFavor unchanged.
                if (mContent != null) {
                    if (request_type.equals("add")) {
                        mHasFavor = true;
                        img_favor.setSelected(true);
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mHasFavor = false;
                        img_favor.setSelected(false);
                        Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    // The same event is posted after both an add and a cancel.
                    EventBus.getDefault().post(new MessageNoDataEvent.CollectionCancel());
                } else {
                    if (request_type.equals("add")) {
                        Toast.makeText(mContext, "收藏失败!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Saves into "download" on external storage under a unique name. It shows a spinning icon
     * until DownloadPicTask finishes.
     */
    public void downLoadPic(String url, ImageView btn_download) {
        // 下载图片保存的路径：SD卡的download目录下面
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The folder is created with mkdir, which adds only the last level beneath the storage
            // root.
            String sdpath = Environment.getExternalStorageDirectory() + "/";
            String mSavePath = sdpath + "download";
            File file = new File(mSavePath);

            if (!file.exists()) {
                file.mkdir();
            }

            // Math.round of a value in [0,10) yields 0 to 10. The name is the current millis, that
            // number and "_.jpg", for example "<millis>_7_.jpg".
            int number = (int) Math.round(Math.random() * 10);
            String fileName = System.currentTimeMillis() + "_" + number + "_.jpg";
            String path = mSavePath + "/" + fileName;
            String[] strArr = {url, path};
            // The button stays disabled until onPostExecute restores it, so a second download
            // cannot start in parallel.
            btn_download.setEnabled(false);
            btn_download.setImageResource(R.drawable.loading_circle);

            // 启动动画展示加载中
            RotateAnimation refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, ResourceUtil.getAnimId(this, "rotating"));
            LinearInterpolator lir = new LinearInterpolator();
            refreshingAnimation.setInterpolator(lir);
            btn_download.startAnimation(refreshingAnimation);

            // A fresh task is created each time, since an AsyncTask can be executed only once; the
            // field keeps the latest one.
            mDownloadTask = new DownloadPicTask();
            mDownloadTask.execute(strArr);
        } else {
            Toast.makeText(mContext, "内存卡无效，无法下载", Toast.LENGTH_SHORT).show();
        }
    }

    DownloadPicTask mDownloadTask = null;

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Pager adapter with one page per picture and one extra related page at index imageMap.size().
     * Each page object is the page view itself, which isViewFromObject matches by identity.
     */
    private class SamplePagerAdapter extends PagerAdapter {

        /**
         * The same list object as mList at construction time.
         */
        private List<PicModel> imageMap;
        private LayoutInflater inflater;

        public SamplePagerAdapter(List<PicModel> imageMap) {

            this.imageMap = imageMap;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // 这里+1的原因是最后一页要显示相关的图片类型的新闻 所以数量上会多一页
            return imageMap.size() + 1;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            Log.i("------position---", "-----------" + position);
            View imageLayout;

            if (position >= imageMap.size()) {
                imageLayout = inflater.inflate(R.layout.item_pager_image_last, container, false);

                ((ViewPager) container).addView(imageLayout, 0);

                // The grid is looked up from the activity, which finds it because the page was
                // added to the pager just above.
                GridView gv_related_imgs = (GridView) findViewById(R.id.gv_related_imgs);

                // Each tile shows a related item's title and image. A tap opens that item in a new
                // instance of this screen with an empty channel id.
                CommonAdapter<RelatedPicModel> relatedImgAdapter = new CommonAdapter<RelatedPicModel>(mContext,
                        mRelatedNewsList, R.layout.item_related_pic_news) {
                    @Override
                    public void convert(final RelatedPicModel commentModel, CommonViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_title, commentModel.getNews_title());
                        FrescoView picFrescoView = (FrescoView) viewHolder.getView(R.id.iv_related_pic);
                        FrescoManager.setImageUri(picFrescoView, commentModel.getPic_url());
                        picFrescoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewsList mNewsList = new NewsList();
                                mNewsList.setNewsId(commentModel.getNews_id());
                                mNewsList.setNewsTitle(commentModel.getNews_title());
                                mNewsList.setLinkurl(commentModel.getLink_url());
                                List<NewsPicUrl> newsPicUrls = new ArrayList<NewsPicUrl>();
                                NewsPicUrl newsPicUrl = new NewsPicUrl();
                                newsPicUrl.setUrl(commentModel.getPic_url());
                                newsPicUrls.add(newsPicUrl);
                                mNewsList.setNewsPicUrl(newsPicUrls);
                                launcher(mContext, mNewsList, "");
                            }
                        });
                    }
                };
                gv_related_imgs.setAdapter(relatedImgAdapter);
            } else {
                final String imgUrl = imageMap.get(position).getUrl();
                imageLayout = inflater.inflate(R.layout.item_pager_image, container, false);
                final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
                final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
                // A tap on the photo toggles the overlay. The scroll panel's current visibility
                // tells which state it is in, and isButtonsHidden records that state for
                // onPageSelected.
                imageView.setOnPhotoTapListener(new OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        if (scrollview.getVisibility() == View.VISIBLE) {
                            isButtonsHidden = true;
                            // Hiding leaves the download button untouched, while showing sets it
                            // visible again.
                            scrollview.setVisibility(View.GONE);
                            et_comment.setVisibility(View.INVISIBLE);
                            layout_comment_count.setVisibility(View.INVISIBLE);
                            img_share.setVisibility(View.GONE);
                            img_back.setVisibility(View.GONE);
                            img_favor.setVisibility(View.GONE);
                        } else {
                            isButtonsHidden = false;
                            scrollview.setVisibility(View.VISIBLE);
                            et_comment.setVisibility(View.VISIBLE);
                            layout_comment_count.setVisibility(View.VISIBLE);
                            btn_download.setVisibility(View.VISIBLE);
                            img_share.setVisibility(View.VISIBLE);
                            img_back.setVisibility(View.VISIBLE);
                            img_favor.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Set only for the current page, not for offscreen neighbours. This is the
                // url the download button uses.
                if (position == mViewPager.getCurrentItem()) {
                    currentImagUrl = imgUrl;
                }
                // The spinner shows while loading and hides on both completion and failure; a
                // failure also shows a short "ERROR" toast.
                ImageLoaderUtils.getInstance().loadPhotoView(imageView, imgUrl, true,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                String message = "ERROR";
                                Toast.makeText(PicsNewsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                spinner.setVisibility(View.GONE);
                            }
                        });
                ((ViewPager) container).addView(imageLayout, 0);

            }
            return imageLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result keeps existing pages on notifyDataSetChanged; fresh content comes
            // from the new adapter set in each response.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the view added in instantiateItem, which is also the object returned there.
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Copies a url to a file off the main thread. It returns the target path even after an error,
     * so onPostExecute decides between the success and error toasts from loadError.
     */
    private class DownloadPicTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the worker thread and read in onPostExecute to choose the toast.
         */
        private boolean loadError;// 表示下载过程是否出现异常
        private String errorMsg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0]代表连接的url,params[1]代表要存储的文件的地址
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                URL url = new URL(params[0]);

                conn = (HttpURLConnection) url.openConnection();
                // Only the connect step has a limit, of 2000 ms.
                conn.setConnectTimeout(2000);
                conn.connect();

                is = conn.getInputStream();

                fos = new FileOutputStream(params[1]);
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // Any failure, such as a bad url or an unwritable path, ends the copy and is
                // reported by onPostExecute; a partly written file may remain.
                e.printStackTrace();
                loadError = true;
                errorMsg = e.getMessage();
            } finally {
                // Closes only what was opened, so a failure before the stream or file existed adds
                // no error here.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            return params[1];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, which is why it can restore the download button and show
            // the result toast.
            btn_download.setEnabled(true);
            if (loadError) {
                Toast.makeText(mContext, "下载出现异常，" + errorMsg, Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(mContext, "下载完成, 图片保存在" + result, Toast.LENGTH_SHORT).show();
            }

            btn_download.clearAnimation();// 取消旋转动画
            btn_download.setImageResource(R.drawable.btn_download_light);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Clearing isOnPause lets the share broadcast be handled again. Then a "load" statistics
        // record is sent with the channel id, the news id and the push value under page id "221".
        isOnPause = false;
        StatisticsUtils.CURRENT_PAGE_ID = "221";
        Map<String, String> map = new HashMap<>();
        map.put("ac", "load");
        map.put("f", channelId);
        map.put("nid", news_id);
        map.put("push", push);
        StatisticsUtils.sendStatisticsData(map);
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        // Records this page as the last one seen, for the statistics of the next screen.
        StatisticsUtils.LAST_PAGE_ID = "221";
    }

    @Override
    public void onBackPressed() {
        // 假若new_detail新闻详情页面的 来源是推送的情况下
        if (from != null && "notification".equals(from)) {
            startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
            finishDefault();
        } else {
            super.onBackPressed();
            finishDefault();
        }
    }

}
