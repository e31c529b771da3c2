/*
 * Shows a list of region subscriptions passed in the launch intent and lets the user toggle each
 * one's is_sub value. Taps change the row objects held by the adapter. Every finish returns a copy
 * of that list to the caller under KeyOfSetResult, with result code ResultCodeOfSetResult. The
 * launch type only decides whether swipe-back is allowed.
 */
package com.mivonor.BendiToutiao.rebuild.module.interest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractListAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.interest.model.SubscribeModel;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 订阅推荐页面
 * </pre>
 */

public class SubscribeRecommendActivity extends BaseActivity {
    private static final String TAG = "xxx-SubscribeRecommend";
    /**
     * Equals Activity.RESULT_FIRST_USER. It is set on every finish, so it does not by itself mean
     * that anything changed.
     */
    public static final int ResultCodeOfSetResult = 1;
    public static final String KeyOfSetResult = "SubscribeRecommend";

    private static final String InitData = "SubscribeRecommendInitData";
    private static final String InitType = "SubscribeRecommendInitType";

    private SubscribeRecommendListAdapter mAdapter;

    public static void launcher(
            Activity activity,
            int requestCode,
            ArrayList<SubscribeModel.SubscribeRegionLike> subscribeList,
            int innerType) {
        // A null or empty list only logs an error and starts nothing, so the caller gets no result
        // for requestCode.
        if (subscribeList == null || subscribeList.size() == 0) {
            Log.e(TAG, "launcherDelicateList: " + KeyOfSetResult + " source is illegal");
        } else {
            Intent intent = new Intent(activity, SubscribeRecommendActivity.class);
            intent.putParcelableArrayListExtra(InitData, subscribeList);
            intent.putExtra(InitType, innerType);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_recommend);
        Log.i(TAG, "onCreate: SubscribeRecommendActivity");
        initView();
        initData();
        // A missing type counts as welcome mode, which disables swipe-back.
        int innerType = getIntent().getIntExtra(InitType, SubscribeActivity.InnerTypeOfWelcome);
        if (innerType == SubscribeActivity.InnerTypeOfWelcome) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
    }

    private void initView() {
        ListView listView = ((ListView) findViewById(R.id.subscribe_recommend_lv_content));
        mAdapter = new SubscribeRecommendListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        TextView tvMore = new TextView(this);
        tvMore.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        tvMore.setPadding(0, ScreenUtils.dp2px(15), 0, ScreenUtils.dp2px(20));
        tvMore.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMore.setText(R.string.subscribe_recommend_load_more);
        tvMore.setClickable(false);
        tvMore.setTextColor(ContextCompat.getColor(this, R.color.gray_cc));
        // Added with isSelectable false, so the footer text takes no row clicks or selection.
        listView.addFooterView(tvMore, null, false);

        initViewClick();
    }

    private void initViewClick() {
        findViewById(R.id.subscribe_recommend_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is overridden below, so this button still returns the edited list.
                finish();
            }
        });
    }

    private void initData() {
        ArrayList<SubscribeModel.SubscribeRegionLike> list =
                getIntent().getParcelableArrayListExtra(InitData);
        // The caller gets the edited list back only through the result built in finish.
        mAdapter.setDataList(list);
    }

    @Override
    public void finish() {
        // Any call to finish sets this result, whether it comes from the back icon or elsewhere.
        Intent intent = new Intent();
        // getDataList returns a new list that holds the same row objects the taps changed.
        ArrayList<SubscribeModel.SubscribeRegionLike> list = mAdapter.getDataList();
        intent.putParcelableArrayListExtra(KeyOfSetResult, list);
        setResult(ResultCodeOfSetResult, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: SubscribeRecommendActivity");
    }

    private class SubscribeRecommendListAdapter
            extends AbstractListAdapter<SubscribeModel.SubscribeRegionLike> {

        private SubscribeRecommendListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemRes(int position) {
            return R.layout.item_subscribe_recommend;
        }

        @Override
        protected void onBindViewHolder(ViewGroup parent, AbstractViewHolder holder,
                                        final int position) {
            holder.setText(R.id.tv_item_name, mList.get(position).getName());
            final CheckBox checkBox = (CheckBox) holder.get(R.id.checkbox_item_notice);
            // Any is_sub other than UnSubscribe counts as subscribed. Taps write back only
            // UnSubscribe or Subscribed.
            checkBox.setChecked(mList.get(position).getIs_sub() != SubscribeModel.UnSubscribe);
            checkBox.setClickable(false);
            holder.get(R.id.rl_item_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = checkBox.isChecked();
                    checkBox.setChecked(!isChecked);
                    // isChecked is the state before the tap: a checked row becomes UnSubscribe,
                    // and an unchecked one becomes Subscribed.
                    mList.get(position).setIs_sub(isChecked ? SubscribeModel.UnSubscribe : SubscribeModel.Subscribed);
                }
            });
        }

        private ArrayList<SubscribeModel.SubscribeRegionLike> getDataList() {
            // A new list, so the result does not hand out the adapter's own list; the elements
            // themselves are shared.
            return new ArrayList<>(mList);
        }
    }
}
