/*
 * Home tab fragment that loads the channel list through HomeDataManager and shows it as ViewPager
 * pages bound to a TabLayout. onViewCreated reads the page-view id, wires the header buttons and
 * loading view, registers two broadcast receivers, then calls getChannelData. The same load runs
 * again on a reload click, on login or logout, and on an OK result from channel selection. The
 * adapter is built on the first non-empty load and afterwards only receives a new channel list. A
 * floating image (mRedPackageView) slides right and back in 10-pixel steps as child lists scroll,
 * and snaps back whenever the page, channels or refresh change.
 */
package com.mivonor.BendiToutiao.rebuild.module.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseFragment;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.disclose.DiscloseActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.adapter.HomeViewPagerAdapter;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeDataManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ChannelModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ChannelResult;
import com.mivonor.BendiToutiao.rebuild.module.home.receiver.HomeRefreshDataReceiver;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.AbsLoginStateCallBack;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginStateReceiver;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.MainSearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.manager.MainSearchManager;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.rebuild.widget.highlight.NewGuide;
import com.mivonor.BendiToutiao.ui.activity.QRcodeActivity;
import com.mivonor.BendiToutiao.utils.Utils;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class HomeFragment extends BaseFragment {

    /** 频道选择*/
    public static final int CHANNEL_SELECT = 111;

    private static final String TAG = "xx" + HomeFragment.class.getSimpleName();

    /**
     * Posts the delayed selection of the first tab after a channel refresh; it is bound to the
     * looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();
    private LoadingView mLoadingView;
    private LoginStateReceiver mLoginStateReceiver;
    /** 刷新数据广播*/
    private HomeRefreshDataReceiver mRefreshDataReceiver;
    /**
     * Taken in onCreateView and handed to the adapter, so the channel pages are child fragments of
     * this one.
     */
    private FragmentManager mChildFragmentManager;
    private ViewPager mViewPager;
    /**
     * Null until the first non-empty channel load. Every use checks for null, except
     * onPageSelected, which can only fire once an adapter has been set.
     */
    private HomeViewPagerAdapter mHomeViewPagerAdapter;

    private TabLayout mTabLayout;

    /**
     * Read in onViewCreated and attached as "pvid" to every statistics event this fragment sends.
     */
    private String mPvId;

    /** 悬浮窗*/
    private FrescoView mRedPackageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mChildFragmentManager = getChildFragmentManager();
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read first, so statistics sent from any listener wired below carry it.
        mPvId = StatisticsUtils.getPvId(getActivity());
        initView(view);
        // Both receivers are unregistered in onDestroy.
        registerBroadcast();
        getChannelData();
        // Points the first-run guide at the disclose button and two other views by id; whether the
        // guide appears is decided inside NewGuide.
        NewGuide.showMain(getActivity(), R.id.home_fragment_iv_disclose, R.id.ll_circle_container, R.id.ll_publish_container);
    }

    private void initView(View view) {
        //头部布局
        view.findViewById(R.id.home_fragment_iv_disclose).setOnClickListener(mOnHeaderClickListener);//爆料
        view.findViewById(R.id.home_fragment_iv_scan).setOnClickListener(mOnHeaderClickListener);//扫描
        view.findViewById(R.id.home_fragment_iv_search).setOnClickListener(mOnHeaderClickListener);//搜索
        view.findViewById(R.id.home_fragment_iv_title).setOnClickListener(mOnHeaderClickListener);//城市切换
        //频道选择
        view.findViewById(R.id.home_fragment_choose_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult with CHANNEL_SELECT.
                SubscribeActivity.launcherForResult(getActivity(), SubscribeActivity.InnerTypeOfHome, CHANNEL_SELECT);
                sendStatistics("addchannel", "");
            }
        });
        mRedPackageView = (FrescoView) view.findViewById(R.id.home_fragment_activity);
        //加载布局
        mLoadingView = (LoadingView) view.findViewById(R.id.home_fragment_loading_view);
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                // Returns the view to its loading state before retrying; the reply then ends in
                // loadingSuccess or loadingError.
                mLoadingView.loading();
                getChannelData();
            }

            @Override
            public void onSettingClick(View v) {

            }
        });
        //TabLayout
        mTabLayout = ((TabLayout) view.findViewById(R.id.home_fragment_tab_layout));
        //viewPager
        mViewPager = ((ViewPager) view.findViewById(R.id.home_fragment_viewpager));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page change, a host activity that implements the interface is told
                // false; other hosts are skipped.
                if (getActivity() instanceof OnMainIconChangeListener) {
                    ((OnMainIconChangeListener) getActivity()).onHomeIconChanged(false);
                }
                String tabName = (String) mHomeViewPagerAdapter.getPageTitle(position);
                sendStatistics("switchchannel", tabName);
                // Snaps the floating image back to its resting place whenever another channel is
                // chosen.
                resetRedPackage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shared by the four header buttons. Each case sets the statistics label and opens its screen;
     * disclose, search and city switching only navigate when Utils.isNotFastClick allows it.
     */
    private View.OnClickListener mOnHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String targetLabel = null;
            switch (v.getId()) {
                case R.id.home_fragment_iv_disclose://爆料
                    targetLabel = "爆料按钮";
                    if (Utils.isNotFastClick()) {
                        gotoDisclose();
                    }
                    break;
                case R.id.home_fragment_iv_scan://扫描
                    targetLabel = "扫一扫";
                    // Scanning goes through a runtime camera permission request with code 110, and
                    // preListener handles the outcome; this path has no fast-click check.
                    getPermission(110, preListener, Manifest.permission.CAMERA);
                    break;
                case R.id.home_fragment_iv_search://搜索
                    targetLabel = "搜索";
                    if (Utils.isNotFastClick()) {
                        MainSearchActivity.launcher(getActivity(), MainSearchManager.TYPE_NEWS_LOCAL);
                    }
                    break;
                case R.id.home_fragment_iv_title://城市切换
                    targetLabel = "城市切换";
                    if (Utils.isNotFastClick()) {
                        LocationSwitchActivity.launcher(getContext(), LocationSwitchActivity.InnerTypeOfHome, true);
                    }
                    break;
                default:
                    break;
            }
            // Sent for every click routed here, even when the fast-click guard skips navigation;
            // an unknown id sends a null label.
            sendStatistics("click", targetLabel);
        }
    };

    /**
     * Logged-in users get DiscloseActivity, sliding up, with a "fromPage" extra; everyone else is
     * sent to LoginActivity instead.
     */
    private void gotoDisclose() {
        DBManager mDBManager = DBManager.getInstance();
        if (mDBManager.isLogin()) {
            Intent intent = new Intent(getActivity(), DiscloseActivity.class);
            intent.putExtra("fromPage", "MainFragmentActivity");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        } else {
            LoginActivity.launch(getActivity());
        }
    }

    private PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // A granted permission is checked again by actually opening the camera, so a device
            // that grants but cannot open it gets the toast instead of the scan screen.
            if (cameraIsCanUse()) {
                Intent intent = new Intent(getContext(), QRcodeActivity.class);
                startActivityForResult(intent, 4);//直接跳转扫描界面
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            } else {
                Toast.makeText(getContext(), "您未授予相机权限", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            Toast.makeText(getContext(), "您未授予相机权限", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 判断摄像头是否可用
     */
    private boolean cameraIsCanUse() {
        // Starts true. Any exception while opening the camera or round-tripping its parameters
        // turns it false, for example when the camera is held by another app.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Releases the camera whenever open succeeded, even if the parameter step failed, so the
        // scan screen can open it next.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * 获取频道数据并初始化viewpager
     */
    public void getChannelData() {
        // Needed because callers such as the broadcast receivers can fire while the fragment is
        // not attached to an activity.
        if (!isAdded()) {//如果没有在当前页面当中 直接return
            return;
        }
        HomeDataManager.getHomeChannelData(new JsonCallback<ChannelResult>() {
            @Override
            public void onResponse(ChannelResult channelResult) {
                // A null result changes nothing and leaves the loading view in whatever state it
                // had.
                if (channelResult != null) {
                    List<ChannelModel> channelModelList = channelResult.getChannel();
                    // Cleared on every non-null response, including one with an empty channel
                    // list.
                    HomeDataManager.sRecord.clear();
                    // A non-empty list rebinds the tabs to the pager each time. The first such
                    // load builds the adapter with its recommend and scroll listeners, so those
                    // listeners are set only once.
                    if (channelModelList != null && channelModelList.size() > 0) {
                        //显示数据界面
                        mTabLayout.setupWithViewPager(mViewPager);
                        if (mHomeViewPagerAdapter == null) {
                            //新建adapter
                            mHomeViewPagerAdapter = new HomeViewPagerAdapter(mChildFragmentManager, channelModelList);
                            mHomeViewPagerAdapter.setOnRecommendListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Jumps to the first channel without animation.
                                    mViewPager.setCurrentItem(0, false);
                                }
                            });
                            mViewPager.setAdapter(mHomeViewPagerAdapter);
                            mHomeViewPagerAdapter.setScrollListener(new HomeViewPagerAdapter.ScrollListener() {
                                @Override
                                public void scroll(int distance) {
                                    // The adapter forwards child-list scroll events here; only
                                    // values 1 and 2 move the floating image.
                                    redPackageAnimation(distance);
                                }
                            });
                        } else {
                            //更新adapter数据源
                            mHomeViewPagerAdapter.setChannelModelList(channelModelList);
                            // Asks the adapter to refresh its child fragments with the new list,
                            // then selects the first tab 150 ms later.
                            mHomeViewPagerAdapter.notifyDataRefreshFragment(true);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTabLayout.getTabAt(0).select();
                                }
                            }, 150);
                        }
                        mLoadingView.loadingSuccess();
                    } else {
                        mLoadingView.loadingError();
                    }
                    // Runs for empty lists too, so the floating image resets on any non-null
                    // response.
                    resetRedPackage();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Any request failure shows the error state, whose reload button calls
                // getChannelData again.
                mLoadingView.loadingError();
            }
        });
    }

    /**
     * 注册首页广播
     */
    private void registerBroadcast() {
        // Both receivers share this filter, so each receives the place-update, login and logout
        // actions.
        mRefreshDataReceiver = new HomeRefreshDataReceiver(mHomeDataRefreshListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HomeConstants.BROADCAST_ACTION_UPDATE_PLACE);//更改地点后要刷新页面
        intentFilter.addAction("broadcast_action_login");
        intentFilter.addAction("broadcast_action_logout");
        getContext().registerReceiver(mRefreshDataReceiver, intentFilter);
        //LoginStateReceiver
        mLoginStateReceiver = new LoginStateReceiver(mLoginStateCallBack);
        // Its login and logout callbacks both reload the channel list.
        getContext().registerReceiver(mLoginStateReceiver, intentFilter);
    }

    private HomeRefreshDataReceiver.HomeRefreshDataListener mHomeDataRefreshListener = new HomeRefreshDataReceiver.HomeRefreshDataListener() {
        @Override
        public void onAddressChangedRefresh(Intent intent) {
            // Before the first channel load there is no adapter and the broadcast is ignored.
            // Otherwise every channel page refreshes, the floating image resets, and the first tab
            // is selected 150 ms later.
            if (mHomeViewPagerAdapter != null) {
                mHomeViewPagerAdapter.notifyDataRefreshFragment(true);
                resetRedPackage();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTabLayout.getTabAt(0).select();
                    }
                }, 150);
            }
        }
    };

    private AbsLoginStateCallBack mLoginStateCallBack = new AbsLoginStateCallBack() {
        @Override
        public void onOperateLogin() {
            getChannelData();
        }

        @Override
        public void onOperateLogOut() {
            getChannelData();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled channel selection leaves the pager untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == CHANNEL_SELECT) {
            //更改频道排序或新建频道要刷新页面
            getChannelData();
        }
    }

    /**
     * 发送统计数据
     */
    private void sendStatistics(String action, String targetlabel) {
        // Every event carries the action as "ac", the label as "targetlabel" and the page-view id
        // as "pvid"; showRedPackage builds the same keys by hand.
        ArrayMap<String, String> statisticsMap = new ArrayMap<>();
        statisticsMap.put("ac", action);
        statisticsMap.put("targetlabel", targetlabel);
        statisticsMap.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(statisticsMap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before onViewCreated registered the
        // receivers.
        if (mRefreshDataReceiver != null) {
            getContext().unregisterReceiver(mRefreshDataReceiver);
        }
        if (mLoginStateReceiver != null) {
            getContext().unregisterReceiver(mLoginStateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this page as current for statistics; onPause records the same id as the last page.
        StatisticsUtils.CURRENT_PAGE_ID = "201";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "201";
    }

    /**
     * 刷新当前页面,不刷新其他频道页面
     */
    public void refreshPage() {
        // Only the visible channel reloads; other channel fragments keep their data.
        if (mHomeViewPagerAdapter != null && mHomeViewPagerAdapter.getCurrentFragment() != null) {
            mHomeViewPagerAdapter.getCurrentFragment().refreshPage();
            resetRedPackage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state on to the visible channel fragment.
        if (mHomeViewPagerAdapter != null && mHomeViewPagerAdapter.getCurrentFragment() != null) {
            mHomeViewPagerAdapter.getCurrentFragment().setParentHidden(hidden);
        }
        // Only hiding notifies the host activity; showing again sends nothing.
        if (hidden) {
            if (getActivity() instanceof OnMainIconChangeListener) {
                ((OnMainIconChangeListener) getActivity()).onHomeIconChanged(false);
            }
        }
    }

    /**
     * 显示红包
     *
     * @param imageUrl 图片url
     * @param link     跳转链接
     */
    public void showRedPackage(final String imageUrl, final String link) {
        // An empty url hides the image. Otherwise it is shown, loaded, and given a new click
        // listener that captures this call's link.
        if (StringUtils.isNotEmpty(imageUrl)) {
            mRedPackageView.setVisibility(View.VISIBLE);
            FrescoManager.setImageUri(mRedPackageView, imageUrl);
            mRedPackageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the link through BdttRouter, then logs a click labelled "floating
                    // window".
                    BdttRouter.bdttRouter(getActivity(), link, null);
                    Map<String, String> map = new HashMap<>();
                    map.put("ac", "click");
                    map.put("targetlabel", "floating window");
                    map.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(map);
                }
            });
        } else {
            //图片为空 不显示当前图片
            mRedPackageView.setVisibility(View.GONE);
        }
    }

    public void hideRedPackage() {
        // Hides without touching the offset, and resetRedPackage skips hidden views, so a later
        // show keeps the old offset.
        mRedPackageView.setVisibility(View.GONE);
    }

    /**
     * 红包动画 跟随列表滚动移动
     *
     * @param direction 滚动方向：1 时红包向右移出，2 时红包移回
     */
    private void redPackageAnimation(int direction) {
        // While hidden, the image ignores scroll steps and its offset stays where it was.
        if (mRedPackageView.getVisibility() == View.VISIBLE) {
            switch (direction) {
                case 1:
                    // Each step moves the image 10 px right, up to dp2px(60). With 60 dp at 180
                    // px, an offset of 165 becomes 175; then 175 is not below 170, so it clamps to
                    // 180.
                    final int distance = ScreenUtils.dp2px(60);
                    if (mRedPackageView.getTranslationX() < distance - 10) {//判断当前View移动距离是否未达到指定距离
                        mRedPackageView.setTranslationX(mRedPackageView.getTranslationX() + 10);
                    } else {
                        mRedPackageView.setTranslationX(distance);
                    }
                    break;
                case 2:
                    // Each step moves the image 10 px back, clamped at 0: an offset of 15 becomes
                    // 5, then 5 becomes 0.
                    if (mRedPackageView.getTranslationX() > 10) {
                        mRedPackageView.setTranslationX(mRedPackageView.getTranslationX() - 10);
                    } else {
                        mRedPackageView.setTranslationX(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void resetRedPackage() {
        // Only a visible image is reset; a hidden one keeps its offset.
        if (mRedPackageView.getVisibility() == View.VISIBLE) {
            mRedPackageView.setTranslationX(0);
        }
    }
}
