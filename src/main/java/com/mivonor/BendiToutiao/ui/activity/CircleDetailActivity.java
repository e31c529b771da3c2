/*
 * Shows one circle feed post in a header view (author, text, images or shared link, tags, likes),
 * followed by a paged list of its comments. onCreate builds the views and asks the presenter for
 * the post. update2getCircleDetail fills the header and requests the first comment page. Each
 * later page arrives through update2getCommentsData, which uses the page cursor the server sends
 * back. The bottom bar swaps between the like/comment row and the send button depending on the
 * comment box's text and touches, and commentModel decides whether the next send is a public
 * comment or a reply. Like, unlike, delete and comment results come back through the
 * CircleDetailView callbacks and are passed to other screens as EventBus messages.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.ui.mvp.CircleDetailView;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.CircleDetailPresenterImpl;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.BackEditText;
import com.mivonor.BendiToutiao.widget.CheckedImageView;
import com.mivonor.BendiToutiao.widget.ClickTextView;
import com.mivonor.BendiToutiao.widget.MultiImageView;
import com.mivonor.BendiToutiao.widget.MultiImageViewDetail;
import com.mivonor.BendiToutiao.widget.PraiseListViewForCicleDetail;
import com.common.androidlib.utils.keyboard.KeyBoardUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view, as the back-key listener of the comment box, and as the single
 * click handler for the back, more, avatar, like, send and share controls, which onClick tells
 * apart by view id.
 */
public class CircleDetailActivity extends BaseSwipeBackActivity implements CircleDetailView, BackEditText.BackListener, View.OnClickListener {
    private Context mContext;
    private MultipleItemQuickAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View loadingPage;
    /**
     * Backing list of the comment adapter. It is changed in place and then followed by
     * notifyDataSetChanged, so it has to stay the same instance that was handed to the adapter.
     */
    protected List<CircleDetailCommentResult.Commentbean> mEntites = new ArrayList<>();
    /**
     * Intent extra keys. launch only sets FEEDID, so mposition stays null unless a caller puts
     * MPOSITION into the intent itself.
     */
    public static final String FEEDID = "mfeedid";
    public static final String MPOSITION = "mposition";
    private String feed_id;
    /**
     * Comment page cursor sent with every comment request. It starts at "0" and is replaced by
     * whatever page value each comments reply carries.
     */
    private String page = "0";
    private String mposition;
    /**
     * Uid of the post's author, set in initHeadDatas and used by the header avatar click. It is
     * null until the detail has loaded.
     */
    private String mUid;

    private CircleDetailPresenterImpl presenter;

    /**
     * Post returned by the presenter. It stays null until update2getCircleDetail runs, which is
     * why the more-menu and share clicks check it first.
     */
    private CircleDetailResult circleList;
    private FrescoView mAvatarFrescoView;
    private FrescoView mUrlFrescoView;
    private TextView name_tv;
    private TextView send_time_tv;
    private ClickTextView content_tv;
    private LinearLayout content_lyt;
    private PraiseListViewForCicleDetail praiseListView;
    private TextView tv_praise_header, tv_comment_header;
    private MultiImageViewDetail multiImageViewDetail;
    private TextView tv_title;
    private ImageView iv_back, iv_more;
    private BackEditText circle_et;
    private RelativeLayout admireandcomment_relyt;
    private TextView send_tv;
    private CheckedImageView admire_iv;
    private View topic_tag_head;
    private LinearLayout share_lyt, url_lyt;
    private TextView url_title_tv, identity_tv;
    private ImageView auth_iv;
    private TagFlowLayout tag_view;
    private RelativeLayout layout_cicle_deteled;
    /**
     * Share fields, written by initShareData just before the share popup is shown.
     */
    private String shareTargetLink;
    private String shareDesc;
    private String sharePicUrl;
    private String shareTitle;
    /**
     * Target of the next send: a PUBLIC comment on this feed by default, or a REPLY model built
     * when another user's comment row is tapped.
     */
    private CommentCallbackModel commentModel;

