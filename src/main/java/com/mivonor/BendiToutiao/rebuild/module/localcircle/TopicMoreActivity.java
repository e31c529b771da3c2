/*
 * Shows a paged list of circle topics fetched from the server, in a local or country mode chosen
 * by the launching intent. onCreate builds the list with an inner header/footer adapter, wires the
 * back, reload, settings, item-click and load-more listeners, then calls initData for the first
 * page. Both the first load and each load-more go through doRequestOfGetMoreTopic, which posts the
 * current index cursor and the mode. Each response can replace mResultIndex, which the next
 * load-more sends back. The first page replaces the adapter's list, later pages append to it, and
 * the footer state moves between loading, no-more and hidden.
 */
package com.mivonor.BendiToutiao.rebuild.module.localcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.localcircle.model.TopicMoreModel;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.CircleTopicActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopicMoreActivity extends BaseActivity {
    /**
     * Intent extra key carrying the circle mode from launcher to initData.
     */
    private static final String KEY_LAUNCHER_CIRCLE_MODE = "KeyCircleMode";
    /**
     * Mode values are sent to the server as circle_app_mode; initData falls back to
     * CIRCLE_MODE_LOCAL when the extra is missing.
     */
    public static final int CIRCLE_MODE_LOCAL = 0;
    public static final int CIRCLE_MODEL_COUNTRY = 1;
    private static final String TAG = "TopicMore";

    private LoadingView mLoadingView;
    private TopicMoreAdapter mTopicMoreAdapter;
    /**
     * Paging cursor. It is reset to empty in initData, replaced only by a non-empty index from a
     * response, and sent with the next request, so a response with an empty index keeps the
     * previous cursor.
     */
    private String mResultIndex;
    /**
     * Set from the intent in initData and reused unchanged by every load-more request.
     */
    private int mCircleMode;

    /**
     * A null context starts nothing; a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is added only in that case.
     */
    public static void launcher(Context context, int mode) {
        if (context != null) {
            Intent intent = new Intent(context, TopicMoreActivity.class);
            intent.putExtra(KEY_LAUNCHER_CIRCLE_MODE, mode);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_more);
        Log.i(TAG, "onCreate: ");

        // Must run before initData, which calls mLoadingView.loading() and later fills
        // mTopicMoreAdapter.
        initView();

        initData();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.topic_more_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTopicMoreAdapter = new TopicMoreAdapter(this);
        recyclerView.setAdapter(mTopicMoreAdapter);

        mLoadingView = (LoadingView) findViewById(R.id.topic_more_loading);

        // Called last because the listener setup dereferences both mTopicMoreAdapter and
        // mLoadingView.
        initViewClick(recyclerView);
    }

    private void initViewClick(RecyclerView recyclerView) {
        findViewById(R.id.topic_more_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicMoreActivity.this.finish();
            }
        });

        mTopicMoreAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<TopicMoreModel.ContentModel>() {
            @Override
            public void onItemClick(TopicMoreModel.ContentModel data, BaseViewHolder holder, int position) {
                // The adapter position is zero-based, so tapping the first row passes 1.
                CircleTopicActivity.launch(TopicMoreActivity.this, data.getName(), position + 1);
            }
        });

        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                // Retry repeats the whole first-page load: the mode is reread, the cursor reset to
                // empty, and the list replaced on success.
                initData();
            }

            @Override
            public void onSettingClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        // Each load-more request sends mResultIndex as left by the last successful response and
        // the mode read in initData.
        mTopicMoreAdapter.setOnLoadMoreListener(new BaseHeaderFootAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentState) {
                doLoadMoreTopic(mResultIndex, mCircleMode, new JsonCallback<TopicMoreModel>() {
                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                    }

                    @Override
                    public void onResponse(TopicMoreModel response) {
                    }
                });
            }
        }, recyclerView);
    }

    private void initData() {
        // Local mode is kept when there is no intent.
        mCircleMode = CIRCLE_MODE_LOCAL;
        Intent intent = getIntent();
        if (intent != null) {
            mCircleMode = intent.getIntExtra(KEY_LAUNCHER_CIRCLE_MODE, CIRCLE_MODE_LOCAL);
        }

        // An empty index requests the first page.
        mResultIndex = "";
        // The loading view stays up until the callback calls loadingSuccess or loadingError.
        mLoadingView.loading();
        doRequestOfGetMoreTopic(mResultIndex, mCircleMode, new JsonCallback<TopicMoreModel>() {
            @Override
            public void onFailure(int errCode, String errorMsg) {
                Log.i(TAG, "init onFailure: code = " + errCode + ", errorMsg = " + errorMsg);
                mLoadingView.loadingError();
            }

            @Override
            public void onResponse(TopicMoreModel response) {
                Log.i(TAG, "init onResponse: ");
                // A null response is still treated as success: the loading view is dismissed and
                // the list left unchanged.
                if (response != null) {
                    if (!TextUtils.isEmpty(response.getIndex())) {
                        mResultIndex = response.getIndex();
                    }
                    // setDataList ignores a null list, so a response without topic_list keeps the
                    // current rows.
                    mTopicMoreAdapter.setDataList(response.getTopic_list());
                }
                mLoadingView.loadingSuccess();
            }
        });
    }

    private void doLoadMoreTopic(String index, int circleMode, JsonCallback<TopicMoreModel> callBack) {
        // The footer shows loading until the response sets it to STATE_NO_MORE or STATE_INVISIBLE.
        mTopicMoreAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_LOADING);
        Log.i(TAG, "doLoadMoreTopic: index = " + index);
        doRequestOfGetMoreTopic(index, circleMode, new JsonCallback<TopicMoreModel>() {
            @Override
            public void onFailure(int errCode, String errorMsg) {
                Log.i(TAG, "loadMore onFailure: code = " + errCode + ", errorMsg = " + errorMsg);
                // A failed page hides the footer instead of marking the end of data, and
                // mResultIndex is left unchanged.
                mTopicMoreAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
            }

            @Override
            public void onResponse(TopicMoreModel response) {
                Log.i(TAG, "loadMore onResponse: ");
                if (response != null) {
                    if (!TextUtils.isEmpty(response.getIndex())) {
                        mResultIndex = response.getIndex();
                    }
                    // A null or empty page is read as the end of the data.
                    if (response.getTopic_list() == null || response.getTopic_list().size() == 0) {
                        mTopicMoreAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
                    } else {
                        mTopicMoreAdapter.addDataList(response.getTopic_list());
                        mTopicMoreAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                    }
                } else {
                    // A null response likewise only hides the footer; the cursor stays as it was.
                    mTopicMoreAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                }

            }
        });
    }


    private void doRequestOfGetMoreTopic(String index, int circleMode, JsonCallback<TopicMoreModel> callBack) {
        // The first load and every load-more post to this same endpoint with the same two fields;
        // only the index value differs.
        String httpUrl = HttpValue.HOST_CIRCLE + "Circle/getMoreTopic";
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("index", index);
        reqMap.put("circle_app_mode", String.valueOf(circleMode));
        Log.i(TAG, "doRequestOfInit: index = " + index + "; circleMode = " + circleMode);
        OkHttpManager.post(httpUrl, reqMap, httpUrl, callBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the right-slide exit animation to every call of finish, including the one from
        // the back arrow.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /**
     * Single-view-type adapter over TopicMoreModel.ContentModel rows, filled by setDataList for
     * the first page and addDataList for later pages.
     */
    private class TopicMoreAdapter extends BaseHeaderFootAdapter<TopicMoreModel.ContentModel> {
        private BaseMultiItemTypeAdapter.OnItemClickListener<TopicMoreModel.ContentModel> mOnItemClickListener;
        /**
         * Resolved when the adapter is built in initView, after setContentView; it is filled with
         * each topic's discussion count.
         */
        private final String mFormatStr = getString(R.string.local_circle_topic_more_discuss);

        private TopicMoreAdapter(Context mContext) {
            super(mContext, new ArrayList<TopicMoreModel.ContentModel>());
        }

        private void setDataList(List<TopicMoreModel.ContentModel> list) {
            if (list != null) {
                // Copies into a new list so later addDataList appends never modify the list held
                // by the response.
                mDatas = new ArrayList<>(list);
                notifyDataSetChanged();
            }
        }

        private void addDataList(List<TopicMoreModel.ContentModel> list) {
            // An empty page changes nothing here; doLoadMoreTopic marks it as STATE_NO_MORE
            // instead.
            if (list != null && list.size() > 0) {
                mDatas.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        protected int getItemType(int position) {
            // Every row uses the same layout, so one type is returned for all positions.
            return 0;
        }

        @Override
        protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemRes(), parent, false));
        }

        @Override
        protected void onBindHolder(final BaseViewHolder holder, final int position) {
            holder.setText(R.id.item_topic_more_title, mDatas.get(position).getName());
            holder.setText(R.id.item_topic_more_content, mDatas.get(position).getDescription());
            // Locale.CHINA fixes how the count is formatted regardless of the device locale.
            holder.setText(R.id.item_topic_more_discuss, String.format(Locale.CHINA, mFormatStr, mDatas.get(position).getCount()));
            // Rows are reused, so both branches set the image view's visibility; otherwise a
            // recycled row could keep a previous topic's picture.
            if (TextUtils.isEmpty(mDatas.get(position).getPic())) {
                holder.getView(R.id.item_topic_more_fresco).setVisibility(View.GONE);
            } else {
                FrescoView mFrescoView = (FrescoView) holder.getView(R.id.item_topic_more_fresco);
                mFrescoView.setVisibility(View.VISIBLE);
                FrescoManager.setImageUri(mFrescoView, mDatas.get(position).getPic());
            }
            // The listener captures this bind's position, and mOnItemClickListener is read at
            // click time, so a listener set after binding still receives the click.
            holder.getView(R.id.item_topic_more_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mDatas.get(position), holder, position);
                    }
                }
            });
        }

        private int getItemRes() {
            return R.layout.item_topic_more;
        }

        private void setOnItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<TopicMoreModel.ContentModel> mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }
    }
}
