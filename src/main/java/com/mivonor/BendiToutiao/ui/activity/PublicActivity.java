/*
 * Hosts a two-page ViewPager with the tabs "阅读" (index 0) and "订阅" (index 1), built from a local
 * category list and bound to a PagerSlidingTabStrip. The "type" extra picks the first page, and
 * each page change stores the index in currentIndex, swaps the statistics page ids between "401"
 * and "403" and sends a "load" event. onResume and onPause read currentIndex to set those ids
 * again. The "my attention" link is shown only on index 0; without a login it starts LoginActivity
 * for a result and opens MyAttentionActivity after RESULT_OK. Main-thread event subscribers move
 * the pager or refresh the adapter's public list.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.PublicAccountAdapter;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.CategoryModel;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公众号界面
 */
public class PublicActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView my_attention_txt;
    private PagerSlidingTabStrip tabs;
    private ViewPager mViewPager;
    private PublicAccountAdapter mAdapter;
    /**
     * Index of the selected page; it changes only in onPageSelected and starts at 0, so before any
     * page change the ids are those of the reading page.
     */
    private int currentIndex = 0;
    private int currentPosition;
    /**
     * Request code matched in onActivityResult to tell the login result apart.
     */
    private static final int LOGIN_REQUEST_CODE = 1000;
    private String type;

    public static void launch(Context context, int type) {
        if (context != null) {
            Intent intent = new Intent(context, PublicActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Sent as a String because getIntentData reads it with getStringExtra; for example
            // launch(ctx, 401) stores "401", which initViews turns into page index 1.
            intent.putExtra("type", String.valueOf(type));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_public_nav);
        // Must run before initViews, which reads type to choose the first page.
        getIntentData();
        initViews();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        my_attention_txt = (TextView) findViewById(R.id.my_attention_txt);
        my_attention_txt.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets exactly the two categories from getlocalData, in pager order.
        mAdapter = new PublicAccountAdapter(getSupportFragmentManager(), getlocalData());
        mViewPager.setAdapter(mAdapter);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setIndicatorColor(getResources().getColor(R.color.new_red));
        tabs.setViewPager(mViewPager);
        StatisticsUtils.CURRENT_PAGE_ID = "401";
        Map<String, String> map = new HashMap<>();
        map.put("ac", "load");//行为
        map.put("push", push);
        map.put("pvid", mPvId);
        // Sends one "load" event when the screen opens, with the page id "401" set just above.
        StatisticsUtils.sendStatisticsData(map);
        // Registered before setCurrentItem, so the tab strip's listener is in place when the first
        // page is chosen.
        setListener();
        // The "401" type opens index 1. Any other value, including null, opens index 0 and sets
        // the page id to "401".
        if(type != null && type.equals("401")){
            mViewPager.setCurrentItem(1);
        }else {
            mViewPager.setCurrentItem(0);
            StatisticsUtils.CURRENT_PAGE_ID = "401";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.my_attention_txt:
                // Utils.isNotFastClick is checked first, so rapid repeated taps on the link open
                // at most one screen.
                if (Utils.isNotFastClick()) {
                    if (!isLogin()) {
                        startLogin("MyAttentionActivity");
                    } else {
                        startActivity(new Intent(this, MyAttentionActivity.class));
                    }
                }
                break;
        }
    }

    private List<CategoryModel> getlocalData() {
        List<CategoryModel> mTabs = new ArrayList<>();

        CategoryModel local = new CategoryModel();
        // Both tabs share tab index 2; the title bar index (0 or 1) equals the tab's position in
        // the pager.
        local.setTabIndex(2);
        local.setTitleBarTabIndex(0);
        local.setTitleBarTabName("阅读");

        CategoryModel hot = new CategoryModel();
        hot.setTabIndex(2);
        hot.setTitleBarTabIndex(1);
        hot.setTitleBarTabName("订阅");
        mTabs.add(local);
        mTabs.add(hot);
        return mTabs;
    }

    private boolean isLogin() {
        return DBManager.getInstance().isLogin();
    }

    private void startLogin(String toPage) {
        LoginActivity.launchForResult(this, LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled login, leaves the user on this
        // screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUEST_CODE://公众号登陆跳转订阅公众号列表
                    startActivity(new Intent(this, MyAttentionActivity.class));
                    break;
            }
        }
    }

    private void setListener() {
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Any index other than 0 counts as the subscription page: moving to index 1 hides
                // the link and sets current "403" and last "401"; going back to 0 reverses both.
                if (currentIndex != 0) {
                    my_attention_txt.setVisibility(View.GONE);
                    StatisticsUtils.CURRENT_PAGE_ID = "403"; //订阅
                    StatisticsUtils.LAST_PAGE_ID = "401"; //阅读页
                } else {
                    my_attention_txt.setVisibility(View.VISIBLE);
                    StatisticsUtils.CURRENT_PAGE_ID = "401"; //阅读页
                    StatisticsUtils.LAST_PAGE_ID = "403"; //订阅
                }
                Map<String, String> map = new HashMap<>();
                map.put("ac", "load");//行为
                map.put("push", push);
                map.put("pvid", mPvId);
                // A "load" event is sent on every page selection, carrying the same push and pvid
                // values as the one sent on open.
                StatisticsUtils.sendStatisticsData(map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on the main thread, where the pager may be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ToAttentionPage toAttentionPage) {
        Logger.d("4.2eventbus", "ToAttentionPage_onReceiveMessage");
        mViewPager.setCurrentItem(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ToRefreshPublicHotPage toRefreshPublicHotPage) {
        Logger.d("4.2eventbus", "ToRefreshPublicHotPage_onReceiveMessage");
        // The refresh itself is left to PublicAccountAdapter.refreshPublicList.
        mAdapter.refreshPublicList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.PublicTabChangeBroadcast publicTabChangeBroadcast) {
        Logger.d("4.2eventbus", "ToRefreshPublicHotPage_onReceiveMessage");
        mViewPager.setCurrentItem(2);
    }

    /**
     * 获取intent中的数据
     */
    public void getIntentData() {
        // Stays null when the activity is started without the extra, which makes initViews open
        // index 0.
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the current page id on return, since another screen may have changed it in the
        // meantime.
        if(currentIndex == 0){
            StatisticsUtils.CURRENT_PAGE_ID = "401";
        }
        else {
            StatisticsUtils.CURRENT_PAGE_ID = "403";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the page being left as the last page, based on the tab selected at that moment.
        if(currentIndex == 0){
            StatisticsUtils.LAST_PAGE_ID = "401";
        }
        else {
            StatisticsUtils.LAST_PAGE_ID = "403";
        }
    }
}
