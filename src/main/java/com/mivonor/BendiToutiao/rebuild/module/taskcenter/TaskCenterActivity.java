/*
 * Shows the task-center screen. On every resume it fetches a TaskCenterModel through
 * TaskCenterManager and rebuilds up to three tab pages (daily, newly, invite) in a ViewPager bound
 * to a TabLayout. The page layouts call back into this activity through the listener interfaces it
 * implements, and it turns those calls into login, phone or Alipay binding, cash-out, router jumps
 * or invite actions, reporting most of them through sendStatisticsData. mTitleList supplies the
 * adapter's tab titles, and mSelectedLabelStr carries the current tab label into click statistics.
 * initView in onCreate must run before the first initData in onResume, because the load callback
 * uses mLoadingView, mTitleList and mPagerAdapter.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewPagerAdapter;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindAlipayActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindPhoneActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.GetCashActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.OnActivityClickListener;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.OnLoginClickListener;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.OnSendDotListener;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.OnSignSuccessListener;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.OnTaskClickListener;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.OnWithdrawClickListener;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.callback.TaskCenterCallback;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.layout.DailyWelfareLayout;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.layout.NewlyWelfareLayout;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.layout.SpreadWelfareLayout;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager.TaskCenterManager;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.rebuild.widget.QRCodeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskCenterActivity extends BaseActivity implements OnLoginClickListener, OnWithdrawClickListener,
        OnActivityClickListener, OnSignSuccessListener, OnTaskClickListener, OnSendDotListener, TaskCenterCallback,
        NewlyWelfareLayout.OnNewlySignListener {
    /**
     * Intent extra key read by updatePagerAdapter to decide whether the first load jumps to the
     * invite tab.
     */
    private static final String EXTRA_SHOW_SPREAD = "show_spread";

    /**
     * Set true in onCreate and cleared only when updatePagerAdapter makes its one automatic tab
     * selection, so later reloads from onResume keep the user's current tab.
     */
    private boolean mIsFirstComeIn;

    private LoadingView mLoadingView;
    private TabLayout mTabLayout;

    private DailyWelfareLayout mDailyWelfareLayout;
    private NewlyWelfareLayout mNewlyWelfareLayout;
    private SpreadWelfareLayout mSpreadWelfareLayout;

    /**
     * The adapter reads mTitleList for its tab titles, so the two must be filled together, as
     * updatePagerAdapter does.
     */
    private AbstractViewPagerAdapter<View> mPagerAdapter;
    private List<String> mTitleList;
    /**
     * Label of the selected tab, sent as the category of click statistics; it starts as the daily
     * label and is updated on each page change.
     */
    private String mSelectedLabelStr;

    /**
     * Writes a verbose log line under a fixed tag, formatted as "title: msg".
     */
    public static void v(String title, String msg) {
        Log.v("xxx-TaskCenter", title + ": " + msg);
    }

    /**
     * Opens the task center without the invite-tab jump; a null context is ignored.
     */
    public static void launcher(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, TaskCenterActivity.class);
            if (!(context instanceof Activity)) {
                // 非 Activity 的 Context 启动 Activity 需要新任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * showSpread opens the page on the invite tab (邀请福利) once the tabs are loaded.
     */
    public static void launcher(Context context, boolean showSpread) {
        if (context != null) {
            Intent intent = new Intent(context, TaskCenterActivity.class);
            // Read only in updatePagerAdapter, together with mIsFirstComeIn, so it acts on the
            // first successful load only.
            intent.putExtra(EXTRA_SHOW_SPREAD, showSpread);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        // CURRENT_PAGE_ID is a static shared field, so it is set again in onResume and onPause to
        // keep this page's id current while the screen is in use.
        StatisticsUtils.CURRENT_PAGE_ID = "570";//赚钱栏目
        sendStatisticsData("load","" , "","");
        // Data is not loaded here; onResume runs next and calls initData.
        mIsFirstComeIn = true;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "570";//赚钱栏目
        // Runs on every return to the screen, so all tab pages are rebuilt with fresh data each
        // time, for example after logging in or binding an account.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.CURRENT_PAGE_ID = "570";//赚钱栏目
    }

    private void initView() {
        setSwipeBackEnable(false);

        mLoadingView = (LoadingView) findViewById(R.id.task_center_loading);
        mTabLayout = (TabLayout) findViewById(R.id.task_center_tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.task_center_view_pager);

        mTitleList = new ArrayList<>();
        mPagerAdapter = new TaskCenterViewPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        // The tabs are created from the adapter's page titles, which is why mTitleList has to
        // match the adapter's views.
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.news_main_text_read_color),
                ContextCompat.getColor(this, R.color.btn_red_color));
        //设置选中指示条的颜色
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.btn_red_color));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //设置tablayout自适应设备的宽度
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Called after mLoadingView is assigned, because the reload listener set there depends on
        // it.
        initViewClick(viewPager);
    }

    private void initViewClick(ViewPager viewPager) {
        //左上角返回键
        findViewById(R.id.task_center_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载页面
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                initData();
            }

            @Override
            public void onSettingClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        //初始化当前选择
        mSelectedLabelStr = getString(R.string.task_center_tab_daily);
        // Sends no load event for the starting page; only later page changes produce a click
        // event.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置当前选择
                mSelectedLabelStr = (String) mPagerAdapter.getPageTitle(position);
                // getPageTitle returns an empty string for an index beyond mTitleList, so the cast
                // still yields a String.
                sendStatisticsData("click", mSelectedLabelStr, "" ,"");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onLoginClick() {
        // Reports a "signup" click, with the current tab as category, before opening login.
        sendStatisticsData("click","signup" , mSelectedLabelStr ,"");
        LoginActivity.launch(this);
    }

    /**
     * Checks phone binding before Alipay binding: an unbound phone leads to BindPhoneActivity, a
     * bound phone without Alipay leads to BindAlipayActivity, and only both bound reach
     * GetCashActivity.
     */
    @Override
    public void onWithdrawClick(TaskCenterModel.AccountModel accountModel) {
        if (accountModel != null) {
            /* 当前是未绑定手机号*/
            if (accountModel.getBind_phone() == 0){
                BindPhoneActivity.launch(this, BindPhoneActivity.FROM_BIND);
            } else{
                /*如果未绑定支付宝*/
                if (accountModel.getBind_alipay() == 0) {
                    BindAlipayActivity.launch(this);
                } else {
                    //既绑定了手机号又绑定了支付宝
                    GetCashActivity.launch(this);
                }
            }
        } else {
            // With no account data the flow starts at phone binding, as for an unbound phone.
            BindPhoneActivity.launch(this, BindPhoneActivity.FROM_BIND);
        }
    }

    /**
     * Both layouts show the new balance because each was given the same account data when built; a
     * null result changes nothing.
     */
    @Override
    public void onSignSuccess(TaskCenterModel.UserMoneyModel result) {
        if (result != null) {
            if (mDailyWelfareLayout != null) {
                mDailyWelfareLayout.updateProfitView(result);
            }
            if (mNewlyWelfareLayout != null) {
                mNewlyWelfareLayout.updateProfitView(result);
            }
        }
    }

    /**
     * Does nothing when the last load had no invite section, because mSpreadWelfareLayout is only
     * created in that case.
     */
    @Override
    public void onSignShare() {
        if (mSpreadWelfareLayout != null) {
            mSpreadWelfareLayout.shareToWeixinCircle();
        }
    }

    //点击参与活动的跳转链接
    @Override
    public void onActivityClick(String url) {
        sendStatisticsData("click", "参与活动", mSelectedLabelStr, url);
        BdttRouter.bdttRouter(this, url, "");
    }

    /**
     * The statistics event is sent before the login check, so clicks are counted even when they
     * only lead to login.
     */
    @Override
    public void onTaskClick(@NonNull TaskCenterModel.NewTaskBtnClickModel taskBtnModel, String operateStatus) {
        sendStatisticsData("click", operateStatus, mSelectedLabelStr, "");
        //判断登录状态
        if (!DBManager.getInstance().isLogin()) {
            // Without a login, every task type opens login, so the type branches below run only
            // for logged-in users.
            LoginActivity.launch(this);
        } else if (taskBtnModel.getType() == 1) {
            /* 处理输入邀请码的逻辑 */
            QRCodeDialog qrCodeDialog = new QRCodeDialog(this);
            qrCodeDialog.show();
            qrCodeDialog.setListener(new QRCodeDialog.GetSubordinateListener() {
                @Override
                public void getSubordinateResult(boolean isSuccess) {
                    if (isSuccess) {
                        // A successful invite-code entry reloads all tabs so the changed task
                        // state is shown.
                        initData();
                    }
                }
            });
        } else if (taskBtnModel.getType() == 2) {
            /* 处理切换邀友奖励tab的逻辑 */
            if (mTabLayout != null) {
                // The invite tab is always added last, so the last tab is the invite tab whenever
                // the invite section exists; with zero tabs the index is -1, which getTabAt
                // answers with null.
                int pageIndex = mTabLayout.getTabCount();
                TabLayout.Tab tab = mTabLayout.getTabAt(pageIndex - 1);
                if (tab != null) {
                    tab.select();
                }
            }
        } else if (taskBtnModel.getType() == 3) {
            /* 处理海报邀请的逻辑 */
            if (mSpreadWelfareLayout != null) {
                // Skipped when the current data has no invite section.
                mSpreadWelfareLayout.actionStartPosterInvite();
            }
        } else {
            /* 处理跳转 taskBtnModel.getUrl() 的逻辑 */
            BdttRouter.bdttRouter(this, taskBtnModel.getUrl(), "");
        }
    }

    /**
     * A failed request and a response with no daily, newly or invite section both show the error
     * state, from which the reload button calls initData again.
     */
    private void initData() {
        TaskCenterManager.doRequestOfInit(new JsonCallback<TaskCenterModel>() {
            @Override
            public void onFailure(int code, String errorMessage) {
                mLoadingView.loadingError();
            }

            @Override
            public void onResponse(TaskCenterModel result) {
                boolean isDataEmpty = result == null || (result.getDaily() == null &&
                        result.getNewModel() == null && result.getInvite() == null);
                if (isDataEmpty) {
                    mLoadingView.loadingError(); // 服务返回的数据为空时，显示 error 页
                } else {
                    mLoadingView.loadingSuccess();
                    // Account and extra data are passed only as part of a section, so a response
                    // holding only them counts as empty above.
                    updatePagerAdapter(result);
                }
            }
        });
    }

    /**
     * Builds the views in a fixed order: daily, then newly, then invite, each only if its section
     * is present. Example: no newly data gives two tabs, daily at 0 and invite at 1.
     */
    private void updatePagerAdapter(TaskCenterModel taskCenterModel) {
        List<View> views = new ArrayList<>();
        // Cleared first so titles never pile up across the reloads done on every resume.
        mTitleList.clear();
        //日常福利
        if (taskCenterModel.getDaily() != null) {
            mTitleList.add(getString(R.string.task_center_tab_daily));
            // A new layout is created on each load; the field keeps the latest one for the
            // listener callbacks.
            mDailyWelfareLayout = new DailyWelfareLayout(this);
            mDailyWelfareLayout.setData(taskCenterModel.getAccount(), taskCenterModel.getExtra(), taskCenterModel.getDaily());
            views.add(mDailyWelfareLayout);
        }
        //新手福利
        boolean isNewUserModelEmpty = taskCenterModel.getNewModel() == null
                || (taskCenterModel.getNewModel().getSign() == null
                && taskCenterModel.getNewModel().getActivity() == null
                && taskCenterModel.getNewModel().getTask() == null);
        // A newly section counts only when at least one of sign, activity or task is non-null.
        if (!isNewUserModelEmpty) {
            mTitleList.add(getString(R.string.task_center_tab_newly));
            mNewlyWelfareLayout = new NewlyWelfareLayout(this);
            mNewlyWelfareLayout.setData(taskCenterModel.getAccount(), taskCenterModel.getExtra(), taskCenterModel.getNewModel());
            views.add(mNewlyWelfareLayout);
        }
        //邀请福利
        if (taskCenterModel.getInvite() != null) {
            mTitleList.add(getString(R.string.task_center_tab_spread));
            mSpreadWelfareLayout = new SpreadWelfareLayout(this);
            mSpreadWelfareLayout.setData(taskCenterModel.getInvite());
            views.add(mSpreadWelfareLayout);
        }
        // Titles and views are both complete before this call, so the refreshed tabs read matching
        // titles.
        mPagerAdapter.setViews(views, true);
        // Opened from an invite entry: the first load shows the invite tab.
        if (taskCenterModel.getInvite() != null && mIsFirstComeIn && mTabLayout != null
                && getIntent().getBooleanExtra(EXTRA_SHOW_SPREAD, false)) {
            // This branch runs before the newly-tab branch and clears the flag, so the invite jump
            // wins when both apply.
            mIsFirstComeIn = false;
            TabLayout.Tab tab = mTabLayout.getTabAt(views.size() - 1);
            if (tab != null) {
                tab.select();
            }
        }
        // 首次进入且有新手福利时，切换到第二个 tab
        if (!isNewUserModelEmpty && mIsFirstComeIn && mTabLayout != null) {
            mIsFirstComeIn = false;
            // Index 1 is the newly tab when the daily tab also exists; if neither selection
            // applies, mIsFirstComeIn stays true and a later load can still select a tab.
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Every event carries the same five keys; callers pass empty strings for the values they don't
     * use.
     */
    @Override
    public void sendStatisticsData(String ac, String targetlabel, String category, String url) {
        Map<String,String> hashMap = new ArrayMap<>();
        hashMap.put("ac",ac);
        hashMap.put("targetlabel",targetlabel);
        hashMap.put("category",category);
        hashMap.put("url",url);
        // mPvId comes from BaseActivity.
        hashMap.put("pvid",mPvId);
        StatisticsUtils.sendStatisticsData(hashMap);
    }

    /**
     * Views are replaced on each load, so this adapter makes the ViewPager drop and rebuild its
     * existing pages instead of keeping the old ones.
     */
    private class TaskCenterViewPagerAdapter extends AbstractViewPagerAdapter<View> {

        /**
         * Number of pending getItemPosition calls that must still report POSITION_NONE after the
         * latest notify.
         */
        private int mForceUpdate = 0;

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty string for any index beyond the title list.
            return position < mTitleList.size() ? mTitleList.get(position) : "";
        }

        @Override
        public int getItemPosition(Object object) {
            // 强制刷新结构和数据：每次 notify 后，对当前 getCount 个页面返回 POSITION_NONE（即 -2），
            // 使 ViewPager 重新创建这些页面
            if (mForceUpdate > 0) {
                // Each call uses up one of the counts set in notifyDataSetChanged, so with 3 pages
                // the first 3 calls report POSITION_NONE and later calls fall back to the default
                // answer.
                mForceUpdate--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // 强制对当前存在的页数刷新
            mForceUpdate = getCount();
            // The counter is set before the super call because ViewPager asks getItemPosition for
            // each page during that call.
            super.notifyDataSetChanged();
        }
    }
}
