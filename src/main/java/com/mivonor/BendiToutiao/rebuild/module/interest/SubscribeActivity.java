/*
 * Lets the user pick interest tags in one of two modes read from the launch intent. Welcome mode
 * shows a boy/girl switch and a close button, and moves on to the main screen when leaving; home
 * mode shows a back button and returns to its caller. On create it requests the tag list through
 * SubscribeManager and hands it to a grid adapter whose rows toggle each tag's checked state for
 * the current sex type. Finishing, closing, or pressing back in welcome mode submits the checked
 * tags for that sex type and records the outcome through SubscribeManager before leaving.
 */
package com.mivonor.BendiToutiao.rebuild.module.interest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractRecyclerAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.interest.manager.SubscribeManager;
import com.mivonor.BendiToutiao.rebuild.module.interest.model.SubScribeSexModel;
import com.mivonor.BendiToutiao.rebuild.module.interest.widget.SubscribeHeaderLayout;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * <pre>
 *     desc   : 订阅选项选择页面
 * </pre>
 */

public class SubscribeActivity extends BaseActivity {
    private static final String TAG = "xxx-Subscribe";

    /**
     * Number of columns in the GridLayoutManager that lays out the tag grid.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * The finish button rejects a selection below this count: 2 checked tags gives 2 < 3, so a
     * toast is shown instead of a request. The close path skips this check.
     */
    private static final int MIN_USER_SELECTED_COUNT = 3;
    /**
     * Intent extra key that carries InnerTypeOfWelcome or InnerTypeOfHome.
     */
    private static final String KeyOfInnerType = "InnerType";
    public static final int InnerTypeOfWelcome = 1;
    public static final int InnerTypeOfHome = 2;

    public static final int SEX_TYPE_BOY = 0;
    public static final int SEX_TYPE_GIRL = 1;
    /**
     * Sex type used in home mode, where no sex switch is shown; it is passed to SubscribeManager
     * in the same way as the other two values.
     */
    public static final int SEX_TYPE_NULL = 100;

    private SubscribeHeaderLayout mSubscribeHeaderLayout;
    private AbstractViewHolder mViewHolder;
    private LoadingView mLoadingView;
    private SubscribeUsingAdapter mSubscribeAdapter;
    private String mRegionId;

    /**
     * Current sex type. initView sets it from the mode and the header switch changes it; it
     * decides which checked states the adapter shows and which tags are submitted.
     */
    @IntRange(from = 0, to = 2)
    private int mSexType;
    private int mInnerType;
    /**
     * Tags from the last non-null init response; null until then, and read by both finish paths.
     */
    private ArrayList<SubScribeSexModel.TagModel> mTagLikeModule;