    /**
     * Opens the screen for one post and ignores a null context. A non-Activity context has no task
     * to add the activity to, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void launch(Context context, String feed_id) {
        if (context != null) {
            Intent intent = new Intent(context, CircleDetailActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(FEEDID, feed_id);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_detail_layout);
        // initViews must run first, because it creates the presenter and the header views that the
        // detail callback triggered by initDatas writes into.
        initViews();
        initDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page load carrying the feed id each time the screen comes to the foreground,
        // including on return from a screen this one opened.
        StatisticsUtils.CURRENT_PAGE_ID = "851";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "load");
        params.put("fid", feed_id);
        params.put("push", push);
        StatisticsUtils.sendStatisticsData(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this page as the previous page for whichever screen reports next.
        StatisticsUtils.LAST_PAGE_ID = "851";
    }

    private void initViews() {
        mContext = this;
        // Feed id from the extras. Every presenter request and EventBus message below uses it.
        feed_id = getIntent().getStringExtra(CircleDetailActivity.FEEDID);
        mposition = getIntent().getStringExtra(CircleDetailActivity.MPOSITION);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_title.setText("详情");
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);

        presenter = new CircleDetailPresenterImpl(this, this);

        // The header is inflated without a parent and later added to the adapter as a header view,
        // so it scrolls together with the comments.
        topic_tag_head = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.localcircle_detail_head, null);

        mAvatarFrescoView = (FrescoView) topic_tag_head.findViewById(R.id.img_avatar_iv);
        mAvatarFrescoView.setOnClickListener(this);
        name_tv = (TextView) topic_tag_head.findViewById(R.id.name_tv);
        send_time_tv = (TextView) topic_tag_head.findViewById(R.id.send_time_tv);
        content_tv = (ClickTextView) topic_tag_head.findViewById(R.id.content_tv);
        content_lyt = (LinearLayout) topic_tag_head.findViewById(R.id.content_lyt);
        multiImageViewDetail = (MultiImageViewDetail) topic_tag_head.findViewById(R.id.multiImageView_iv);
        praiseListView = (PraiseListViewForCicleDetail) topic_tag_head.findViewById(R.id.praiseListView);
        praiseListView.setOnItemClickListener(new PraiseListViewForCicleDetail.OnItemClickListener() {
            @Override
            public void onClick(CircleList.Admirebean admirebean) {
                PersonalHomepageActivity.launcher(mContext, admirebean.getUid());
            }
        });
        tag_view = (TagFlowLayout) topic_tag_head.findViewById(R.id.tag_view);
        tv_praise_header = (TextView) topic_tag_head.findViewById(R.id.tv_praise_header);
        tv_comment_header = (TextView) topic_tag_head.findViewById(R.id.tv_comment_header);
        url_lyt = (LinearLayout) topic_tag_head.findViewById(R.id.url_lyt);
        mUrlFrescoView = (FrescoView) topic_tag_head.findViewById(R.id.url_img_iv);
        url_title_tv = (TextView) topic_tag_head.findViewById(R.id.url_title_tv);

        auth_iv = (ImageView) topic_tag_head.findViewById(R.id.auth_iv);
        identity_tv = (TextView) topic_tag_head.findViewById(R.id.identity_tv);

        layout_cicle_deteled = (RelativeLayout) findViewById(R.id.layout_cicle_deteled);
        mRecyclerView = (RecyclerView) findViewById(R.id.circle_detail_rv);
        loadingPage = findViewById(R.id.layout_loading_page);
        // The loading overlay stays visible until either the post detail arrives or the
        // deleted-post callback hides it.
        loadingPage.setVisibility(View.VISIBLE);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MultipleItemQuickAdapter(mEntites);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        // Load-more asks for the next page with the current cursor. The request is posted to the
        // RecyclerView so it runs after the adapter's callback returns instead of inside it.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getCommentsData(feed_id, page);
                    }
                });
            }
        });
        mAdapter.addHeaderView(topic_tag_head);
        // Touching the list closes the keyboard. If nothing has been typed, the box returns to a
        // public comment and the like/comment row replaces the send button. Returning false lets
        // scrolling go on as usual. circle_et is assigned a few lines further down, but it is set
        // before any touch can arrive.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtil.closeKeybord(circle_et, mContext);
                if (TextUtils.isEmpty(circle_et.getText().toString())) {
                    initEditText();
                    admireandcomment_relyt.setVisibility(View.VISIBLE);
                    send_tv.setVisibility(View.GONE);
                }
                return false;
            }
        });
        circle_et = (BackEditText) findViewById(R.id.circle_et);
        circle_et.setBackListener(this);
        // The comment box takes focus as the screen opens, while the bar still shows the
        // like/comment row set just below.
        circle_et.requestFocus();
        admireandcomment_relyt = (RelativeLayout) findViewById(R.id.admireandcomment_relyt);
        send_tv = (TextView) findViewById(R.id.send_tv);
        admire_iv = (CheckedImageView) findViewById(R.id.admire_iv);

        admireandcomment_relyt.setVisibility(View.VISIBLE);
        send_tv.setVisibility(View.GONE);
        share_lyt = (LinearLayout) findViewById(R.id.share_lyt);
        share_lyt.setOnClickListener(this);

        // Has to exist before initEditText, which writes its type and feed id.
        commentModel = new CommentCallbackModel();
        initEditText();
        send_tv.setOnClickListener(this);

        // Touching an empty box resets it to a public comment and shows the send button in place
        // of the like row. Returning false keeps normal focus and cursor handling.
        circle_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (TextUtils.isEmpty(circle_et.getText().toString())) {
                    initEditText();
                    admireandcomment_relyt.setVisibility(View.GONE);
                    send_tv.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        circle_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches deleting text down to empty; for example, backspacing the only character
                // gives start 0, before 1, count 0. Any reply target is dropped and the box goes
                // back to a public comment, with the send button still shown.
                if (s.length() == 0 && count < before && start == 0) {
                    initEditText();
                    admireandcomment_relyt.setVisibility(View.GONE);
                    send_tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The send button is enabled for 1 to 1999 characters. The send click
                    // separately rejects anything over 200 characters with a toast.
                    if (s.length() > 0 && s.length() < 2000) {//输入少于2000个字，发送按键可用
                        send_tv.setEnabled(true);
                    } else {
                        send_tv.setEnabled(false);
                    }
                    admireandcomment_relyt.setVisibility(View.GONE);
                    send_tv.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the box to a public comment on this feed. It changes commentModel in place, so after
     * a reply tap it turns that reply model back into a public one.
     */
    private void initEditText() {
        circle_et.setHint("我要说两句...");
        commentModel.commentType = CommentCallbackModel.Type.PUBLIC;
        commentModel.feed_id = feed_id;
    }

