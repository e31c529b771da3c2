/*
 * Shows one public account's page: a list header with avatar, name and description, a date-grouped
 * list of its news, a subscribe toggle and an optional publish entry. onCreate builds the views,
 * wires the listeners, reads mp_id and starts an auto refresh that runs requestData(type). That
 * method flattens each response into mEntites, inserting a synthetic item_type 8 date row before
 * each new date group. The toggle's selected state mirrors the server's attention value, and
 * requestAddAttention reads it to choose between subscribing and cancelling. onResume also sends a
 * size-1 request that updates only the toggle.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.PublicDetailResult;
import com.mivonor.BendiToutiao.model.entity.PublicTime;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.rebuild.adapter.XCommonAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.CommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:公众号详情页
 */
public class PublicDetailActivity extends BaseSwipeBackActivity {
    /**
     * Request code for the login started from the publish section; onActivityResult handles it by
     * opening ToPublishActivity.
     */
    private static final int LOGIN_REQUEST_CODE = 1000;
    private PullableListView mPullableListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Page size sent as "size". requestData(type) sets it to 30 on every call, which overrides the
     * 1 written by the two-argument overload on resume.
     */
    private int mSize;
    private XCommonAdapter<NewsList> mXCommonAdapter;
    private String mp_id;
    private String mp_name;
    /**
     * Rows backing the adapter. Index i here is list position i + 1, because the list header takes
     * position 0.
     */
    protected List<NewsList> mEntites = new ArrayList<>();
    private FrescoView mHeaderFrescoView;
    private TextView desc,tv_mp_name;
    private LinearLayout layout_to_publish_section;
    private String order_type;
    private TextView tv_empty;
    /**
     * The "page" value from the last successful response, sent back as "page" on the next load
     * more.
     */
    private Integer lastId;
    private Button tv_focus;
    /**
     * Read from the launch intent with default 0. A value of 1 shows the publish section and
     * selects the statistics page ids.
     */
    private Integer isDisclose;
    private int screenWidth;
    /**
     * Date of the last group added to the list, kept across responses so a group split over two
     * pages gets one date row.
     */
    String lastGroupDate = "";
    public static Boolean isfocus = false;
    private Dialog mConfirmDialog;

