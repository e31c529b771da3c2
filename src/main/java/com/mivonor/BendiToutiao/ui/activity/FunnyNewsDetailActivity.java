/*
 * Shows one short news item (plain text, a still picture, or a GIF that can be downloaded and
 * played) above a paged list of comments with nested replies. It also handles liking or disliking
 * the item, favoriting it, sharing it, and posting comments or replies. onCreate reads the news id
 * from the launching intent and builds the views, then fires independent requests for the first
 * comment page, the content, the favor state and the like/dislike counts. When the content reply
 * arrives it fills the share* fields, picks news_type and a scaled picture height, then hands off
 * to initShareData and initLoad. New comments come back through the ICommentCallback onSucess
 * overloads, and a share-success broadcast reports the forward only while the activity is not
 * paused.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.ShareActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.ICommentCallback;
import com.mivonor.BendiToutiao.model.entity.api.CommentAdmirApi;
import com.mivonor.BendiToutiao.model.entity.api.ForwardNewsApi;
import com.mivonor.BendiToutiao.model.entity.api.GetDianCaiApi;
import com.mivonor.BendiToutiao.model.entity.api.GetDianZanApi;
import com.mivonor.BendiToutiao.model.entity.api.GetNewsAttrsApi;
import com.mivonor.BendiToutiao.model.entity.api.HasFavorApi;
import com.mivonor.BendiToutiao.model.entity.api.OperateFavorNewsApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestFunnyNewsContentApi;
import com.mivonor.BendiToutiao.model.entity.api.UserCommentApi;
import com.mivonor.BendiToutiao.model.entity.result.CommentAdmirResult;
import com.mivonor.BendiToutiao.model.entity.result.FunnyNewsListResult;
import com.mivonor.BendiToutiao.model.entity.result.HasFavorResult;
import com.mivonor.BendiToutiao.model.entity.result.NewsAttrsResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.result.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.RoundProgressBar;
import com.mivonor.BendiToutiao.widget.dialog.DialogCommentInput;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.IViewHolder;
import com.common.androidlib.common.adapter.XCommonViewHolder;
import com.common.androidlib.common.adapter.XCommonAdapter;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ActionSheet;
import com.common.androidlib.widgets.ListViewForScrollView;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Acts as the click listener for every button in the page and the share sheet, so onClick
 * dispatches on view id. It is also passed as the callback to Utils.sendComment and
 * Utils.sendSecondLevelComment.
 */
public class FunnyNewsDetailActivity extends ShareActivity implements View.OnClickListener,ICommentCallback {

    /**
     * Mapped by requestComplete onto PullToRefreshLayout.SUCCEED or PullToRefreshLayout.FAIL.
     */
    protected enum ResultStatus {
        FAIL, SUCCESS;
    }

    /**
     * REFRESH replaces mCommentLists with the first page. LOAD_MORE appends a page and sends the
     * id of the last loaded comment as the index.
     */
    public enum PullToRefreshType {
        REFRESH, LOAD_MORE
    }

    private PullToRefreshLayout mPullToRefreshLayout;//下拉刷新控件
    private TextView tv_empty;
    private TextView tv_comment_count;
    /**
     * mLists holds only the page from the latest reply. mCommentLists is the list handed to the
     * comment adapter and grows across pages, so it is the one to edit before calling
     * notifyDataSetChanged or replace.
     */
    private List<UserCommentResult.CommentModel> mLists = new ArrayList<>();
    private ArrayList<UserCommentResult.CommentModel> mCommentLists = new ArrayList<>();
    private CommonAdapter<UserCommentResult.CommentModel> mCommentsAdapter;//评论适配器
    /**
     * Set to 5 for both refresh and load-more. requestData's "view all replies" check also
     * compares against 5.
     */
    private Integer mSize;//每次获取数据的大小
    private PullableListView mCommentsListView;
    /**
     * Kept as a string but parsed with Long.parseLong by the share receiver, so it is expected to
     * be numeric.
     */
    private String news_id;
    private String mReferer_num;//页面来源
    private View layout_comment_section;
    private View btn_news_zan;
    private View btn_news_cai;
    private TextView btn_news_zan_count;
    private TextView btn_news_cai_count;


    private RelativeLayout layout_whole;
    private View iv_play_gif;
    private TextView tv_desc;
    private ImageView img_one;
    private View layout_gif;
    private  RoundProgressBar progressBar;
    /**
     * 9, 10 or 11, set from the content reply. While it is null, initLoad renders nothing.
     */
    private Integer news_type;
    /**
     * True from the first play tap until the download fails or onPause stops playback, so repeated
     * taps do not start a second download.
     */
    private  boolean playFlag = false;
    /**
     * The last GIF started and its play button, remembered so onPause can stop playback and show
     * the button again.
     */
    private GifDrawable preGifDrawable;
    private View preIv_play_gif;
    /**
     * Picture height in pixels scaled to the available width. It stays null when the server gives
     * no positive width, and then initLoad skips loading the picture.
     */
    private Integer gifMeasHeight;
    private Integer screenWidth;
    private String from;
    private TextView comment_container_small;
    private TextView tv_dialog_callbak;
    private DialogCommentInput dialogCommentInput;
    /**
     * Non-zero means the next comment sent from the dialog is a reply to this comment id. The
     * keyboard-hide listener in initView sets it back to 0.
     */
    private long secondLevelCommentId;
    /**
     * Compared with reply authors' uid in the adapter to add the "我-" prefix. It is refreshed
     * after a login event.
     */
    private String user_id;
    private View layout_content;
    private View layout_more;
    private ImageView img_share;
    private ImageView img_favor;
    private ImageView img_favo;
    private View mDialogView;
    private Dialog mShareDialog;
    private ImageView send_publish;