    /**
     * Fills the header from circleList. A missing feed_detail is replaced by an empty instance, so
     * the null checks below hide those parts. The user object and feed type are read directly.
     */
    private void initHeadDatas() {
        CircleDetailResult.Feed_detail feed_detail;
        if (circleList.getFeed_detail() != null) {
            feed_detail = circleList.getFeed_detail();
        } else {
            feed_detail = circleList.new Feed_detail();
        }
        if (feed_detail.getAdmire_list() != null) {
            tv_praise_header.setText("赞 (" + feed_detail.getAdmire_list().size() + ")");
        }
        // On the first call the list is still empty, because comments are only requested after
        // this method returns, so the header reads "评论 (0)" until the first page lands.
        if (mEntites != null) {
            tv_comment_header.setText("评论 (" + mEntites.size() + ")");
        }
        if (feed_detail.getAdmire_list() != null && feed_detail.getAdmire_list().size() > 0) {
            praiseListView.setDatas(feed_detail.getAdmire_list());
        } else {
            praiseListView.setVisibility(View.GONE);
        }
        String auth = circleList.getUser().getIs_auth();
        String identity = circleList.getUser().getIdentity();
        mUid = circleList.getUser().getUid();
        // Only is_auth "1" shows the badge. The identity is then shown in brackets; for example,
        // identity "X" is shown as "[X]".
        if (auth != null && auth.equals("1")) {
            auth_iv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(identity)) {
                identity_tv.setVisibility(View.VISIBLE);
                identity_tv.setText("[" + identity + "]");
            } else {
                identity_tv.setVisibility(View.GONE);
            }
        } else {
            auth_iv.setVisibility(View.GONE);
            identity_tv.setVisibility(View.GONE);
        }
        // Feed type "1" shows the image grid and hides the link card, and type "2" does the
        // reverse. For any other type both views keep their layout visibility.
        if (circleList.getFeed_type().equals("1")) {//图片
            multiImageViewDetail.setVisibility(View.VISIBLE);
            url_lyt.setVisibility(View.GONE);
            if (feed_detail.getPic_list() != null && feed_detail.getPic_list().size() > 0) {
                multiImageViewDetail.setList(feed_detail.getPic_list());
            } else {
                multiImageViewDetail.setVisibility(View.GONE);
            }
        } else if (circleList.getFeed_type().equals("2")) {//分享
            multiImageViewDetail.setVisibility(View.GONE);
            url_lyt.setVisibility(View.VISIBLE);
            url_title_tv.setText(circleList.getShare_info().getTitle());
            String shareImg_url = circleList.getShare_info().getImg();
            if (TextUtils.isEmpty(shareImg_url)) {
                // A share without an image falls back to a fixed logo so the link card still shows
                // a picture.
                shareImg_url = "http://assets.example/ui/img/icon/icon_logo.png";
            }
            FrescoManager.setImageUri(mUrlFrescoView, shareImg_url);
            // The link is captured as final for the listener and opened through the app router
            // when the card is tapped.
            final String url = circleList.getShare_info().getLink_url();
            url_lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BdttRouter.bdttRouter(mContext, url, null);
                }
            });
        }

        if (circleList.getUser().getAvatar() != null) {
            FrescoManager.setImageUriWithWebpSet(mAvatarFrescoView, circleList.getUser().getAvatar());
        }
        if (circleList.getUser().getUser_name() != null) {
            name_tv.setText(circleList.getUser().getUser_name());
        }
        if (feed_detail.getPublish_time() != null) {
            send_time_tv.setText(feed_detail.getPublish_time());
        }

        if (feed_detail.getContent() != null && !TextUtils.isEmpty(feed_detail.getContent())) {
            content_lyt.setVisibility(View.VISIBLE);
            content_tv.setContentText(feed_detail.getContent(), null);
            // Topics tapped inside the post text open the topic screen with that topic.
            content_tv.setOnItemClickListener(new ClickTextView.OnItemClickListener() {
                @Override
                public void onClick(String topic) {
                    CircleTopicActivity.launch(mContext, topic, 0);
                }
            });
        } else {
            content_lyt.setVisibility(View.GONE);
            content_tv.setVisibility(View.GONE);
        }

        if (feed_detail.getIs_admire() != null) {
            // Only is_admire "1" marks the like button checked; a null value counts as not liked.
            admire_iv.setChecked(feed_detail.getIs_admire().equals("1"));
        } else {
            admire_iv.setChecked(false);
        }
        // Tapping an image also closes the keyboard and resets an empty comment box, the same way
        // a list touch does.
        multiImageViewDetail.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                KeyBoardUtil.closeKeybord(circle_et, mContext);
                if (TextUtils.isEmpty(circle_et.getText().toString())) {
                    initEditText();
                    admireandcomment_relyt.setVisibility(View.VISIBLE);
                    send_tv.setVisibility(View.GONE);
                }
            }
        });
        admire_iv.setOnClickListener(this);

        List<String> tags = feed_detail.getTag_list();
        if (tags != null && tags.size() > 0) {
            tag_view.setVisibility(View.VISIBLE);
            // Each tag is inflated from its own layout without a parent, and its text is set to
            // the tag string.
            tag_view.setAdapter(new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.tagview, null);
                    TextView tv_select_tag = (TextView) view.findViewById(R.id.tag_btn);
                    tv_select_tag.setText(s);
                    return view;
                }
            });
        } else {
            tag_view.setVisibility(View.GONE);
        }
    }

    private void initDatas() {
        presenter.getCircleDetail(feed_id);
    }

    @Override
    public void update2getCircleDetail(CircleDetailResult circleIndexResult) {
        // The header is filled before the overlay is hidden, and then the first comment page is
        // requested with the cursor still at "0".
        this.circleList = circleIndexResult;
        initHeadDatas();
        loadingPage.setVisibility(View.GONE);
        presenter.getCommentsData(feed_id, page);
    }

    @Override
    public void update2CircleDetailDetele(String code) {
        loadingPage.setVisibility(View.GONE);
        // Only code "10003" is treated as a deleted post: the deleted layout is shown, the list
        // and more button are hidden, and input is disabled. Any other code only hides the loading
        // overlay.
        if (code.equals("10003")) {
            layout_cicle_deteled.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
            circle_et.setEnabled(false);
        }
    }

    @Override
    public void update2getCommentsData(CircleDetailCommentResult circleCommentResult) {
        // The page cursor comes from the server's reply, not from a local counter. A returned page
        // of "1" clears the list before appending, so reloading after a new comment does not
        // duplicate rows. A missing comments list counts as an empty page. An empty page
        // ends load-more.
        this.page = circleCommentResult.getPage();
        if (page.equals("1")) {
            mEntites.clear();
        }
        if (circleCommentResult.getComments() != null && circleCommentResult.getComments().size() > 0) {
            mEntites.addAll(circleCommentResult.getComments());
        }
        // A non-empty page keeps load-more active. An empty or missing page calls loadMoreEnd, so
        // the adapter stops asking for more.
        if (circleCommentResult.getComments() != null && circleCommentResult.getComments().size() > 0) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
        mAdapter.notifyDataSetChanged();
        tv_comment_header.setText("评论 (" + mEntites.size() + ")");
    }

    @Override
    public void update2addAdmire() {
        CircleList circleList_temp = new CircleList();
        CircleList.Admirebean admirebean = circleList_temp.new Admirebean();
        admirebean.setUid(DBManager.getInstance().getUserId());
        admirebean.setName(DBManager.getInstance().getUserNickName());
        if (circleList.getFeed_detail().getAdmire_list() == null) {
            circleList.getFeed_detail().setAdmire_list(new ArrayList<CircleList.Admirebean>());
        }
        circleList.getFeed_detail().getAdmire_list().add(admirebean);
        circleList.getFeed_detail().setIs_admire("1");

        if (circleList.getFeed_detail().getAdmire_list() != null && circleList.getFeed_detail().getAdmire_list().size() > 0) {
            praiseListView.setVisibility(View.VISIBLE);
            praiseListView.setDatas(circleList.getFeed_detail().getAdmire_list());
        } else {
            praiseListView.setVisibility(View.GONE);
        }
        tv_praise_header.setText("赞 (" + circleList.getFeed_detail().getAdmire_list().size() + ")");
        EventBus.getDefault().post(new MessageEvent.CirlceAdmireMessage(mposition, feed_id));
    }

    @Override
    public void update2deleteAdmire() {
        // Removes every admire entry whose uid matches the current user. The loop walks a copy, so
        // list.remove does not disturb the iteration; entries with an empty uid are skipped.
        String useId = DBManager.getInstance().getUserId();
        List<CircleList.Admirebean> list = circleList.getFeed_detail().getAdmire_list();
        List<CircleList.Admirebean> listtemp = new ArrayList<>();
        for (CircleList.Admirebean admirebean : list) {
            listtemp.add(admirebean);
        }
        for (CircleList.Admirebean admirebean : listtemp) {
            String list_useId = admirebean.getUid();
            if (!TextUtils.isEmpty(list_useId)) {
                if (useId.equals(list_useId)) {
                    list.remove(admirebean);
                }
            }
        }
        // The post is marked not liked, and the praise list is hidden if no likes remain.
        circleList.getFeed_detail().setIs_admire("0");
        if (circleList.getFeed_detail().getAdmire_list() != null && circleList.getFeed_detail().getAdmire_list().size() > 0) {
            praiseListView.setVisibility(View.VISIBLE);
            praiseListView.setDatas(circleList.getFeed_detail().getAdmire_list());
        } else {
            praiseListView.setVisibility(View.GONE);
        }
        tv_praise_header.setText("赞 (" + circleList.getFeed_detail().getAdmire_list().size() + ")");
        // Carries the same position and feed id as the like message, so the opening screen can
        // reverse that row's like.
        EventBus.getDefault().post(new MessageEvent.CirlceDeleteAdmireMessage(mposition, feed_id));
    }

    @Override
    public void update2deleteCircle(String mPosition, String feed_id) {
        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new MessageEvent.CirlceDeleteCircleMessage(mposition, feed_id));
        onBackPressed();
    }

    @Override
    public void update2deleteComment(String mPosition, String comment_id) {
        for (int i = 0; i < mEntites.size(); i++) {
            String list_comment_id = mEntites.get(i).getComment_id();
            if (!TextUtils.isEmpty(list_comment_id)) {
                if (comment_id.equals(list_comment_id)) {
                    mEntites.remove(i);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        tv_comment_header.setText("评论 (" + mEntites.size() + ")");
    }

    @Override
    public void update2addComment(CommentCallbackModel commentModel, CircleDetailCommentResult circleCommentResult) {
        // The box is cleared first. If the reply holds comments, the cursor goes back to "0" and
        // the list reloads; the server's reply of page "1" then clears the old rows. The count set
        // below is taken before that reload and is set again when the page arrives.
        circle_et.setText("");
        if (circleCommentResult.getComments() != null && circleCommentResult.getComments().size() > 0) {
            page = "0";
            presenter.getCommentsData(feed_id, page);
        }
        tv_comment_header.setText("评论 (" + mEntites.size() + ")");
        KeyBoardUtil.closeKeybord(circle_et, mContext);
        // This reset acts on the model passed back by the presenter, then the hint and the
        // like/comment row are restored.
        commentModel.commentType = CommentCallbackModel.Type.PUBLIC;
        commentModel.feed_id = feed_id;
        circle_et.setHint("我要说两句...");
        admireandcomment_relyt.setVisibility(View.VISIBLE);
        send_tv.setVisibility(View.GONE);
    }

    @Override
    public void back(TextView txtView) {
        if (TextUtils.isEmpty(circle_et.getText().toString())) {
            initEditText();
            admireandcomment_relyt.setVisibility(View.VISIBLE);
            send_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                pressBack();
                break;
            case R.id.iv_more:
                // The author of the post gets the delete menu and anyone else gets the feedback
                // menu. Only the first item acts, and only after a fast-click check and login:
                // delete goes through the presenter, while report opens FeedBackActivity with a
                // title and the feed id.
                if (circleList != null) {
                    String showArray_delete[] = mContext.getResources().getStringArray(R.array.delete);
                    String showArray_feedback[] = mContext.getResources().getStringArray(R.array.feedback);
                    // Compares the stored user id with the post author's uid to choose between the
                    // delete menu and the report menu.
                    final boolean isDelete = DBManager.getInstance().getUserId().equals(circleList.getUser().getUid());
                    AlertDialog mSelectDialog = new AlertDialog.Builder(mContext).setItems(isDelete ? showArray_delete : showArray_feedback, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    if (Utils.isNotFastClick()) {
                                        if (Utils.isLogin()) {
                                            if (isDelete) {//删除动态
                                                presenter.deleteCircle(feed_id, mposition);
                                            } else {//举报
                                                Intent intent = new Intent(mContext, FeedBackActivity.class);
                                                intent.putExtra("feedback_title", "举报");
                                                intent.putExtra("feed_id", feed_id);
                                                mContext.startActivity(intent);
                                            }
                                        } else {
                                            Utils.startLogin(mContext);
                                        }
                                    }
                                    break;
                            }
                        }
                    }).create();
                    mSelectDialog.setCanceledOnTouchOutside(true);
                    mSelectDialog.show();
                }
                break;
            case R.id.admire_iv:
                // The like button is flipped and disabled at once, before the request. The button
                // itself is passed to the presenter together with the feed id.
                if (Utils.isNotFastClick1()) {
                    if (!Utils.isLogin()) {
                        Utils.startLogin(mContext);
                        return;
                    }
                    if (admire_iv.isChecked()) {
                        admire_iv.setChecked(false);
                        admire_iv.setEnabled(false);
                        presenter.deleteAdmire(feed_id, admire_iv);
                    } else {
                        admire_iv.setChecked(true);
                        admire_iv.setEnabled(false);
                        presenter.addAdmire(feed_id, admire_iv);
                    }
                }
                break;
            case R.id.send_tv:
                // Sending needs a login, non-empty text and at most 200 characters. For example,
                // 201 characters show the length toast and nothing is sent.
                if (!Utils.isLogin()) {
                    Utils.startLogin(mContext);
                    return;
                }
                if (presenter != null) {
                    String content = circle_et.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    } else if (content.length() > 200) {
                        Toast.makeText(mContext, "评论内容不能超过200字...", Toast.LENGTH_SHORT).show();
                    } else {
                        presenter.addComment(content, commentModel);
                    }
                }
                break;
            case R.id.img_avatar_iv:
                // Opens the author's homepage using mUid, which is set when the header is filled.
                PersonalHomepageActivity.launcher(this, mUid);
                break;
            case R.id.share_lyt:
                // Sharing needs the loaded detail and a non-empty forward link. initShareData
                // shows the error toast itself when the link is empty.
                if (circleList != null) {
                    initShareData();
                    if (!TextUtils.isEmpty(shareTargetLink)) {
                        SharePopWindow.showShare(this, shareTitle, shareDesc, sharePicUrl, shareTargetLink, false);
                    }
                }
                break;
        }
    }

    /**
     * Binds each Commentbean into a single comment row layout, using the custom view holder.
     */
    public class MultipleItemQuickAdapter extends BaseQuickAdapter<CircleDetailCommentResult.Commentbean, MultipleItemViewHolder> {
        public MultipleItemQuickAdapter(List data) {
            super(R.layout.item_circledetail_comment, data);
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(final MultipleItemViewHolder viewHolder, final CircleDetailCommentResult.Commentbean item) {
            // The row position is captured when the row is bound and passed later to the delete
            // request.
            final String mPosition = String.valueOf(viewHolder.getAdapterPosition());
            viewHolder.setText(R.id.name_tv, item.getUser_name());
            // A reply whose relationship has a uid is shown with a prefix, for example "回复 name:
            // content".
            if (item.getRelationship() != null && !TextUtils.isEmpty(item.getRelationship().getUid())) {
                viewHolder.setText(R.id.content_tv, "回复 " + item.getRelationship().getUser_name() + ": " + item.getContent());
            } else {
                viewHolder.setText(R.id.content_tv, item.getContent());
            }
            String auth = item.getIs_auth();
            String identity = item.getIdentity();
            if (auth != null && auth.equals("1")) {
                viewHolder.setVisible(R.id.auth_iv, true);
                if (!TextUtils.isEmpty(identity)) {
                    viewHolder.setVisible(R.id.identity_tv, true);
                    viewHolder.setText(R.id.identity_tv, "[" + identity + "]");
                } else {
                    viewHolder.setVisible(R.id.identity_tv, false);
                }
            } else {
                viewHolder.setVisible(R.id.auth_iv, false);
                viewHolder.setVisible(R.id.identity_tv, false);
            }

            viewHolder.getView(R.id.img_avatar_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalHomepageActivity.launcher(mContext, item.getUid());
                }
            });

            viewHolder.setText(R.id.time_tv, item.getPublish_time());
            FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar_iv), item.getAvatar());
            // Tapping a row is debounced and needs a login. On the user's own comment it opens a
            // copy/delete dialog; on another user's comment it switches the box to a reply to that
            // user.
            viewHolder.getView(R.id.comment_lyt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotFastClick1()) {
                        if (!Utils.isLogin()) {
                            Utils.startLogin(mContext);
                            return;
                        }
                    } else {
                        return;
                    }
                    if (DBManager.getInstance().getUserId().equals(item.getUid())) {
                        AlertDialog mSelectDialog = new AlertDialog.Builder(mContext).setItems(R.array.copyanddelete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0://复制评论
                                        // Copies the comment text through the text-based clipboard
                                        // service.
                                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                                        clipboard.setText(item.getContent());
                                        break;
                                    case 1://删除评论
                                        presenter.deleteComment(mPosition, feed_id, item.getComment_id());
                                        break;
                                }
                            }
                        }).create();
                        mSelectDialog.setCanceledOnTouchOutside(true);
                        mSelectDialog.show();
                    } else if (presenter != null) {
                        // A fresh reply model carries the target user's uid and name, so the
                        // public commentModel is replaced rather than changed.
                        CommentCallbackModel model = new CommentCallbackModel();
                        model.feed_id = feed_id;
                        model.commentType = CommentCallbackModel.Type.REPLY;
                        model.uid = item.getUid();
                        model.user_name = item.getUser_name();
                        updateEditTextBodyVisible(model);
                    }
                }
            });
        }
    }

    /**
     * Loading and error callbacks do nothing here; the loading overlay is driven by the detail
     * callbacks instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {
    }

    /**
     * Makes the given model the target of the next send, opens the keyboard, clears the text and
     * sets the hint. For example, a REPLY to "name" shows the hint "回复 name".
     */
    private void updateEditTextBodyVisible(CommentCallbackModel model) {
        this.commentModel = model;
        KeyBoardUtil.openKeybord(circle_et, mContext);
        circle_et.setText("");
        circle_et.requestFocus();
        if (model.commentType == CommentCallbackModel.Type.PUBLIC) {
            circle_et.setHint("我要说两句...");
        } else if (model.commentType == CommentCallbackModel.Type.REPLY) {
            circle_et.setHint("回复 " + model.user_name);
        }
    }

    private void initShareData() {
        if (circleList != null) {
            // The forward link is trimmed, so a link of only spaces counts as empty and triggers
            // the error toast.
            shareTargetLink = circleList.getForward_info().getForward_url().trim();
            shareDesc = circleList.getForward_info().getForward_desc();
            sharePicUrl = circleList.getForward_info().getForward_img();
            shareTitle = circleList.getForward_info().getForward_title();

            if (TextUtils.isEmpty(shareTargetLink)) {
                Toast.makeText(mContext, "分享内容获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(sharePicUrl)) {
                // A missing share picture falls back to the fixed logo, while title and
                // description are passed on as they are.
                sharePicUrl = "http://assets.example/ui/img/icon/icon_logo.png";
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaches this view from the presenter when the screen is destroyed.
            presenter.detachView();
        }
    }
}
