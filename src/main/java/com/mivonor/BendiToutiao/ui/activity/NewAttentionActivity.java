/*
 * Shows public-account categories in one list and the accounts of the chosen category in a
 * pull-to-refresh list, where each account can be followed. requestFirstLineData fills both lists
 * once on create and stores the default category, the page and the tags, and tapping a category or
 * pulling the list calls requestData, which replaces or appends rows in mAccountLists. A follow
 * tap opens login when no user is signed in; otherwise it goes through requestAddAttention, whose
 * success callback writes the new follow flag into the row. EventBus messages set the flag on the
 * row last opened, or start a refresh after a login.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.model.entity.PublicListWithTagResult;
import com.mivonor.BendiToutiao.model.entity.PublicNoModel;
import com.mivonor.BendiToutiao.model.entity.Tag;
import com.mivonor.BendiToutiao.model.entity.TagMapsResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注--新的分类
 */
public class NewAttentionActivity extends BaseSwipeBackActivity {

    protected PullableListView mPullableListView;
    private TextView tv_empty;
    protected PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Binds Tag rows to the category list; it keeps its own selected index to pick each row's
     * background.
     */
    private CommonAdapter<Tag> mCategoryAdapter;
    /**
     * Binds account rows to the pull-to-refresh list, backed by mAccountLists.
     */
    private CommonAdapter<PublicNoModel> mAcountdapter;
    /**
     * Rows shown in the account list. requestFirstLineData swaps in the list object from the
     * server, and requestData then clears and fills that same object.
     */
    private List<PublicNoModel> mAccountLists = new ArrayList<>();
    /**
     * Holds only the last page returned by requestData, before it is merged into mAccountLists.
     */
    private List<PublicNoModel> mLists = new ArrayList<>();
    private List<Tag> mCategoryLists = new ArrayList<>();
    private ListView mListView_category;
    private Integer mSize;
    /**
     * Page value from the latest response of either request, sent back as "page" on load-more. It
     * stays null until a response arrives.
     */
    private Integer mIndex;
    /**
     * Tag id sent as "tag_id": first the server's default tag, then whichever category was tapped
     * last.
     */
    private String category_id;
    /**
     * Row index of the last tapped account, used by the follow and unfollow event handlers to find
     * the row to update.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_attention);
        initView();
        // The adapters are built after this call returns; the request's callback uses them only
        // when the response arrives, so they exist by then.
        requestFirstLineData();
        mCategoryAdapter = new CommonAdapter<Tag>(mContext, mCategoryLists, R.layout.item_attention_category) {
            // Index of the highlighted category, starting on the first row. A tap changes it, but
            // the backgrounds are only redrawn when a refresh response calls notifyDataSetChanged.
            private int mCurrentPosition = 0;
            @Override
            public void convert(final Tag t, final CommonViewHolder viewHolder) {
                viewHolder.setText(R.id.tv_category_name, t.getName());
                View view = viewHolder.getView(R.id.tag_section);
                int position = viewHolder.getPosition();
                // The selected row gets a white background and every other row light gray, so
                // recycled views never keep a stale highlight.
                if (mCurrentPosition == position) {
                    view.setBackgroundResource(R.color.white);
                } else {
                    view.setBackgroundResource(R.color.bg_light_gray);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag id is set before requestData runs, because requestData reads
                        // category_id when it builds its parameters.
                        category_id = t.getId();
                        requestData(PullToRefreshType.REFRESH);
                        int position = viewHolder.getPosition();
                        mCurrentPosition = position;
                    }
                });
            }
        };
        mListView_category.setAdapter(mCategoryAdapter);
        mAcountdapter = new CommonAdapter<PublicNoModel>(mContext, mAccountLists, R.layout.item_attention_account) {
            @Override
            public void convert(PublicNoModel t, CommonViewHolder viewHolder) {
                // The position is captured at bind time; the follow callback looks the row up by
                // its model instead, since the list may have changed by then.
                int position = viewHolder.getPosition();
                viewHolder.setText(R.id.public_name, t.getPublic_name());
                viewHolder.setText(R.id.public_about, t.getPublic_about());
                FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.head_img_url), t.getHead_img_url());
                View btn_attention = viewHolder.getView(R.id.btn_attention);
                // A value of 1 means followed, and that shows the button in its selected state.
                // Any other value clears it, so a recycled row never keeps the previous row's
                // state.
                if (t.getAttention() == 1) {
                    btn_attention.setSelected(true);
                } else {
                    btn_attention.setSelected(false);
                }
                final String mp_id = String.valueOf(t.getId());
                final View attention = viewHolder.getView(R.id.btn_attention);
                attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who is not signed in is sent to login for a result, and no
                        // request is sent.
                        if (!DBManager.getInstance().isLogin()) {
                            login();
                        } else {
                            // The current flag is passed as text, e.g. 0 becomes "0", which asks
                            // requestAddAttention to follow.
                            requestAddAttention(attention,String.valueOf(t.getAttention()), mp_id, new IRequestCallback() {
                                @Override
                                public void onSucess(String count) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("ac", "tj00012"); //统计码
                                    map.put("f", "5"); //关注的位置
                                    map.put("pid", mp_id); //公众号的id
                                    map.put("pvid", mPvId); //PVID
                                    StatisticsUtils.sendStatisticsData(map);

                                    // The flag is only written when the model is still in the
                                    // list. After a refresh has replaced the rows, index is -1 and
                                    // only the adapter is notified.
                                    int index = mAccountLists.indexOf(t);
                                    if (index >= 0) {
                                        PublicNoModel tempP = mAccountLists.get(index);
                                        // The callback passes "1" after a follow, so the row's
                                        // flag becomes 1 and the next bind shows the button as
                                        // selected.
                                        tempP.setAttention(Integer.parseInt(count));
                                        mAccountLists.remove(index);
                                        mAccountLists.add(index, tempP);
                                    }
                                    mAcountdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }
        };
        mPullableListView.setAdapter(mAcountdapter);
        // This listener replaces the empty one installed by setListener, because initView ran
        // earlier in onCreate.
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                PublicNoModel pnm = mAccountLists.get(position);
                // The position and current flag are handed to the detail screen along with the
                // account id.
                PublicDetailActivity.launcher(mContext, String.valueOf(pnm.getId()), position, pnm.getAttention());
            }
        });
    }

    /**
     * Marks the last opened row as followed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MessageNoDataEvent.AddPublicAccount addPublicAccount){
        Logger.d("4.2eventbus", "AddPublicAccount_onReceiveMessage");
        // currentPosition may not index a row, for example after a refresh shrank the list. The
        // IndexOutOfBoundsException is caught and printed, and the adapter is still notified.
        try {
            PublicNoModel pm = mAccountLists.get(currentPosition);
            pm.setAttention(1);
            mAccountLists.remove(currentPosition);
            mAccountLists.add(currentPosition, pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAcountdapter.notifyDataSetChanged();
    }

    /**
     * Marks the last opened row as not followed, the same way the handler above marks it as
     * followed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MessageNoDataEvent.RemovePublicAccount removePublicAccount){
        Logger.d("4.2eventbus", "RemovePublicAccount_onReceiveMessage");
        try {
            PublicNoModel pm = mAccountLists.get(currentPosition);
            pm.setAttention(0);
            mAccountLists.remove(currentPosition);
            mAccountLists.add(currentPosition, pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAcountdapter.notifyDataSetChanged();
    }

    /**
     * After a login, asks the pull-to-refresh layout to start a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MessageNoDataEvent.UserLogin  userLogin){
        Logger.d("4.2eventbus", "UserLogin_onReceiveMessage");
        mPullToRefreshLayout.autoRefreshing();
    }

    /**
     * Fetches the accounts of category_id. REFRESH sends no page and replaces the rows; LOAD_MORE
     * sends page = mIndex and appends.
     */
    public void requestData(final PullToRefreshType type) {
        final ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("tag_id", category_id);
        // Both modes ask for 30 rows, but only load-more adds the page parameter.
        if (type == PullToRefreshType.REFRESH) {
            mSize = 30;
        }  else if (type == PullToRefreshType.LOAD_MORE) {
            mSize = 30;
            request_params.put("page", String.valueOf(mIndex));
        }
        request_params.put("size", String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/listInTag", request_params, this, new JsonCallback<PublicListWithTagResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // A failure ends the pull animation and leaves the rows as they were.
                requestComplete(ResultStatus.FAIL, type);
            }

            @Override
            public void onResponse(PublicListWithTagResult result) {
                // The pull animation is ended before the null check, so a null result still stops
                // the spinner.
                requestComplete(ResultStatus.SUCCESS, type, mPullToRefreshLayout);
                if (result != null) {
                    mLists = result.getMp_list();
                    // The next load-more sends the page value returned here.
                    mIndex = result.getPage();
                    if (type == PullToRefreshType.REFRESH) {
                        // This redraws the category backgrounds, so the new selection shows
                        // together with the new rows.
                        mCategoryAdapter.notifyDataSetChanged();
                        mAccountLists.clear();
                        if (mLists != null && mLists.size() > 0) {
                            mAccountLists.addAll(mLists);
                        }
                        mAcountdapter.replace(mAccountLists);
                        // A refresh jumps back to the top, so the new category starts at its first
                        // row.
                        mPullableListView.setSelection(0);
                    } else {
                        if (mLists != null && mLists.size() > 0) {
                            mAccountLists.addAll(mLists);
                        }
                        mAcountdapter.replace(mAccountLists);
                    }
                    // With no rows after merging, the "no data" text is shown; otherwise the empty
                    // view is hidden.
                    if (mAccountLists.size() == 0) {
                        setEmptyText(R.string.text_no_data);
                    } else {
                        setEmptyViewShow(false);
                    }
                }
            }
        });
    }

    private void initView() {
        // The views are looked up before setDivider and setListener, which both use them.
        mPullableListView = (PullableListView) findViewById(R.id.base_listview);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_view);
        tv_empty = (TextView) findViewById(R.id.empty_view);
        mListView_category = (ListView) findViewById(R.id.listview_category);
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        // The back arrow is shown and wired to the back handler.
        setClickBackButtonListener(R.id.iv_back);
        setDivider();
        setListener();
    }
    private void setDivider() {
        // 调节摩擦系数
        if (Build.VERSION.SDK_INT >= 11) {
            mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 6);
            mListView_category.setFriction(ViewConfiguration.getScrollFriction() * 10);
        }
        // 设置divider
        mListView_category.setDivider(getResources().getDrawable(R.color.line));
        mListView_category.setDividerHeight(DensityUtil.dp2px(mContext, 1));
        mPullableListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider_left));
        mPullableListView.setDividerHeight(DensityUtil.dp2px(mContext, 1));
    }

    private void setListener() {
        // A pull down reloads the current category, and a pull up loads its next page.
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
            }
        });
    }

    /**
     * Loads the tags, the first account list, the page and the default tag in one call, filtered
     * by the stored region. Failures are ignored, so both lists stay empty.
     */
    public void requestFirstLineData() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        String area_id = DBManager.getInstance().getRegionId();
        request_params.put("region_id", area_id);
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", "20");
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/list", request_params, this,new JsonCallback<TagMapsResult>(){
            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onResponse(TagMapsResult tagMapsResult) {
                if (tagMapsResult != null) {
                    // Both lists are replaced with the server's objects, so later changes to
                    // mAccountLists act on this list.
                    mCategoryLists = tagMapsResult.getTags();
                    mAccountLists = tagMapsResult.getMp_list();

                    mIndex = tagMapsResult.getPage();
                    category_id = tagMapsResult.getDefault_tag_id();

                    mCategoryAdapter.replace(mCategoryLists);
                    mAcountdapter.replace(mAccountLists);
                }
            }
        });
    }

    /**
     * Disables the button while a request runs. For an account already followed ("1"), it only
     * re-enables the button and sends nothing.
     */
    public void requestAddAttention(final View btn_attention, final String attentionId, final String mp_id, final IRequestCallback callback) {
        btn_attention.setEnabled(false);
        String action, url;
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        if ("1".equals(attentionId)) {
            btn_attention.setEnabled(true);
        } else {
            action = "attention";
            url = "attentionDo";
            request_params.put("action", action);
            request_params.put("mp_id", mp_id);
            request_params.put("user_id", DBManager.getInstance().getUserId());
            request_params.put("uid", DBManager.getInstance().getUserId());
            request_params.put("region_id", DBManager.getInstance().getRegionId());
            // Every path of this callback re-enables the button. On success it reports the new
            // flag to the callback and posts an event to refresh the hot public-account page.
            OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/" + url, request_params, null, new JsonCallback<Object>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    btn_attention.setEnabled(true);
                }

                @Override
                public void onResponse(Object o) {
                    btn_attention.setEnabled(true);
                    if ("1".equals(attentionId)) {
                        Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
                        if (callback != null)
                            callback.onSucess("0");
                    } else {
                        if (callback != null)
                            callback.onSucess("1");
                    }

                    EventBus.getDefault().post(new MessageNoDataEvent.ToRefreshPublicHotPage());
                }
            });
        }
    }


    /**
     * 请求完成
     */
    protected void requestComplete(ResultStatus status, PullToRefreshType type) {
        // A status with ordinal 0 is passed to the layout as 1, and any other status as 0.
        int result = 0;
        if (status.ordinal() == 0) {
            result = 1;
        }

        // Only the animation that matches the request type is finished: refresh for REFRESH,
        // load-more for LOAD_MORE.
        switch (type) {
            case REFRESH:
                mPullToRefreshLayout.refreshFinish(result);
                break;
            case LOAD_MORE:
                mPullToRefreshLayout.loadmoreFinish(result);
                break;
            default:
                break;
        }
    }

    protected void setEmptyText(int resId) {
        // It does nothing if the layout has no empty view.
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

    public void login() {
        // Opens login for a result under the follow request code.
        LoginActivity.launchForResult(this, Constants.ATTENTION_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's page id in the shared statistics field on resume; onPause stores
        // the same id as the last page.
        StatisticsUtils.CURRENT_PAGE_ID = "407";
    }


    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "407";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