    /**
     * Only this launcher passes isDisclose. The other two leave it unset, so those pages open with
     * 0 and the publish section hidden.
     */
    public static void launch(Context context, String mp_id, int disclose) {
        if (context != null) {
            Intent intent = new Intent(context, PublicDetailActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("mp_id", mp_id);
            intent.putExtra("isDisclose", disclose);
            context.startActivity(intent);
        }
    }

    /**
     * Puts position and attention extras in the intent. Those extras are not read anywhere in this
     * class.
     */
    public static void launcher(Context context, String mp_id, int pos,int attention) {
        if (context != null) {
            Intent intent = new Intent(context, PublicDetailActivity.class);
            intent.putExtra("mp_id", mp_id);
            intent.putExtra("position", pos);
            intent.putExtra("attention", attention);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The caller is always an Activity here, so no new-task flag is added, and the result returns
     * to the caller's onActivityResult.
     */
    public static void launcherForResult(Activity activity, String mp_id, int pos, int attention, int request) {
        if (activity != null) {
            Intent intent = new Intent(activity, PublicDetailActivity.class);
            intent.putExtra("mp_id", mp_id);
            intent.putExtra("position", pos);
            intent.putExtra("attention", attention);
            activity.startActivityForResult(intent, request);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_detail);
        WindowManager wm = this.getWindowManager();
        // Screen width in pixels, passed to every row binding in convert.
        screenWidth = wm.getDefaultDisplay().getWidth();
        isDisclose = getIntent().getIntExtra("isDisclose",0);
        initView();
        setDivider();
        setListener();
        // Must be set before autoRefreshing on the next line, since that starts the refresh that
        // puts mp_id into the request.
        mp_id = getIntent().getStringExtra("mp_id");
        // Triggers the refresh listener's onRefresh, and so requestData(REFRESH), for the first
        // page.
        mPullToRefreshLayout.autoRefreshing();
    }

    private void initView() {
        mPullableListView = (PullableListView) this.findViewById(R.id.base_listview);
        mPullToRefreshLayout = (PullToRefreshLayout)this.findViewById(R.id.pull_refresh_view);
        // The header is inflated with no parent and added to the list. Its child views are
        // therefore looked up on view, while the other views are found on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_public_detail_header, null);
        mPullableListView.addHeaderView(view);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_focus = (Button)findViewById(R.id.tv_focus);
        tv_mp_name = (TextView)view.findViewById(R.id.tv_mp_name);
        desc = (TextView)view.findViewById(R.id.desc);
        mHeaderFrescoView = (FrescoView)view.findViewById(R.id.img_avatar);
        tv_empty = (TextView)findViewById(R.id.empty_view);
        layout_to_publish_section = (LinearLayout)findViewById(R.id.layout_to_publish_section);
        layout_to_publish_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("ac", "tj00019");
                map.put("f", "4");
                map.put("pvid", mPvId);
                map.put("pid", DBManager.getInstance().getMP_ID());
                StatisticsUtils.sendStatisticsData(map);
                // The statistics event above is sent before this check, so taps by logged-out
                // users are counted too. Those users go to login, and the publish screen opens
                // after a RESULT_OK.
                if (DBManager.getInstance().isLogin()) {
                    Intent intent = new Intent(PublicDetailActivity.this, ToPublishActivity.class);
                    intent.putExtra("fromPage", "PublicDetailActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }else {
                    LoginActivity.launchForResult(PublicDetailActivity.this,LOGIN_REQUEST_CODE);
                }
            }
        });
        if (isDisclose == 1) {
            layout_to_publish_section.setVisibility(View.VISIBLE);
        }else {
            layout_to_publish_section.setVisibility(View.GONE);
        }
        // The adapter is created only once. Each row's binding is delegated to ViewUtils with the
        // screen width, and a binding exception is printed rather than thrown, which leaves that
        // row as the holder already had it.
        if (mXCommonAdapter == null) {
            mXCommonAdapter = new XCommonAdapter<NewsList>(PublicDetailActivity.this, mEntites, Constants.LIST_VIEW_LAYOUT_ITEM_IDS_PUBLIC) {
                @Override
                public void convert(NewsList entitie, CommonViewHolder holder) {
                    try {
                        ViewUtils.bindDataToMultiItemsForPublicLocalNews(PublicDetailActivity.this, entitie, holder, screenWidth);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
        }
        mPullableListView.setAdapter(mXCommonAdapter);
        ImageView back = (ImageView)this.findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
    }

    private void setDivider() {
        if (Build.VERSION.SDK_INT >= 11) {
            // Four times the default scroll friction slows flings. The version check guards
            // setFriction, which needs API 11.
            mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 4.0f);
        }
        mPullableListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
        mPullableListView.setDividerHeight(DensityUtil.dp2px(PublicDetailActivity.this, 1.0f));
        mPullableListView.setHeaderDividersEnabled(true);
        // Pulling down on the list is turned off. Refreshes come from autoRefreshing and onResume
        // instead.
        mPullableListView.enablePullDown(false);
    }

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
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so it is skipped and the rest are shifted by one
                // into mEntites.
                if (position > 0) {
                    Integer itemType = mEntites.get(position - 1).getItem_type();
                    if (itemType !=8) {//过滤掉时间条
                        NewsList entity = mEntites.get(position - 1);
                        String news_id = entity.getNewsId();
                        if (StringUtils.isNotEmpty(news_id)) {
                            ArticleDetailsActivity.launch(PublicDetailActivity.this, news_id, ArticleDetailsActivity.NEWS_TYPE_NORMAL);
                        }
                    }
                }
            }
        });

        tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to login with PUBLIC_LOGIN_REQUEST_CODE, and no
                // statistics event is sent.
                if (!DBManager.getInstance().isLogin()) {
                    login();
                } else {
                    // 针对取消关注的弹框提醒
                    if (tv_focus.isSelected()) {
                        not_foucus_Sure();
                    } else {
                        requestAddAttention();
                    }
                    // Sent in both branches, so a tap that opens the cancel dialog is counted even
                    // if the user then dismisses it.
                    Map<String, String> map = new HashMap<>();
                    map.put("ac", "tj00013");
                    map.put("f", "2");
                    map.put("pid", mp_id);
                    map.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(map);
                }
            }
        });
    }

    /**
     * Called only from onResume. With REFRESH it asks for one item and uses the response just to
     * set the toggle's visibility and selected state. It leaves mEntites unchanged and does not
     * read the isfocus parameter.
     */
    private void requestData(final PullToRefreshType type,Boolean isfocus){
        if (type == PullToRefreshType.REFRESH) {
            mSize = 1;
        }
        ArrayMap<String,String> request_params = new ArrayMap<String, String>();
        request_params.put("action","new");
        request_params.put("user_id",DBManager.getInstance().getUserId());
        request_params.put("uid",DBManager.getInstance().getUserId());
        request_params.put("mp_id",mp_id);
        request_params.put("size",String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/detail", request_params, this, new JsonCallback<PublicDetailResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                requestComplete(ResultStatus.FAIL, type, mPullToRefreshLayout);
            }

            @Override
            public void onResponse(PublicDetailResult publicDetailResult) {
                // The refresh or load indicator is finished before the body is checked, so a null
                // result still stops the spinner.
                requestComplete(ResultStatus.SUCCESS, type, mPullToRefreshLayout);
                if (publicDetailResult != null) {
                    tv_focus.setVisibility(View.VISIBLE);
                    if (publicDetailResult.getAttention() == 1) {
                        tv_focus.setSelected(true);
                    } else {
                        tv_focus.setSelected(false);
                    }
                    mXCommonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void requestData(final PullToRefreshType type){
        if (type == PullToRefreshType.REFRESH) {
            // Both branches use 30. Assigning the value on each call also undoes the size of 1
            // left behind by the onResume overload.
            mSize = 30;
        }else{
            mSize = 30;
        }
        ArrayMap<String,String> request_params = new ArrayMap<String, String>();
        request_params.put("action","new");
        request_params.put("user_id",DBManager.getInstance().getUserId());
        request_params.put("uid",DBManager.getInstance().getUserId());
        request_params.put("mp_id",mp_id);
        request_params.put("size",String.valueOf(mSize));
        // Only load more sends "page", using the value from the previous response. A refresh omits
        // it and gets the first page.
        if (type == PullToRefreshType.LOAD_MORE) {
            request_params.put("page",String.valueOf(lastId));
        }
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/detail", request_params, this, new JsonCallback<PublicDetailResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                requestComplete(ResultStatus.FAIL, type, mPullToRefreshLayout);
                // On failure the empty text is shown only when nothing is listed yet. Rows already
                // shown stay visible.
                if (mEntites.size() == 0) {
                    setEmptyText(R.string.text_no_data);
                }
            }

            @Override
            public void onResponse(PublicDetailResult publicDetailResult) {
                requestComplete(ResultStatus.SUCCESS, type, mPullToRefreshLayout);
                if (publicDetailResult != null) {
                    List<NewsList> newsListsTemp = new ArrayList<>();
                    String header_url = publicDetailResult.getHead_img_url();
                    String about = "";
                    // An about text that equals "NULL" in any letter case is shown as an empty
                    // description.
                    if ("NULL".equalsIgnoreCase(publicDetailResult.getPublic_about())) {
                        about = "";
                    } else {
                        about = publicDetailResult.getPublic_about();
                    }
                    String mtitle = publicDetailResult.getPublic_name();
                    desc.setText(about);
                    tv_mp_name.setText(mtitle);
                    List<PublicTime> publicTimeList = publicDetailResult.getTime();
                    // Stored on every successful response, including a refresh, so the next load
                    // more continues from whatever page was loaded last.
                    lastId = publicDetailResult.getPage();
                    // A missing or empty time list adds no rows. On a refresh this clears the
                    // list, and the empty text then appears.
                    if (!(publicTimeList == null || publicTimeList.size() ==0)) {
                        for (PublicTime pt : publicTimeList) {
                            String date = pt.getDate();
                            List<NewsList> newsLists = pt.getNews_list();
                            // lastGroupDate is a field and keeps the last date seen by any
                            // earlier response, so a date group that continues from the previous
                            // page gets no second date row.
                            if (!date.equals(lastGroupDate)) {
                                NewsList dateLine = new NewsList();
                                dateLine.setGroupFlag(true);
                                dateLine.setItem_type(8);
                                dateLine.setNewsDate(date);
                                newsListsTemp.add(dateLine);
                            }
                            // For example, with lastGroupDate "" and groups [A: n1, n2] and [B:
                            // n3], the rows are A-date, n1, n2, B-date, n3 and lastGroupDate
                            // becomes B. A next page that opens with group B adds no B-date row.
                            lastGroupDate = date;
                            newsListsTemp.addAll(newsLists);
                        }
                    }
                    tv_focus.setVisibility(View.VISIBLE);
                    if (publicDetailResult.getAttention() == 1) {
                        tv_focus.setSelected(true);
                    } else {
                        tv_focus.setSelected(false);
                    }
                    FrescoManager.setImageUriWithWebpSet(mHeaderFrescoView, header_url);
                    // A refresh replaces the rows and load more appends them. Either way the
                    // adapter is notified after the empty check below.
                    if (type == PullToRefreshType.REFRESH) {
                        mEntites.clear();
                        mEntites.addAll(newsListsTemp);
                    }else{
                        mEntites.addAll(newsListsTemp);
                    }
                    if (mEntites.size() == 0) {
                        setEmptyText(R.string.text_no_data);
                    } else {
                        setEmptyViewShow(false);
                    }
                    mXCommonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The button stays disabled until the request succeeds or fails, so repeated taps cannot send
     * overlapping requests.
     */
    private void requestAddAttention() {
        tv_focus.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        // Selected means subscribed. A selected button sends cancel_atten to attentionCancel, and
        // an unselected one sends attention to attentionDo.
        String op = tv_focus.isSelected() ? "cancel_atten" : "attention";
        String action = tv_focus.isSelected() ? "attentionCancel" : "attentionDo";
        request_params.put("action", op);
        request_params.put("mp_id", mp_id);
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/" + action, request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                tv_focus.setEnabled(true);
            }

            @Override
            public void onResponse(Object o) {
                tv_focus.setEnabled(true);
                // Flips the selected state only on success, so after a failure the button keeps
                // its old state. The matching add or remove event is posted, and a hot-page
                // refresh event follows in both cases.
                if (tv_focus.isSelected()) {
                    Toast.makeText(PublicDetailActivity.this, "取消订阅成功", Toast.LENGTH_SHORT).show();
                    tv_focus.setSelected(false);
                    EventBus.getDefault().post(new MessageNoDataEvent.RemovePublicAccount());
                } else {
                    Toast.makeText(PublicDetailActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
                    tv_focus.setSelected(true);
                    EventBus.getDefault().post(new MessageNoDataEvent.AddPublicAccount());
                }
                EventBus.getDefault().post(new MessageNoDataEvent.ToRefreshPublicHotPage());
            }
        });
    }

    /**
     * Does nothing when the empty view is missing from the layout. Otherwise it shows the view
     * before setting its text.
     */
    protected void setEmptyText(int resId) {
        if (tv_empty != null) {
            setEmptyViewShow(true);
            tv_empty.setText(resId);
        }
    }

    protected void setEmptyViewShow(boolean isShow) {
        if (tv_empty != null) {
            tv_empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses PUBLIC_LOGIN_REQUEST_CODE, which onActivityResult does not handle. After login,
     * onResume's request refreshes the subscribe state.
     */
    private void login() {
        LoginActivity.launchForResult(this, Constants.PUBLIC_LOGIN_REQUEST_CODE);
    }

    /**
     * Asks for confirmation before unsubscribing. Confirming calls requestAddAttention while the
     * button is still selected, so it cancels.
     */
    private void not_foucus_Sure() {
        mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, this, "您将取消关注此公众号", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfirmDialog.dismiss();
                requestAddAttention();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
        // The check prevents calling show on a dialog that is already showing.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isfocus = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chooses the statistics page id: 1 gives "433", 0 gives "411", and any other value gives
        // the class name. onPause records the same choice as LAST_PAGE_ID.
        if (isDisclose == 1) {
            StatisticsUtils.CURRENT_PAGE_ID = "433";
        } else if (isDisclose == 0) {
            StatisticsUtils.CURRENT_PAGE_ID = "411";
        } else {
            StatisticsUtils.CURRENT_PAGE_ID = "PublicDetailActivity";
        }
        Map<String, String> map = new HashMap<>();
        map.put("ac", "load");
        map.put("pid", mp_id);
        map.put("push", push);
        StatisticsUtils.sendStatisticsData(map);
        // Runs on every resume, the first one included, so the toggle reflects the server's
        // attention value after the user returns from login or another screen.
        requestData(PullToRefreshType.REFRESH, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isDisclose == 1) {
            StatisticsUtils.LAST_PAGE_ID = "433";
        } else if (isDisclose == 0) {
            StatisticsUtils.LAST_PAGE_ID = "411";
        } else {
            StatisticsUtils.LAST_PAGE_ID = "PublicDetailActivity";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only LOGIN_REQUEST_CODE is handled here. A login started from the subscribe button
            // with PUBLIC_LOGIN_REQUEST_CODE passes through to super only.
            switch (requestCode) {
                case LOGIN_REQUEST_CODE:{
                    // Opens the publish screen after a successful login from the publish section.
                    // Unlike the direct path, it adds no fromPage extra and no transition
                    // animation.
                    startActivity(new Intent(PublicDetailActivity.this,ToPublishActivity.class));
                }
            }
        }
    }
}