    private boolean firstLoad = true;
    /**
     * True between onPause and onResume. While it is true, the share receiver does not report a
     * forward.
     */
    private boolean isOnPause = false;
    /**
     * Starts as the intent's forward_url. The content reply fills it only when it is empty, and
     * initShareData then rewrites it.
     */
    private String shareTargetLink;
    private String shareDesc;
    private String shareTitle;
    private View layout_load_error_section;
    private String shareGIfUrl;
    private String sharePicUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_news_detail);
        WindowManager wm1 = this.getWindowManager();
        // Read once here. requestNewsContent later subtracts the margins from it to size the
        // picture.
        screenWidth = wm1.getDefaultDisplay().getWidth();
        Serializable obj = getIntent().getSerializableExtra("newsItem");
        from = getIntent().getStringExtra("from");
        // Id, referer and forward link come only from a NewsList extra. Any other extra leaves
        // them null and the defaults below apply.
        if (obj != null && obj instanceof NewsList) {
            NewsList mNewsList = (NewsList) obj;
            news_id = mNewsList.getNewsId();
            mReferer_num = mNewsList.getReferer_num();
            shareTargetLink = mNewsList.getForward_url();
        }
        // Without an id from the intent, a fixed fallback id is used, so every request below still
        // carries a news_id.
        if(news_id == null){
            news_id = String.valueOf(6429223);
        }
        // Sent as referer_num by requestGetNewsAttrs, so it defaults to "0" rather than being left
        // empty.
        if (TextUtils.isEmpty(mReferer_num)) {
            mReferer_num = "0";
        }
        // initView must run first because the divider setup, the listeners and the adapter all use
        // the views it finds. user_id is read before the first rows are bound so the "我-" check
        // has a value.
        initView();
        initViewShareView();
        setDivider();
        setListener();
        user_id = DBManager.getInstance(this).getUserId();
        mCommentsListView.setAdapter(getAdapter());
        // The comment page, content, favor and attrs requests run independently, and their replies
        // may arrive in any order.
        requestData(PullToRefreshType.REFRESH);
        //请求内容
        requestNewsContent(false);
        // A logged-in user gets the favor button disabled by hasFavorRequest until the reply
        // arrives. Otherwise the button is enabled at once, and its click still checks for a user
        // id.
        if(DBManager.getInstance(LocalNewsApplication.appContext).isLogin()){
            hasFavorRequest();
        }else {
            img_favo.setEnabled(true);
        }
        requestGetNewsAttrs();
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivonor.newsShareSuccess");
        registerReceiver(mReceiver, filter);

        // Posts NewsReaded after a 500 ms delay on a handler bound to the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EventBus.getDefault().post(new MessageNoDataEvent.NewsReaded());
            }
        }, 500);

    }

    /**
     * 监听用户登录的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin userLogin) {
        Logger.d("4.2eventbus","UserLogin_onReceiveMessage");
        user_id = DBManager.getInstance(this).getUserId();
        hasFavorRequest();
        requestGetNewsAttrs();
        requestData(PullToRefreshType.REFRESH);
    }

    /**
     * Runs after each content reply, before initLoad. String.replace swaps every "single" in the
     * link for "openForwardArticle", and running it again changes nothing because no "single" is
     * left.
     */
    private void initShareData(){
        if(shareTargetLink != null){
            shareTargetLink = shareTargetLink.replace("single","openForwardArticle");
        }
        // Empty strings and the literal text "null" count as missing. For example, title "Cat"
        // with no description gives the description "Cat...".
        if(shareDesc ==null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc)){
            shareDesc = shareTitle +"...";
        }
        // Without a picture, a fixed logo image is shared instead. news_type has already been
        // decided from the original value by then.
        if(sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)){
            sharePicUrl = "http://static.example/ui/img/icon/icon_logo.png";
        }
        Log.i("params:","title:"+shareTitle+",desc:"+shareDesc+",target:"+shareTargetLink+"pic_url:"+sharePicUrl);
    }

    /**
     * Both header views are added before setAdapter is called in onCreate, which older ListView
     * versions require. They take list positions 0 and 1, so the first comment sits at position 2.
     */
    private void initView() {
        mCommentsListView = (PullableListView) findViewById(R.id.base_listview);
        View header = LayoutInflater.from(this).inflate(R.layout.activity_funny_news_detail_header, null);
        mCommentsListView.addHeaderView(header);
        View activity_funny_news_details_header_comments_header = LayoutInflater.from(this).inflate(R.layout.activity_funny_news_detail_header_comments_header, null);
        mCommentsListView.addHeaderView(activity_funny_news_details_header_comments_header);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_view);
        tv_empty = (TextView) findViewById(R.id.empty_view);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        img_share = (ImageView) findViewById(R.id.img_share);
        layout_load_error_section = findViewById(R.id.layout_load_error_section);
        layout_content = findViewById(R.id.layout_content);
        layout_load_error_section.setOnClickListener(this);
        layout_gif = findViewById(R.id.layout_gif);
        img_favor = (ImageView) findViewById(R.id.img_favor);
        img_favo = (ImageView) findViewById(R.id.img_favo);
        btn_news_zan = findViewById(R.id.btn_news_zan);
        btn_news_cai = findViewById(R.id.btn_news_cai);
        layout_comment_section = findViewById(R.id.layout_comment_section);
        //底部点赞
        btn_news_zan.setOnClickListener(this);
        btn_news_cai.setOnClickListener(this);
        btn_news_zan_count = (TextView) findViewById(R.id.btn_news_zan_count);
        btn_news_cai_count = (TextView) findViewById(R.id.btn_news_cai_count);
        img_share.setOnClickListener(this);
        img_favor.setOnClickListener(this);
        img_favo.setOnClickListener(this);
        send_publish = (ImageView) findViewById(R.id.send);
        // A non-empty disclose config chooses the publish button background with the reward style.
        // Otherwise the no-reward style is used.
        if (!TextUtils.isEmpty(DBManager.getInstance(mContext).getDISCLOSE_CONFIG())) {
            send_publish.setBackgroundResource(R.drawable.btn_toolbar_baoliao_selector);
        } else {
            send_publish.setBackgroundResource(R.drawable.btn_toolbar_baoliao_noreward_selector);
        }
        send_publish.setOnClickListener(this);
        comment_container_small = (TextView) findViewById(R.id.et_comment);
        comment_container_small.setOnClickListener(this);
        layout_whole = (RelativeLayout)findViewById(R.id.layout_whole);
        iv_play_gif = findViewById(R.id.iv_play_gif);
        tv_desc = (TextView)findViewById(R.id.tv_desc);
        progressBar = (RoundProgressBar)findViewById(R.id.progressBar);
        //back
        ImageView back = ( ImageView)findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // Layout changes larger than a third of the screen height count as the soft keyboard
        // opening or closing. For example, on a 1920 px screen the threshold is 640 px.
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取窗口高度
        final int keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        if(Build.VERSION.SDK_INT>=11) {
            layout_whole.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    // A zero old or new bottom happens on the first layout pass and is ignored. A
                    // shrink beyond the threshold means the keyboard opened, and growth beyond it
                    // means the keyboard closed.
                    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                        //软键盘弹起
                    } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                        //软键盘收起时取消对评论的回复
                        if (secondLevelCommentId != 0) {
                            secondLevelCommentId = 0;
                        }
                    }
                }
            });
        }
    }
    /**
     * Renders the content by news_type. Type 9 shows only the description. Type 10 shows the title
     * with the picture, and type 11 shows the description with the picture. Each call finds
     * img_one again and rebinds its listeners.
     */
    private void initLoad() {
        if(news_type != null){
            if(news_type == 9){
                tv_desc.setText(shareDesc);
            }else if(news_type == 10){
                img_one = (ImageView)findViewById(R.id.img_one);
                tv_desc.setText(shareTitle);
                layout_gif.setVisibility(View.VISIBLE);
                // Setting the same value as both maximum and minimum height reserves the scaled
                // space before the image loads. The picture is loaded only when a positive height
                // was computed.
                if(gifMeasHeight != null && gifMeasHeight > 0){
                    img_one.setMaxHeight(gifMeasHeight);
                    img_one.setMinimumHeight(gifMeasHeight);
                    ViewUtils.loadImage(img_one,sharePicUrl,R.drawable.default_img_blank);
                }
                // The play button appears only when a GIF url exists, so items with only a still
                // picture offer no playback.
                if(!Utils.isEmpty(shareGIfUrl)){
                    iv_play_gif.setVisibility(View.VISIBLE);
                }else{
                    iv_play_gif.setVisibility(View.GONE);
                }
                // Until a GIF has been downloaded, tapping the picture opens ViewPagerGifActivity
                // with both the GIF and the still urls.
                img_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转至大图浏览
                        Intent intent = new Intent(FunnyNewsDetailActivity.this,ViewPagerGifActivity.class);
                        intent.putExtra("gifUrl",shareGIfUrl);
                        intent.putExtra("picUrl",sharePicUrl);
                        startActivityDefault(intent);
                    }
                });
                iv_play_gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // playFlag is set before the download starts so further taps are ignored.
                        // For type 10 the progress bar shows at 1 right away, while for type 11 it
                        // waits for onProgress.
                        if(!playFlag){
                            playFlag = true;
                            startLoadGif(progressBar,shareGIfUrl);
                            iv_play_gif.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);
                        }
                    }
                });
            }else if(news_type == 11){
                img_one = (ImageView)findViewById(R.id.img_one);
                tv_desc.setText(shareDesc);
                layout_gif.setVisibility(View.VISIBLE);
                if(gifMeasHeight != null && gifMeasHeight > 0){
                    img_one.setMaxHeight(gifMeasHeight);
                    img_one.setMinimumHeight(gifMeasHeight);
                    ViewUtils.loadImage(img_one,sharePicUrl,R.drawable.default_img_blank);
                }
                if(!Utils.isEmpty(shareGIfUrl)){
                    iv_play_gif.setVisibility(View.VISIBLE);
                }else{
                    iv_play_gif.setVisibility(View.GONE);
                }
                img_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转至大图浏览
                        Intent intent = new Intent(FunnyNewsDetailActivity.this,ViewPagerGifActivity.class);
                        intent.putExtra("gifUrl",shareGIfUrl);
                        intent.putExtra("picUrl",sharePicUrl);
                        startActivityDefault(intent);
                    }
                });
                iv_play_gif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!playFlag){
                            playFlag = true;
                            startLoadGif(progressBar,shareGIfUrl);
                            iv_play_gif.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }
    /**
     * Reacts only to the share-success action. It reports the forward only while the page is in
     * the foreground and the id parses to a positive number.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action)) {
                if(!isOnPause){
                    if(news_id != null && Long.parseLong(news_id)>0){
                        requestForwardNews();
                    }
                }
            }
        }
    };

    /**
     * 将自定义的分享view添加到dialog中
     */
    private void initViewShareView() {
        mDialogView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        Button btn_cancel = (Button) mDialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        View layout_wechat = (LinearLayout) mDialogView.findViewById(R.id.layout_wechat);
        layout_wechat.setOnClickListener(this);

        View layout_wechat_pyq = (LinearLayout) mDialogView.findViewById(R.id.layout_wechat_pyq);
        layout_wechat_pyq.setOnClickListener(this);

        View layout_qq = (LinearLayout) mDialogView.findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(this);

        View layout_sina = (LinearLayout) mDialogView.findViewById(R.id.layout_sina);
        layout_sina.setOnClickListener(this);

        View layout_qqzone = (LinearLayout) mDialogView.findViewById(R.id.layout_qqzone);
        layout_qqzone.setOnClickListener(this);

    }

    /**
     * Replaced by a fresh client on each startLoadGif call.
     */
    private AsyncHttpClient asyncHttpClient = null;
    /**
     * Downloads the whole GIF into memory. The client follows redirects and allows up to 10
     * retries with a 60000 ms timeout. The progress bar tracks the download, and the bytes then
     * replace the still picture.
     */
    public void startLoadGif(final RoundProgressBar progressBar,String gifUrl){
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setEnableRedirects(true);
        asyncHttpClient.setMaxConnections(10);
        asyncHttpClient.setMaxRetriesAndTimeout(10, 60000);
        Log.i("----gifUrl---",gifUrl);
        asyncHttpClient.get(gifUrl,new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(int bytesWritten, int total) {
                super.onProgress(bytesWritten, total);
                // Percentage done, using integer division. For example, 250000 of 1000000 bytes
                // gives 25, and at 100 the bar is hidden.
                int progressInt =(bytesWritten *100)/ total;
                if (progressInt >= 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progressInt);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // On a decode failure the still picture stays in place and the play button
                    // comes back so the GIF can be tried again.
                    final GifDrawable drawable = new GifDrawable(bytes);
                    img_one.setImageDrawable(drawable);
                    // Remembered so onPause can stop this drawable and show its play button again.
                    preGifDrawable = drawable;
                    preIv_play_gif = iv_play_gif;
                    // After a successful download, tapping the picture while it plays stops it and
                    // shows the play button. Tapping it while stopped opens the full viewer.
                    img_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!drawable.isPlaying()) {
                                //跳转至大图浏览
                                Intent intent = new Intent(FunnyNewsDetailActivity.this,ViewPagerGifActivity.class);
                                intent.putExtra("gifUrl",shareGIfUrl);
                                intent.putExtra("picUrl",sharePicUrl);
                                startActivityDefault(intent);
                            } else {
                                drawable.stop();
                                iv_play_gif.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Restarts the already decoded drawable without downloading again, and records
                    // it for onPause.
                    iv_play_gif.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!drawable.isPlaying()) {
                                preGifDrawable = drawable;
                                preIv_play_gif = iv_play_gif;
                                drawable.start();
                                iv_play_gif.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.INVISIBLE);
                    playFlag = false;
                    iv_play_gif.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext,"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.INVISIBLE);
                playFlag = false;
                iv_play_gif.setVisibility(View.VISIBLE);
                Toast.makeText(mContext,"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Four times the default scroll friction makes flings stop sooner. Header and footer dividers
     * are off, so the two headers and the error footer draw without separator lines.
     */
    private void setDivider() {
        if (Build.VERSION.SDK_INT >= 11) {
            mCommentsListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
        }
        mCommentsListView.setFocusable(false);
        mCommentsListView.setFocusableInTouchMode(false);
        mCommentsListView.setHeaderDividersEnabled(false);
        mCommentsListView.setFooterDividersEnabled(false);
        mCommentsListView.enablePullDown(false);
    }

    /**
     * The layout's refresh gesture reloads the first page, and its load-more gesture appends the
     * next page.
     */
    private void setListener() {
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestData(PullToRefreshType.REFRESH);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                requestData(PullToRefreshType.LOAD_MORE);
            }
        });
    }

    /**
     * 创建评论的适配器
     */
    public CommonAdapter<UserCommentResult.CommentModel> getAdapter() {
        if (mCommentsAdapter == null) {
            mCommentsAdapter = new CommonAdapter<UserCommentResult.CommentModel>(this, mCommentLists, R.layout.item_comment_gray) {
                // Reassigned on every bind, so they hold only the most recently bound row's nested
                // list and adapter.
                ListViewForScrollView secondListView;
                XCommonAdapter<UserCommentResult.CommentModel> mSecondeCommentAdapter;

                @Override
                public void convert(final UserCommentResult.CommentModel commentModel, final IViewHolder viewHolder) {
                    viewHolder.setText(R.id.tv_time, commentModel.getCommentDate());
                    // A null region or the literal "null" shows "位置未知" instead.
                    viewHolder.setText(R.id.tv_region_name, commentModel.getRegion_name() != null && !"null".equals(commentModel.getRegion_name()) ? commentModel.getRegion_name() : "位置未知");
                    viewHolder.setText(R.id.tv_comment, commentModel.getCommentStr());
                    viewHolder.setText(R.id.tv_zan_count, commentModel.getZan_count());
                    viewHolder.setImageURI(R.id.img_avatar, commentModel.getUserAvatorUrl(), R.drawable.default_round_rect_img);
                    final View zanView = viewHolder.getView(R.id.btn_zan_pressed);
                    // "1" in is_already_zan marks the like button selected. requestDianZan writes
                    // "1" there after a successful like, so rebinding keeps the state.
                    if ("1".equals(commentModel.getIs_already_zan())) {
                        zanView.setSelected(true);
                    } else {
                        zanView.setSelected(false);
                    }
                    zanView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The analytics event is recorded on every tap. The request is sent
                            // only for a user with an id who has not already liked the comment.
                            MobclickAgent.onEvent(mContext, "_zan_event_", Utils.getChannelMap(mContext));
                            String user_id = Utils.getUserId(FunnyNewsDetailActivity.this);
                            if (user_id != null) {
                                if ("1".equals(commentModel.getIs_already_zan())) {
                                    Toast.makeText(mContext, "您已经点过赞", Toast.LENGTH_SHORT).show();
                                } else {
                                    requestDianZan(String.valueOf(commentModel.getCommentId()), viewHolder, zanView);
                                }
                            }
                        }
                    });
                    final String nickName = commentModel.getUserName();
                    viewHolder.setText(R.id.tv_nickname, nickName);
                    View view = viewHolder.getView(R.id.comment_item);
                    // Tapping a comment stores its id as the reply target and opens the input
                    // dialog with "回复：" and the author's nickname as the hint.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            secondLevelCommentId = commentModel.getCommentId();
                            showCommentInputDialog("回复："+nickName);
                        }
                    });
                    // The holder's position is used as an index into mCommentLists to fetch the
                    // reply list, so it must match the data index.
                    final int position = viewHolder.getPosition();
                    secondListView = (ListViewForScrollView) viewHolder.getView(R.id.mSecondCommentsListView);
                    secondListView.setDivider(FunnyNewsDetailActivity.this.getResources().getDrawable(R.drawable.list_item_divider_second_comment));
                    secondListView.setDividerHeight(DensityUtil.dp2px(mContext, 1));
                    UserCommentResult.CommentModel parentCommentModel = mCommentLists.get(position);
                    final List<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                    // The two layouts go with the item_type values that requestData assigns: 0 for
                    // a reply row and 1 for the "view all replies" row.
                    int[] ids = {R.layout.item_comment_second, R.layout.item_comment_second_more};
                    mSecondeCommentAdapter = new XCommonAdapter<UserCommentResult.CommentModel>(mContext, childCommentModelList, ids) {
                        @Override
                        public void convert(final UserCommentResult.CommentModel secondCommentModel, XCommonViewHolder viewHolder) {
                            Integer type = secondCommentModel.getItem_type();
                            if (type != null) {
                                switch (type) {
                                    case 0:
                                        viewHolder.setText(R.id.tv_region_name, secondCommentModel.getRegion_name());
                                        viewHolder.setText(R.id.tv_comment, secondCommentModel.getCommentStr());
                                        // The current user's own replies get the "我-" prefix. The
                                        // check compares against the user_id field read in
                                        // onCreate and again after a login.
                                        if (user_id != null && user_id.equals(String.valueOf(secondCommentModel.getUid()))) {
                                            viewHolder.setText(R.id.tv_nickname, "我-" + secondCommentModel.getUserName());
                                        } else {
                                            viewHolder.setText(R.id.tv_nickname, secondCommentModel.getUserName());
                                        }
                                        break;
                                    case 1:
                                        // Shows the parent's total reply count. For example, 12
                                        // gives "查看全部回复(12)".
                                        viewHolder.setText(R.id.tv_load_more, "查看全部回复(" + commentModel.getCommentLinkCnt() + ")");
                                        LinearLayout vv = (LinearLayout) viewHolder.getView(R.id.load_more_section);
                                        vv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //跳转至评论页面
                                                Intent intent = new Intent(FunnyNewsDetailActivity.this, NewCommentsActivity.class);
                                                intent.putExtra("news_id", news_id);
                                                intent.putExtra("comment_id", String.valueOf(commentModel.getCommentId()));
                                                intent.putExtra("commentModel",commentModel);
                                                startActivityDefault(intent);
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    };
                    secondListView.setAdapter(mSecondeCommentAdapter);
                    secondListView.setFocusable(false);
                    secondListView.setFocusableInTouchMode(false);
                }

            };
        }
        return mCommentsAdapter;
    }

    /**
     * Maps the status to the layout's SUCCEED or FAIL code and finishes whichever gesture the type
     * names. Exceptions from the layout are printed and swallowed. The three-argument overload
     * does the same with an explicit layout.
     */
    protected void requestComplete(ResultStatus status, PullToRefreshType type) {
        int result = PullToRefreshLayout.SUCCEED;
        if (status == ResultStatus.FAIL) {
            result = PullToRefreshLayout.FAIL;
        }
        try {
            switch (type) {
                case REFRESH:
                    mPullToRefreshLayout.refreshFinish(result);
                    break;
                case LOAD_MORE:
                    mPullToRefreshLayout.loadmoreFinish(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the empty view visible before setting its text. Both steps do nothing when tv_empty
     * was not found.
     */
    protected void setEmptyText(int resId) {
        if (tv_empty != null) {
            setEmptyViewShow(true);
            tv_empty.setText(resId);
        }
    }

    protected void setEmptyViewShow(boolean show) {
        if (tv_empty != null) {
            tv_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 请求内容数据
     * @param loadMarsk
     */
    public void requestNewsContent(boolean loadMarsk) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", String.valueOf(news_id));

        RequestFunnyNewsContentApi requestFunnyNewsContentApi = new RequestFunnyNewsContentApi(new HttpOnNextListener<FunnyNewsListResult>() {
            @Override
            public void onNext(FunnyNewsListResult funnyNewsListResult) {
                if (funnyNewsListResult != null) {
                    ViewUtils.setInVisible(mContext, layout_load_error_section);
                    ViewUtils.setVisible(mContext, layout_content);
                    shareDesc = funnyNewsListResult.getNews_description();
                    shareTitle = funnyNewsListResult.getNewsTitle();
                    shareGIfUrl = funnyNewsListResult.getNewsPicUrl().getGif_url();
                    sharePicUrl = funnyNewsListResult.getNewsPicUrl().getUrl();
                    // A forward link from the launching intent takes priority. The reply's linkurl
                    // is used only when none was supplied.
                    if(Utils.isEmpty(shareTargetLink)){
                        shareTargetLink = funnyNewsListResult.getLinkurl();
                    }
                    if(!Utils.isEmpty(sharePicUrl)){
                        //10代表无描述的新闻，11代表有描述的新闻，9代表无图片的新闻
                        if(Utils.isEmpty(shareDesc)){
                            news_type = 10;
                        }else{
                            news_type = 11;
                        }
                    }else{
                        news_type = 9;
                    }
                    Integer mWidth = funnyNewsListResult.getNewsPicUrl().getWidth();
                    Integer mHeight =  funnyNewsListResult.getNewsPicUrl().getHeight();
                    // The available width is the screen width minus 30 dp, and the height keeps
                    // the picture's aspect ratio with integer division. For example, a 1080 px
                    // screen at density 3 gives 990, and a 600×400 picture gives 400*990/600 =
                    // 660.
                    Integer width = screenWidth - DensityUtil.dp2px(mContext,30f);
                    if(mWidth != null && mWidth > 0){
                        gifMeasHeight=  (mHeight *width)/mWidth;
                    }
                    // Share fallbacks are applied before rendering, so a type 9 item with no
                    // description shows the title followed by "...".
                    initShareData();
                    initLoad();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ViewUtils.setInVisible(mContext, layout_content);
                ViewUtils.setVisible(mContext, layout_load_error_section);
            }

        }, this
        );
        requestFunnyNewsContentApi.setRequestParams(request_params);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(requestFunnyNewsContentApi);
    }

    /**
     * 收藏或取消收藏
     *
     * 请求参数
     *  action  add / batch_del 操作
     *  news_id String 新闻id
     *  user_id String 用户标识id
     *
     * */
    public void operateFavorNews() {
        img_favo.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        String favor_type, url;
        if (mHasFavor == false) {
            favor_type = "add";
            url = "collectionDo";
        } else {
            favor_type = "batch_del";
            url = "collectionCancel";
        }
        // Captured so the reply is handled against the action actually sent, not against mHasFavor
        // at reply time.
        final String request_type = favor_type;
        request_params.put("action", favor_type);
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        request_params.put("user_id", DBManager.getInstance(this).getUserId());

        OperateFavorNewsApi operateFavorNewsApi = new OperateFavorNewsApi( new HttpOnNextListener() {
            @Override
            public void onNext(Object favorAction) {
                img_favo.setEnabled(true);
                // Any non-null reply counts as success. It flips mHasFavor and the button's
                // selection, and posts CollectionCancel after both adding and removing. A null
                // reply only shows the failure toast.
                if (favorAction != null) {
                    if (request_type.equals("add")) {
                        mHasFavor = true;
                        img_favo.setSelected(true);
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        mHasFavor = false;
                        img_favo.setSelected(false);
                        Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    EventBus.getDefault().post(new MessageNoDataEvent.CollectionCancel());
                } else {
                    if (request_type.equals("add")) {
                        Toast.makeText(mContext, "收藏失败!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                img_favo.setEnabled(true);
                if (request_type.equals("add")) {
                    Toast.makeText(mContext, "收藏失败!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "取消收藏失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, this
        );
        operateFavorNewsApi.setRequestParams(request_params);
        operateFavorNewsApi.setPath(url);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(operateFavorNewsApi);

    }

    /**
     * 新闻点赞
     */
    private void requestNewsDianZan(final View zanView,final TextView btn_news_zan_count) {
        zanView.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());

        GetDianZanApi getDianZanApi = new GetDianZanApi(new HttpOnNextListener<TrampleOrLaudResult>() {
            @Override
            public void onNext(TrampleOrLaudResult trampleOrLaudResult) {
                zanView.setEnabled(true);
                if (trampleOrLaudResult != null) {
                    try {
                        zanView.setSelected(true);
                        btn_news_zan_count.setTextColor(Color.parseColor("#f85a5a"));
                        String count = trampleOrLaudResult.getAdmireCount();
                        btn_news_zan_count.setText(count);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast mToast = Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                zanView.setEnabled(true);
            }
        }, this);
        getDianZanApi.setRequestParam(request_params);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(getDianZanApi);
    }

    /**
     * Same flow as the like request, but for a dislike. The news id travels through setNews_id,
     * and the dislike count and its blue color are shown.
     */
    private void requestNewsDianCai(final View caiView,final TextView btn_news_cai_count) {
        caiView.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("news_id", String.valueOf(news_id));

        GetDianCaiApi getDianCaiApi = new GetDianCaiApi(new HttpOnNextListener<TrampleOrLaudResult>() {
            @Override
            public void onNext(TrampleOrLaudResult trampleOrLaudResult) {
                caiView.setEnabled(true);
                if (trampleOrLaudResult != null) {
                    try {
                        caiView.setSelected(true);
                        btn_news_cai_count.setTextColor(Color.parseColor("#56c8fd"));
                        btn_news_cai_count.setText(trampleOrLaudResult.getUnAdmireCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast mToast = Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                caiView.setEnabled(true);
            }
        }, this);
        getDianCaiApi.setNews_id(String.valueOf(news_id));
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(getDianCaiApi);
    }

    /**
     * 新闻点赞、点踩状态及数量的回调
     */
    HttpOnNextListener<NewsAttrsResult>newsAttrListener = new HttpOnNextListener<NewsAttrsResult>() {
        @Override
        public void onNext(NewsAttrsResult newsAttrsResult) {
            if (newsAttrsResult != null) {
                try {
                    String is_admire = newsAttrsResult.getUser_op().getAdmire();
                    String is_unadmire = newsAttrsResult.getUser_op().getUnadmire();
                    Integer admire_count = newsAttrsResult.getAdmire_count();
                    Integer unadmire_count = newsAttrsResult.getUnadmire_count();
                    if ("1".equals(is_admire)) {
                        btn_news_zan.setSelected(true);
                        btn_news_zan_count.setTextColor(Color.parseColor("#f85a5a"));
                    }
                    if ("1".equals(is_unadmire)) {
                        btn_news_cai.setSelected(true);
                        btn_news_cai_count.setTextColor(Color.parseColor("#56c8fd"));
                    }
                    btn_news_zan_count.setText(String.valueOf(admire_count));
                    btn_news_cai_count.setText(String.valueOf(unadmire_count));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // After an error the dislike button ends up selected. The click checks in onClick then
            // answer both like and dislike taps with a toast.
            btn_news_cai.setSelected(true);
        }
    };

    /**
     * 请求点赞 点踩数据
     */
    public void requestGetNewsAttrs() {
        btn_news_cai.setSelected(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("referer_num", mReferer_num);

        GetNewsAttrsApi getNewsAttrsApi = new GetNewsAttrsApi(newsAttrListener,this);
        getNewsAttrsApi.setRequestParams(request_params);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(getNewsAttrsApi);
    }

    /**
     * 评论点赞
     * <comment_id></comment_id>
     * <uid></uid>
     */
    private void requestDianZan(String comment_id, final IViewHolder viewHolder,final View zanView) {
        zanView.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("comment_id", comment_id);
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());

        CommentAdmirApi commentAdmirApi = new CommentAdmirApi(new HttpOnNextListener<CommentAdmirResult>() {
            @Override
            public void onNext(CommentAdmirResult commentAdmirResult) {
                if (commentAdmirResult != null) {
                    viewHolder.setText(R.id.tv_zan_count, commentAdmirResult.getZan_count());
                    final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zan_anim);
                    if ("1".equals(commentAdmirResult.getZan())) {
                        final TextView tv_one_zan_pressed = (TextView) viewHolder.getView(R.id.tv_one_zan_pressed);
                        tv_one_zan_pressed.setVisibility(View.VISIBLE);
                        tv_one_zan_pressed.startAnimation(animation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_one_zan_pressed.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                        zanView.setSelected(true);
                        zanView.setEnabled(true);
                    }
                    // Removing the model and inserting it back at the same index leaves the list
                    // order unchanged. Only the model's fields are updated.
                    for (int i = 0; i < mCommentLists.size(); i++) {
                        UserCommentResult.CommentModel cm = mCommentLists.get(i);
                        if (comment_id.equals(String.valueOf(cm.getCommentId()))) {
                            mCommentLists.remove(i);
                            UserCommentResult.CommentModel cm_new = cm;
                            cm_new.setIs_already_zan("1");
                            cm_new.setZan_count(commentAdmirResult.getZan_count());
                            mCommentLists.add(i, cm_new);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                zanView.setEnabled(true);
            }
        },this);
        commentAdmirApi.setRequestParams(request_params);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(commentAdmirApi);

    }

    /**
     * Requests 5 comments per page. A load-more request sends the last loaded comment's id as the
     * index: if the list ends with comment 8812, index=8812. A refresh sends no index, so the
     * server returns the first page.
     */
    private void requestData(final FunnyNewsDetailActivity.PullToRefreshType type){
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("action", "new_comment");
        request_params.put("news_id", String.valueOf(news_id));
        if (type == FunnyNewsDetailActivity.PullToRefreshType.REFRESH) {
            mSize = 5;
        } else if (type == FunnyNewsDetailActivity.PullToRefreshType.LOAD_MORE) {
            mSize = 5;
            if (mCommentLists.size() > 0) {
                request_params.put("index", String.valueOf(mCommentLists.get(mCommentLists.size() - 1).getCommentId()));
            }
        }
        request_params.put("size", String.valueOf(mSize));
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        UserCommentApi userCommentApi= new UserCommentApi(new HttpOnNextListener<UserCommentResult>() {
            @Override
            public void onNext(UserCommentResult userCommentResult) {
                // The pull gesture is finished before parsing, so the spinner stops even when the
                // result is null.
                requestComplete(ResultStatus.SUCCESS, type, mPullToRefreshLayout);
                if (userCommentResult != null) {
                    // The total from the server is shown as "(n)". For example, 37 gives "(37)".
                    int count = Integer.parseInt(userCommentResult.getComment_count());
                    tv_comment_count.setText("(" + String.valueOf(count) + ")");
                    mLists = userCommentResult.getResult_data();
                    // Every reply is tagged as type 0. A type 1 "view all" placeholder is appended
                    // only when exactly 5 replies came back and the parent has more. For example,
                    // a count of 12 with 5 replies gives 6 rows, while 3 replies give no
                    // placeholder.
                    for (UserCommentResult.CommentModel parentCommentModel : mLists) {
                        ArrayList<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                        for (int i = 0; i < childCommentModelList.size(); i++) {
                            UserCommentResult.CommentModel cm = childCommentModelList.get(i);
                            childCommentModelList.remove(i);
                            cm.setItem_type(0);//普通item
                            childCommentModelList.add(i, cm);
                        }
                        if (parentCommentModel.getCommentLinkCnt() > childCommentModelList.size() && childCommentModelList.size() == 5) {
                            UserCommentResult.CommentModel cm = new UserCommentResult.CommentModel();
                            cm.setItem_type(1);//查看更多回复
                            childCommentModelList.add(cm);
                        }
                        parentCommentModel.setComment_list(childCommentModelList);
                    }
                    // A refresh replaces the whole list and shows the comment section only when
                    // the page is non-empty. A load-more appends the page to what is already
                    // loaded.
                    if (type == PullToRefreshType.REFRESH) {
                        mCommentLists.clear();
                        if(mLists!=null&&mLists.size()>0){
                            layout_comment_section.setVisibility(View.VISIBLE);
                            mCommentLists.addAll(mLists);
                        }
                        if(mCommentLists.size() == 0){
                            mCommentsListView.removeFooterView(loadErrorView);
                        }else{
                            mCommentsListView.removeFooterView(loadErrorView);
                        }
                        if(firstLoad){
                            firstLoad = false;
                        }
                    } else if (type == PullToRefreshType.LOAD_MORE) {
                        if(mLists!=null&&mLists.size()>0){
                            mCommentLists.addAll(mLists);
                        }
                    }
                    mCommentsAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                requestComplete(ResultStatus.FAIL, type);
                if(type == PullToRefreshType.REFRESH){
                    mCommentsListView.addFooterView(loadErrorView);
                    mCommentsAdapter.notifyDataSetChanged();
                }
            }
        },this);
        userCommentApi.setRequestParams(request_params);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(userCommentApi);
    }
    /**收藏状态*/
    private boolean mHasFavor = false;
    /**
     * Keeps the favor button disabled until hasFavListener receives the reply, so its state cannot
     * be toggled before it is known.
     */
    public void hasFavorRequest() {
        img_favo.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("action", "check_user");
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        HasFavorApi hasFavorApi = new HasFavorApi(hasFavListener,this);
        hasFavorApi.setRequestParams(request_params);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(hasFavorApi);
    }

    HttpOnNextListener<HasFavorResult> hasFavListener = new HttpOnNextListener<HasFavorResult>() {
        @Override
        public void onNext(HasFavorResult hasFavorResult) {
            img_favo.setEnabled(true);
            try {
                if (hasFavorResult != null) {
                    // Only "0" means not favored. Any other status counts as favored, while a null
                    // result or an error counts as not favored.
                    String favor_status = hasFavorResult.getFavor_status();//0：否  其它：是
                    if ("0".equals(favor_status)) {
                        img_favo.setSelected(false);
                        mHasFavor = false;
                    }else{
                        img_favo.setSelected(true);
                        mHasFavor = true;
                    }
                }else{
                    img_favo.setSelected(false);
                    mHasFavor = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            img_favo.setEnabled(true);
            mHasFavor = false;
        }
    };

    /**
     * Reports the share with the current target link, without the forward_target suffix.
     * forwardListener then records an analytics event when the reply is non-null.
     */
    public void requestForwardNews() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid",DBManager.getInstance(this).getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("forward_target", shareTargetLink);
        ForwardNewsApi forwardNewsApi = new ForwardNewsApi(forwardListener,this);
        forwardNewsApi.setRequestParams(request_params);
        HttpManager manager = HttpManager.getInstance();
        manager.doHttpDeal(forwardNewsApi);
    }

    HttpOnNextListener forwardListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object forwardResult) {
            if (forwardResult != null) {
                try {
                    MobclickAgent.onEvent(mContext, "_forward_event_", Utils.getChannelMap(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    protected void requestComplete(ResultStatus status, PullToRefreshType type, PullToRefreshLayout pullToRefreshLayout) {
        int result = PullToRefreshLayout.SUCCEED;
        if (status == ResultStatus.FAIL) {
            result = PullToRefreshLayout.FAIL;
        }
        try {
            switch (type) {
                case REFRESH:
                    pullToRefreshLayout.refreshFinish(result);
                    break;
                case LOAD_MORE:
                    pullToRefreshLayout.loadmoreFinish(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // When opened from a notification, the main screen is started before this page
                // finishes.
                if (from != null && "notification".equals(from)) {
                    startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                }
                finish();
                break;
            case R.id.img_favor:
                // Both the share icon and img_favor open the same share sheet. The dialog is
                // created on first use and then reused.
                if(mShareDialog == null){
                    mShareDialog = ActionSheet.showSheet(this, mDialogView);
                }
                if (!mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
                break;
            case R.id.layout_load_error_section:
                requestNewsContent(true);
                break;
            case R.id.btn_news_zan :
                MobclickAgent.onEvent(mContext, "_zan_event_", Utils.getChannelMap(mContext));
                // Likes and dislikes exclude each other, and each can be given once. A selected
                // button of either kind stops the tap with a toast. Without a user id nothing is
                // sent.
                if(btn_news_zan.isSelected()){
                    Toast.makeText(mContext,"您已经点过赞了~",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(btn_news_cai.isSelected()){
                    Toast.makeText(mContext,"您已经表过态了~",Toast.LENGTH_SHORT).show();
                    return;
                }
                String uid = Utils.getUserId(this);
                if (uid != null) {
                    requestNewsDianZan(btn_news_zan,btn_news_zan_count);
                }
                break;
            case  R.id.btn_news_cai:
                MobclickAgent.onEvent(mContext, "_zan_event_", Utils.getChannelMap(mContext));
                if(btn_news_cai.isSelected()){
                    Toast.makeText(mContext,"您已经踩过了~",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(btn_news_zan.isSelected()){
                    Toast.makeText(mContext,"您已经表过态了~",Toast.LENGTH_SHORT).show();
                    return;
                }
                String uid2 = Utils.getUserId(this);
                if (uid2 != null) {
                    requestNewsDianCai(btn_news_cai,btn_news_cai_count);
                }
                break;
            // Every share target first closes the sheet, then appends its own forward_target
            // number, from 1 to 5, to the link. For example, layout_wechat adds
            // "&&forward_target=1".
            case R.id.layout_wechat:
                dismissShareDialog();
                mShareManager.sendWeChat("YOUR_WECHAT_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink+"&&forward_target=1");
                break;
            case R.id.layout_wechat_pyq:
                dismissShareDialog();
                mShareManager.sendWeChatPyq("YOUR_WECHAT_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink+"&&forward_target=2");
                break;
            case R.id.layout_qq:
                dismissShareDialog();
                mShareManager.sendQQ("YOUR_QQ_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink+"&&forward_target=3");
                break;
            case R.id.layout_qqzone:
                dismissShareDialog();
                mShareManager.sendQQZone("YOUR_QQ_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink+"&&forward_target=4");
                break;
            case R.id.layout_sina:
                dismissShareDialog();
                // This target takes a single text, so the title, description and link are joined
                // with spaces.
                mShareManager.sendWeibo("YOUR_WEIBO_APP_KEY", sharePicUrl, shareTitle +" "+ shareDesc+" "+shareTargetLink+"&&forward_target=5");
                break;
            case R.id.et_comment:
                showCommentInputDialog("快来说几句吧！");
                break;
            case R.id.img_share: {
                if(mShareDialog == null){
                    mShareDialog = ActionSheet.showSheet(this, mDialogView);
                }
                if (!mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }
            break;
            case R.id.btn_cancel: {
                dismissShareDialog();
            }
            break;
            case R.id.send: {
                // The tap is counted first. A logged-in user then goes to ToPublishActivity with a
                // slide-up transition, and anyone else goes to LoginActivity with toPage set so it
                // can continue to publishing.
                CountNumUtils.saveCount("tj00019","2","","",""+news_id,"","");
                if (DBManager.getInstance(this).isLogin()) {
                    Intent intent = new Intent(this, ToPublishActivity.class);
                    intent.putExtra("fromPage", "FunnyNewsDetailActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    return;
                }
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("toPage", "ToPublishActivity");
                startActivity(intent);
            }
            break;
            case R.id.img_favo:
                // Favoriting needs a user id. Without one the tap does nothing.
                String user_id = Utils.getUserId(this);
                if (user_id != null) {
                    operateFavorNews();
                }
                break;
        }
    }


    @Override
    public void onSucess(int count) {
    }

    /**
     * Receives newly posted top-level comments. It shows the section, removes the error footer,
     * updates the count and gives each comment an empty reply list. It then inserts them at the
     * front, and setSelection(2) skips the two headers to land on the first comment.
     */
    @Override
    public <T> void onSucess(final int count, List<T> lists) {
        layout_comment_section.setVisibility(View.VISIBLE);
        mCommentsListView.removeFooterView(loadErrorView);
        tv_comment_count.setText("(" + String.valueOf(count) + ")");
        List<UserCommentResult.CommentModel> tempCommentLists = (List<UserCommentResult.CommentModel>) lists;
        for (UserCommentResult.CommentModel parentCommentModel : tempCommentLists) {
            ArrayList<UserCommentResult.CommentModel> childCommentModelList = new ArrayList<UserCommentResult.CommentModel>();
            for (int i = 0; i < childCommentModelList.size(); i++) {
                UserCommentResult.CommentModel cm = childCommentModelList.get(i);
                childCommentModelList.remove(i);
                cm.setItem_type(0);//普通item
                childCommentModelList.add(i, cm);
            }
            parentCommentModel.setComment_list(childCommentModelList);
        }
        mCommentLists.addAll(0, tempCommentLists);
        mCommentsAdapter.replace(mCommentLists);
        mCommentsListView.setSelection(2);//跳转到评论区
    }

    /**
     * Receives a newly posted reply. The parent is found by matching getCommentId, so the returned
     * model must carry the parent's id. The reply is inserted first and the parent's reply count
     * goes up by 1.
     */
    @Override
    public <T> void onSucess(final int count, T t) {
        UserCommentResult.CommentModel cm = (UserCommentResult.CommentModel) t;
        for (UserCommentResult.CommentModel parentCommentModel : mCommentLists) {
            if (parentCommentModel.getCommentId().equals(cm.getCommentId())) {
                ArrayList<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                childCommentModelList.add(0,cm);
                parentCommentModel.setComment_list(childCommentModelList);
                parentCommentModel.setCommentLinkCnt(parentCommentModel.getCommentLinkCnt()+1);
            }
        }
        mCommentsAdapter.replace(mCommentLists);
    }

    @Override
    public void onError(String error) {

    }

    /**
     * Builds a new dialog on every call, with content as its hint. The send button rejects empty
     * text or the literal "null". Without a user id the dialog stays open. Results come back
     * through the onSucess overloads because this activity is passed as the callback.
     */
    public void showCommentInputDialog(String content){
         dialogCommentInput = new DialogCommentInput(FunnyNewsDetailActivity.this, "写评论", "", "确定", true, true, "取消",content);
        dialogCommentInput.setCancel(true);
        dialogCommentInput.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialogCommentInput.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogCommentInput.dismiss();
            }
        });
        dialogCommentInput.show();
        final EditText et_input = dialogCommentInput.et_input;
        tv_dialog_callbak = dialogCommentInput.tv_dialog_callbak;
        TextView tv_dialog_cancle = dialogCommentInput.tv_dialog_cancle;
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCommentInput.dismiss();
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        tv_dialog_callbak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "_send_comment_event_", Utils.getChannelMap(mContext));
                CountNumUtils.saveCount("tj00020", "1", "", "" + news_id, "", "", DBManager.getInstance(mContext).getUserId());
                String contents = et_input.getText().toString().trim();
                if (Utils.isEmpty(contents) || "null".equalsIgnoreCase(contents)) {
                    ToastUtils.showToast("亲请填写评论哦");
                } else {
                    String user_id = Utils.getUserId(FunnyNewsDetailActivity.this);
                    if (user_id != null) {
                        // A pending reply target sends the text as a reply to that comment,
                        // otherwise it goes as a top-level comment. The target is not cleared
                        // here; only the keyboard-hide listener clears it.
                        if(secondLevelCommentId != 0){
                            dialogCommentInput.dismiss();
                            Utils.sendSecondLevelComment(FunnyNewsDetailActivity.this, tv_dialog_callbak, et_input, String.valueOf(secondLevelCommentId), user_id,FunnyNewsDetailActivity.this);
                        }else{
                            dialogCommentInput.dismiss();
                            Utils.sendComment(FunnyNewsDetailActivity.this, tv_dialog_callbak, et_input, String.valueOf(news_id),user_id,FunnyNewsDetailActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Safe to call before the sheet was ever created or while it is hidden.
     */
    private void dismissShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Stops a playing GIF when the page leaves the foreground and shows its play button again.
     * playFlag goes back to false, but the downloaded drawable stays bound to the play button.
     */
    @Override
    public void onPause(){
        super.onPause();
        isOnPause = true;
        if(preGifDrawable != null &&preGifDrawable.isPlaying()){
            preGifDrawable.stop();
            playFlag = false;//停止播放
            if(preIv_play_gif != null){
                preIv_play_gif.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause = false;
    }

    /**
     * Mirrors the back icon: a page opened from a notification starts the main screen before
     * finishing. Otherwise normal back handling runs first.
     */
    @Override
    public void onBackPressed() {
        if (from != null && "notification".equals(from)) {
            startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
            finishDefault();
        } else {
            super.onBackPressed();
            finishDefault();
        }
    }

}