    /**
     * Starts the screen in the given mode; a null context starts nothing.
     */
    public static void launcher(Context context, @IntRange(from = InnerTypeOfWelcome, to = InnerTypeOfHome) int type) {
        if (context != null) {
            Intent intent = new Intent(context, SubscribeActivity.class);
            intent.putExtra(KeyOfInnerType, type);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Only a successful submission from the finish button calls setResult(RESULT_OK), so callers
     * can tell that case apart.
     */
    public static void launcherForResult(Activity activity, @IntRange(from = InnerTypeOfWelcome, to = InnerTypeOfHome) int type, int requestCode) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        intent.putExtra(KeyOfInnerType, type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The type extra is set here, so initView opens in the requested mode.
     */
    public static void launcherClearTop(Context context, @IntRange(from = InnerTypeOfWelcome, to = InnerTypeOfHome) int type) {
        if (context != null) {
            Intent intent = new Intent(context, SubscribeActivity.class);
            intent.putExtra(KeyOfInnerType, type);
            // setFlags replaces all flags, so it must run before the addFlags call below or
            // NEW_TASK would be dropped.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // The same page id is set again in onResume and stored as the last page in onPause.
        StatisticsUtils.CURRENT_PAGE_ID = "101";

        sendStatisticsData("load", "");

        // initView reads the mode from the intent, so it must run before the swipe-back choice
        // below and before initData, which uses the loading view and adapter it creates.
        initView();
        initData();
        // Swipe-back is off in welcome mode, so leaving goes through the close, back and finish
        // handlers, which submit the selection first.
        if (mInnerType == InnerTypeOfWelcome) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
    }


    private void initView() {
        // Falls back to welcome mode when the intent or its extra is missing.
        mInnerType = InnerTypeOfWelcome;
        Intent intent = getIntent();
        if (intent != null) {
            mInnerType = intent.getIntExtra(KeyOfInnerType, InnerTypeOfWelcome);
        }

        boolean isInnerFromWelcome = mInnerType == InnerTypeOfWelcome;
        // Welcome mode starts on the boy sex type; home mode uses SEX_TYPE_NULL.
        mSexType = isInnerFromWelcome ? SEX_TYPE_BOY : SEX_TYPE_NULL;

        mViewHolder = new AbstractViewHolder(this);
        mLoadingView = (LoadingView) mViewHolder.get(R.id.subscribe_loading_view);

        RecyclerView contentViewRecyclerView = (RecyclerView) mViewHolder.get(R.id.subscribe_recycler_content);
        // The adapter takes the sex type at construction, so mSexType must already be set here.
        mSubscribeAdapter = new SubscribeUsingAdapter(mSexType);
        contentViewRecyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        contentViewRecyclerView.setAdapter(mSubscribeAdapter);

        mSubscribeHeaderLayout = new SubscribeHeaderLayout(this);
        mSubscribeAdapter.addHeaderView(mSubscribeHeaderLayout);

        // Welcome mode shows close and hides back; home mode does the reverse. The divider is
        // hidden in both modes.
        int backVisibility = isInnerFromWelcome ? View.GONE : View.VISIBLE;
        mViewHolder.setVisibility(R.id.subscribe_iv_back, backVisibility);
        int closeVisibility = isInnerFromWelcome ? View.VISIBLE : View.GONE;
        mViewHolder.setVisibility(R.id.subscribe_tv_close, closeVisibility);
        mViewHolder.setVisibility(R.id.subscribe_view_divider, View.GONE);

        // The sex switch container appears only in welcome mode; home mode shows the header text
        // instead.
        int sexContainerVisibility = isInnerFromWelcome ? View.VISIBLE : View.GONE;
        mSubscribeHeaderLayout.setHeaderContainerVisibility(sexContainerVisibility);
        int sexTvVisibility = isInnerFromWelcome ? View.GONE : View.VISIBLE;
        mSubscribeHeaderLayout.setHeaderTextVisibility(sexTvVisibility);
        // Listeners are attached last, after the header and adapter they use exist.
        initViewClick();
    }

    private void initViewClick() {
        mViewHolder.setOnClickListener(R.id.subscribe_tv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatisticsData("click", "关闭");
                // Close submits the current selection without the minimum-count check.
                doFinishRequestWithClose();
            }
        });

        mViewHolder.setOnClickListener(R.id.subscribe_iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSubscribeActivity();
            }
        });

        mViewHolder.setOnClickListener(R.id.subscribe_btn_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Welcome mode leaves the button enabled and passes true, so a failed request
                // still moves on to the main screen.
                if (mInnerType == InnerTypeOfWelcome) {
                    sendStatisticsData("click", "进入首页");
                    doFinishRequest(true);
                } else {
                    // Disabled to block repeat submissions; doFinishRequest enables it again on a
                    // short selection or a failed request.
                    mViewHolder.setClickable(R.id.subscribe_btn_finish, false);
                    sendStatisticsData("click", "确定");
                    doFinishRequest(false);
                }
            }
        });

        mSubscribeHeaderLayout.setOnSexSwitchListener(new SubscribeHeaderLayout.OnSexSwitchListener() {
            @Override
            public void onSexSwitch(boolean isGirl) {
                // The adapter reads each tag's checked state for a given sex type, so it is
                // notified and rebinds every row with the new type.
                mSexType = isGirl ? SEX_TYPE_GIRL : SEX_TYPE_BOY;
                sendStatisticsData("click", isGirl ? "我是女神" : "我是男神");
                mSubscribeAdapter.setSexType(mSexType, true);
            }
        });

        mSubscribeAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<SubScribeSexModel.TagModel>() {
            @Override
            public void onItemClick(SubScribeSexModel.TagModel itemModel, BaseViewHolder holder, int position) {
                // Only reports the choice; the adapter has already flipped the checkbox and stored
                // the new state before this runs.
                sendStatisticsData("select", itemModel.getName());
            }
        });

        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                // Reload reads the region id again, so a value stored since the first attempt is
                // picked up.
                mRegionId = DBManager.getInstance().getRegionId();
                doInitRequest(mRegionId);
            }

            @Override
            public void onSettingClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    private void initData() {
        // The stored region id may be empty; doInitRequest then writes defaults.
        mRegionId = DBManager.getInstance().getRegionId();
        doInitRequest(mRegionId);
    }

    @Override
    public void onBackPressed() {
        // In welcome mode, back acts like the close button: it submits the selection and goes on
        // to the main screen.
        if (mInnerType != InnerTypeOfWelcome) {
            super.onBackPressed();
        } else {
            doFinishRequestWithClose();
        }
    }

    private void doInitRequest(String newRegionId) {
        String userId = DBManager.getInstance().getUserId();
        // With no stored region, a fixed default region, city, province and their names are
        // written to DBManager before the request.
        if (TextUtils.isEmpty(newRegionId)) {
            newRegionId = "101010";
            DBManager.getInstance().setRegionId(newRegionId);
            DBManager.getInstance().setCityId("101000");
            DBManager.getInstance().setProvinceName("浙江省");
            DBManager.getInstance().setCityName("杭州市");
            DBManager.getInstance().setRegionName("杭州市区");
        }
        Log.i(TAG, "doInitRequest: userId = " + userId + ", newRegionId = " + newRegionId);
        // The loading view is unclickable while the request runs, and is made clickable again only
        // on failure.
        mLoadingView.loading();
        mLoadingView.setClickable(false);
        SubscribeManager.doRequestOfInitSex(new JsonCallback<SubScribeSexModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                mLoadingView.loadingError();
                mLoadingView.setClickable(true);
            }

            @Override
            public void onResponse(SubScribeSexModel result) {
                // A null result ends loading but leaves mTagLikeModule and the grid unchanged.
                mLoadingView.loadingSuccess();
                if (result != null) {
                    // The new list holds the same TagModel objects as the response; the adapter's
                    // taps mark these tags through SubscribeManager.checkTagModel, and the finish
                    // paths read them back from here.
                    mTagLikeModule = new ArrayList<>(result.getTag());
                    mSubscribeAdapter.setDataList(mTagLikeModule);
                }
            }
        });
    }

    private void doFinishRequestWithClose() {
        DBManager.getInstance().getUserId();
        //不管接口成不成功，直接进行跳转
        SubscribeManager.getRequestTagNumWithSex(mTagLikeModule, mSexType);
        // Built once and captured by the callback, which saves it if the request fails.
        final String tagLikeStr = SubscribeManager.genRequestTagStringWithSex(mTagLikeModule, mSexType);
        SubscribeManager.doRequestOfFinishWithSex(mSexType, tagLikeStr, new JsonCallback<String>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Logger.i(TAG, "code: " + code + ". errorMsg = " + errorMsg);
                // On failure, the tag string is saved with a false flag, and the screen is left
                // anyway.
                SubscribeManager.doSaveFinishRequestParamWithSex(SubscribeActivity.this, false, tagLikeStr, mSexType);
                finishSubscribeActivity();
            }

            @Override
            public void onResponse(String result) {
                // On success, a true flag and an empty tag string are saved instead of the built
                // string.
                SubscribeManager.doSaveFinishRequestParamWithSex(SubscribeActivity.this, true, "", mSexType);
                finishSubscribeActivity();
            }
        });
    }


    private void doFinishRequest(final boolean isInnerFromWelcome) {
        DBManager.getInstance().getUserId();
        int tagLikeNum = SubscribeManager.getRequestTagNumWithSex(mTagLikeModule, mSexType);
        // With 2 tags checked, 2 < 3: the toast shows and the button disabled in home mode is
        // enabled again. No request is sent.
        if (tagLikeNum < MIN_USER_SELECTED_COUNT) {
            ToastUtils.showToast(String.format(Locale.CHINA, "请至少选择%d个", MIN_USER_SELECTED_COUNT));
            mViewHolder.setClickable(R.id.subscribe_btn_finish, true);
        } else {
            final String tagLikeStr = SubscribeManager.genRequestTagStringWithSex(mTagLikeModule, mSexType);
            SubscribeManager.doRequestOfFinishWithSex(mSexType, tagLikeStr, new JsonCallback<String>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    Log.i(TAG, "code: " + code + ". errorMsg = " + errorMsg);
                    // In welcome mode, a failure is treated like close: the tag string is saved
                    // and the screen moves on. Home mode stays open so the user can retry.
                    if (isInnerFromWelcome) {
                        SubscribeManager.doSaveFinishRequestParamWithSex(SubscribeActivity.this, false, tagLikeStr, mSexType);
                        finishSubscribeActivity();
                    } else {
                        mViewHolder.setClickable(R.id.subscribe_btn_finish, true);
                        ToastUtils.showToast(R.string.subscribe_load_failed_hint);
                    }
                }

                @Override
                public void onResponse(String result) {
                    SubscribeManager.doSaveFinishRequestParamWithSex(SubscribeActivity.this, true, "", mSexType);
                    // Tells a launcherForResult caller that the submission succeeded.
                    setResult(RESULT_OK);
                    finishSubscribeActivity();
                }
            });
        }
    }

    private void finishSubscribeActivity() {
        // Only welcome mode opens the main screen before finishing; home mode returns to whatever
        // started it.
        if (mInnerType == InnerTypeOfWelcome) {
            MainFragmentActivity.launcher(SubscribeActivity.this);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "101";
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "101";
    }

    /**
     * Sends one event with the action ac, the target label and mPvId.
     */
    public void sendStatisticsData(String ac, String targetLabel) {
        Map<String, String> data = new ArrayMap<>();
        data.put("ac", ac);
        data.put("targetlabel", targetLabel);
        data.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(data);
    }

    /**
     * Grid adapter for the tags. It keeps its own sex type, which selects the checked state read
     * and written for each tag.
     */
    private static class SubscribeUsingAdapter extends AbstractRecyclerAdapter<SubScribeSexModel.TagModel> {
        private BaseMultiItemTypeAdapter.OnItemClickListener<SubScribeSexModel.TagModel> mAdapterClickListener;

        @IntRange(from = 0, to = 2)
        private int mAdapterSexType;

        private SubscribeUsingAdapter(int sexType) {
            mAdapterSexType = sexType;
        }

        public void setOnItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<SubScribeSexModel.TagModel> listener) {
            this.mAdapterClickListener = listener;
        }

        /**
         * Passing isNotify false changes the type without rebinding the rows already shown.
         */
        public void setSexType(int sexType, boolean isNotify) {
            mAdapterSexType = sexType;
            if (isNotify) {
                notifyDataSetChanged();
            }
        }

        @Override
        protected int getItemRes() {
            return R.layout.item_subscribe;
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            final SubScribeSexModel.TagModel tagModel = getItem(position);
            holder.setText(R.id.item_subscribe_tv, tagModel.getName());
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.item_subscribe_checkbox);
            boolean isSub = SubscribeManager.isTagModelCheck(tagModel, mAdapterSexType);
            checkBox.setChecked(isSub);
            // The checkbox ignores taps, so the whole row handles them and the stored state stays
            // in step with the box.
            checkBox.setClickable(false);
            holder.getView(R.id.item_subscribe_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the box, stores the new state for the adapter's current sex type, and
                    // then calls the listener.
                    boolean oldIsChecked = checkBox.isChecked();
                    checkBox.setChecked(!oldIsChecked);
                    SubscribeManager.checkTagModel(tagModel, mAdapterSexType, !oldIsChecked);
                    if (mAdapterClickListener != null) {
                        mAdapterClickListener.onItemClick(tagModel, holder, position);
                    }
                }
            });
        }
    }

}
