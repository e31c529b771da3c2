/*
 * Shows the circle channels as tabs over a ViewPager. Once the view is built it requests the
 * channel list, and either reply or failure ends in initData. initData builds one page per
 * channel, or a single fallback channel with id 0 if the list is missing or empty. The nested
 * adapter records each page it creates by position, so outside calls can reach live pages:
 * publishing, setting a circle, scrolling, and retrying or deleting a failed upload. Calls that
 * arrive before the pager exists are parked in mCircleMessage or mCircle, and initData applies
 * them. Selecting a page updates the current tab name and index and sends a statistics event.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.ChannelResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.MainSearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.manager.MainSearchManager;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.VideoCircleFragment;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.widget.CustomViewPager;
import com.mivonor.BendiToutiao.widget.PagerSlidingTabStripCircle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Discription 圈子主页面 Fragment
 */
public class CircleFragment extends BaseFragment {

    private static final String TAG = "xxCircleFragment";

    //ViewPager的适配器
    private PagerAdapter pagerAdapter;
    //loading
    private View mLoadingView;
    //服务器下发频道列表数据
    private List<ChannelResult.ChannelModel> cmListServer = new ArrayList<>();
    //频道列表控件
    private PagerSlidingTabStripCircle tabs;
    private ViewPager viewpager;
    private View mSearchIcon;
    /**
     * Set in onPageSelected, cleared to "" when hidden, and restored on show; it stays null until
     * one of those runs.
     */
    private String mCurrentTabName;
    /**
     * Index into cmListServer of the last selected page, used by scrollToTop and onHiddenChanged;
     * it starts at 0.
     */
    private int currentIndex = 0;
    /**
     * Message parked by publishDynamicState while no pages exist; initData hands it to registered
     * pages and clears it.
     */
    private MessageEvent.SendCircleMessage mCircleMessage;
    /**
     * Circle parked by setCircle until page 0 is a registered LocalCircleFragment.
     */
    private CircleList mCircle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_localcircle, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Runs after initView, so the callbacks find tabs, viewpager and mLoadingView already
        // assigned.
        getCircleChannelList();
    }


    private void initData(ArrayList<ChannelResult.ChannelModel> channelModelList) {
        //显示搜索按钮
        mSearchIcon.setVisibility(View.VISIBLE);
        cmListServer = new ArrayList<>();
        if (null != channelModelList && channelModelList.size() > 0) {
            //接口获取频道列表数据
            cmListServer = channelModelList;
        } else {
            // Fallback single channel: id 0, which the failed-upload lookups search for, and so it
            // is neither the video id -1 nor empty.
            ChannelResult.ChannelModel cm = new ChannelResult.ChannelModel(0, "广场");
            cmListServer.add(cm);
        }

        //ViewPager加载fragment
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        // With the limit equal to the channel count, the pager keeps every page alive once
        // created, so registeredFragments can hold all of them for the loops that scan 0 to
        // getCount().
        viewpager.setOffscreenPageLimit(cmListServer.size());

        final PagerSlidingTabStripCircle.PageListener pageListener = tabs.createPageListener();
        tabs.setViewPager(viewpager, pageListener, new PagerSlidingTabStripCircle.IPageSelect() {
            @Override
            public void onSucess(final int i) {
            }
        });
        tabs.setOnPageChangeListener(viewpageSelectedListener);
        // Delivers a message published before the adapter existed to every page registered so far,
        // then drops it.
        if (mCircleMessage != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (pagerAdapter.getFragment(i) != null && pagerAdapter.getFragment(i) instanceof LocalCircleFragment) {
                    ((LocalCircleFragment) pagerAdapter.getFragment(i)).publishDynamicState(mCircleMessage);
                }
            }
            mCircleMessage = null;
        }
        // mCircle is cleared only if page 0 is a registered LocalCircleFragment; otherwise it
        // stays parked.
        if (mCircle != null && pagerAdapter.getCount() > 0) {
            Fragment tempFragment = pagerAdapter.getFragment(0);
            if (tempFragment != null && tempFragment instanceof LocalCircleFragment) {
                ((LocalCircleFragment) tempFragment).setCircleList(mCircle);
                mCircle = null;
            }
        }
    }


    public void getCircleChannelList() {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        // Posts with no parameters; the result is parsed into ChannelResult.
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getCircleChannel", requestParams, this, new JsonCallback<ChannelResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {

                // A failed request still builds the pager, using the fallback channel.
                initData(null);
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ChannelResult response) {
                mLoadingView.setVisibility(View.GONE);
                // A null response or a null list also falls back; an empty list is handled inside
                // initData.
                if (null != response && null != response.getChannel_list()) {
                    initData(response.getChannel_list());
                } else {
                    initData(null);
                }
            }
        });
    }

    private void initView(View view) {
        tabs = (PagerSlidingTabStripCircle) view.findViewById(R.id.tabs);
        tabs.setTextColor(getResources().getColor(R.color.mine_color33));
        tabs.setTextSize(17);
        tabs.setTabPaddingLeftRight(24);
        mLoadingView = view.findViewById(R.id.circle_loading);
        viewpager = (CustomViewPager) view.findViewById(R.id.pager);
        mSearchIcon = view.findViewById(R.id.circle_search_icon);
        mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The NBS enter and exit calls wrap the whole click handler in a trace.
                NBSEventTraceEngine.onClickEventEnter(view, this);
                MainSearchActivity.launcher(getActivity(), MainSearchManager.TYPE_CIRCLE_LOCAL);
                Map<String, String> map = new HashMap<>();
                map.put("ac", "click");
                // mPvId is not declared in this class, so it comes from the base class.
                map.put("pvid", mPvId);
                map.put("targetlabel", "搜索");
                StatisticsUtils.sendStatisticsData(map);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void fetchData() {
    }

    /**
     * viewPage频道页改变监听
     */
    ViewPager.OnPageChangeListener viewpageSelectedListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            // position indexes cmListServer directly, since the adapter builds one page per entry
            // in order.
            mCurrentTabName = cmListServer.get(position).getChannel_name();
            currentIndex = position;
            //隐藏软件盘
            KeyBoardUtils.closeSoftInput(getActivity());
            Map<String, String> map = new HashMap<>();
            map.put("ac", "click");
            // Position is 0-based, so the label is 1-based; selecting the third tab (position 2)
            // sends "801.1.3".
            map.put("posi", "801.1." + (position + 1));
            map.put("tid", String.valueOf(cmListServer.get(position).getChannel_id()));
            map.put("pvid", mPvId);
            map.put("targetlabel", cmListServer.get(position).getChannel_name());
            StatisticsUtils.sendStatisticsData(map, true);
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Acts only on a registered LocalCircleFragment at currentIndex; the video page branch does
     * nothing.
     */
    public void scrollToTop() {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getFragment(currentIndex);
            if (fragment != null && fragment instanceof LocalCircleFragment) {
                ((LocalCircleFragment) fragment).scrollToTop();
            } else if (fragment != null && fragment instanceof VideoCircleFragment) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page id "801" is recorded only while this fragment is visible, so a hidden fragment does
        // not overwrite the ids.
        if (isVisible()) {
            StatisticsUtils.LAST_PAGE_ID = "801";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            StatisticsUtils.CURRENT_PAGE_ID = "801";
        }
    }

    /**
     * Subscribed on the main thread for the place-change event; the handler body is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangePlace messageEvent) {

    }


    /**
     * 设置选中Fragment
     *
     * @param index
     */
    public void setCurrentFragment(int index, boolean needLoad) {
        // Does nothing before initView has set viewpager.
        if (viewpager != null) {
            viewpager.setCurrentItem(index);
            // instanceof is false for an unregistered (null) page, so the refresh runs only when
            // that page already exists.
            if (needLoad && pagerAdapter != null && pagerAdapter.getFragment(index) instanceof LocalCircleFragment) {
                ((LocalCircleFragment) pagerAdapter.getFragment(index)).onRefresh();
            }
        }
    }

    public void publishDynamicState(MessageEvent.SendCircleMessage circleMessage) {
        // Stored first; if pages exist it is delivered at once and cleared, otherwise initData
        // delivers it later.
        mCircleMessage = circleMessage;
        if (pagerAdapter != null && pagerAdapter.getCount() > 0 && circleMessage != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (pagerAdapter.getFragment(i) != null && pagerAdapter.getFragment(i) instanceof LocalCircleFragment) {
                    ((LocalCircleFragment) pagerAdapter.getFragment(i)).publishDynamicState(circleMessage);
                }
            }
            mCircleMessage = null;
        }
    }

    public void setCircle(CircleList circle) {
        // All checks must pass for a direct hand-off to page 0, which is then selected; in every
        // other case, including a null circle, the value is parked in mCircle.
        if (circle != null && pagerAdapter != null && viewpager != null && viewpager.getChildCount() > 0 && pagerAdapter.getCount() > 0 && (pagerAdapter.getFragment(0) instanceof LocalCircleFragment)) {
            ((LocalCircleFragment) pagerAdapter.getFragment(0)).setCircleList(circle);
            viewpager.setCurrentItem(0);
        } else {
            mCircle = circle;
        }
    }

    public boolean isFailedDynamic() {
        final CircleList failedCircle = getFailedDynamic();
        // Only status "1" counts as done; a null status or no failed circle returns false and
        // shows no dialog.
        if (failedCircle != null && failedCircle.getUploadStatus() != null && !failedCircle.getUploadStatus().equals("1")) {
            showDialog(failedCircle);
            return true;
        }
        return false;
    }

    /**
     * Returns the failed entry of the first registered LocalCircleFragment whose channel id is 0,
     * or null if there is none.
     */
    private CircleList getFailedDynamic() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment tempFragment = pagerAdapter.getFragment(i);
                if (tempFragment != null && (tempFragment instanceof LocalCircleFragment)) {
                    if (((LocalCircleFragment) tempFragment).getChannelId() == 0) {
                        return ((LocalCircleFragment) tempFragment).getFailedDynamic();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same channel-0 lookup as getFailedDynamic; it stops after the first match.
     */
    public void retryUpload(CircleList failedCircle) {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment tempFragment = pagerAdapter.getFragment(i);
                if (tempFragment != null && (tempFragment instanceof LocalCircleFragment)) {
                    if (((LocalCircleFragment) tempFragment).getChannelId() == 0) {
                        ((LocalCircleFragment) tempFragment).retryUpload(failedCircle);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same channel-0 lookup; the page's deleteDynamic call takes no argument.
     */
    public void deleteDynamic(CircleList failedCircle) {
        if (viewpager != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment tempFragment = pagerAdapter.getFragment(i);
                if (tempFragment != null && (tempFragment instanceof LocalCircleFragment)) {
                    if (((LocalCircleFragment) tempFragment).getChannelId() == 0) {
                        ((LocalCircleFragment) tempFragment).deleteDynamic();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Positive button deletes and negative button retries; each dismisses the dialog after acting.
     */
    private void showDialog(final CircleList circleList) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(R.string.has_failed_dynamic)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDynamic(circleList);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryUpload(circleList);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * ViewPager适配器类
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps position to the fragment from getItem and loses the entry in destroyItem, so
         * getFragment gives null for pages not currently built.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Channel id -1 selects the video page; every other id, including the fallback 0, gets
            // a LocalCircleFragment.
            if (cmListServer.get(position).getChannel_id() == -1) {
                fragment = new VideoCircleFragment();
            } else {
                fragment = LocalCircleFragment.getInstance(cmListServer.get(position).getChannel_id());
            }
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return cmListServer.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cmListServer.get(position).getChannel_name();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Lets a local page drop its layout listener before the adapter forgets it.
            if (registeredFragments.get(position) instanceof LocalCircleFragment) {
                ((LocalCircleFragment) registeredFragments.get(position)).removeGlobalOnLayoutListener();
            }
            registeredFragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return registeredFragments.get(position);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hidden reports an empty tab name; on show the name is restored only if currentIndex
            // is still within the list.
            mCurrentTabName = "";
        } else {
            if (cmListServer != null && cmListServer.size() > 0 && currentIndex < cmListServer.size()) {
                mCurrentTabName = cmListServer.get(currentIndex).getChannel_name();
            }
        }
    }

    /**
     * Returns null before any page is selected or the fragment is hidden or shown, and "" while
     * hidden.
     */
    public String getCurrentTabName() {
        return mCurrentTabName;
    }
}
