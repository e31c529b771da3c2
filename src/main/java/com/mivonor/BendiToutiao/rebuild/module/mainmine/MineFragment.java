/*
 * Builds the personal-center screen: a RecyclerView on a 4-column grid whose only header row holds
 * a MainMineHeaderLayout, followed by grouped menu entries loaded from the server. onViewCreated
 * creates the views, then initData either shows the logged-out header or requests user info, and
 * in both cases requests the menu config. The config callback fills the header, stores the reward
 * state in DBManager and replaces the adapter's list. EventBus events for logout, login, region
 * change and avatar update re-run those requests or refresh the header, so the fragment registers
 * in onCreate and unregisters in onDestroy.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainmine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.BaseFragment;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.layout.MainMineHeaderLayout;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.manager.MainMineManager;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.model.PersonalCenterModel;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.PersonalCenterActivity;
import com.mivonor.BendiToutiao.utils.PushUtils;
import com.mivonor.BendiToutiao.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 个人中心-父容器
 */
public class MineFragment extends BaseFragment {

    private MainMineHeaderLayout mMineHeaderLayout;
    private MainMineRecyclerAdapter mRecyclerAdapter;
    private LoadingView mLoadingView;

    /**
     * Set true only at the end of onViewCreated, after the header exists; onResume checks it so
     * the header refresh never runs before mMineHeaderLayout is built. It is never reset, so every
     * later resume refreshes as well.
     */
    private boolean isFirstComeIn;

    /**
     * 页面数据监控 pv_id
     */
    private String mPvId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded by
        // isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fetched once per fragment instance and sent as "pvid" in every statistics map built by
        // sendStatisticsData.
        mPvId = StatisticsUtils.getPvId(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the request callbacks write into
        // mMineHeaderLayout, mRecyclerAdapter and mLoadingView, which initView creates.
        initView(view);
        initData();
        isFirstComeIn = true;
    }

    private void initView(View view) {
        mLoadingView = (LoadingView) view.findViewById(R.id.main_mine_loading);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.main_mine_recycler);
        // The layout manager has to be set before setAdapter: setAdapter triggers the adapter's
        // onAttachedToRecyclerView, which reads it to install the span lookup. With the order
        // reversed, the header and group titles would each fill one cell instead of a whole row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        mRecyclerAdapter = new MainMineRecyclerAdapter(getContext());
        recyclerView.setAdapter(mRecyclerAdapter);

        // The header layout goes into the adapter's container view, which is always shown at
        // position 0.
        mMineHeaderLayout = new MainMineHeaderLayout(getContext());
        mRecyclerAdapter.addHeaderView(mMineHeaderLayout);

        initViewClick();
    }

    private void initViewClick() {
        // 加载view重试,点击设置
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override public void onReloadClick(View v) {
                // Only the config request is retried here; the user-info request is not repeated.
                mLoadingView.loading();
                doRequestOfInitConfig();
            }

            @Override
            public void onSettingClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        // 头部布局 用户登录,用户名 和 点击头像
        mMineHeaderLayout.setOnActionClickListener(new MainMineHeaderLayout.OnMineHeaderActionClickListener() {
            // All four header actions lead to startPersonalLogin, so the login-or-profile decision
            // lives in one method.
            @Override
            public void onUserAvatarClick() {
                startPersonalLogin();
            }

            @Override
            public void onUserLoginClick() {
                startPersonalLogin();
            }

            @Override
            public void onUsernameClick() {
                startPersonalLogin();
            }

            @Override
            public void onUserContainerClick() {
                startPersonalLogin();
            }
        });
        // 头部布局 我的金币,我的零钱,任务中心,福利入口跳转
        mMineHeaderLayout.setOnWelfareClickListener(new MainMineHeaderLayout.OnMineWelfareClickListener() {
            @Override
            public void onCoinClick() {
                // When Utils.isNotFastClick() returns false the click is dropped, so neither the
                // statistics event nor the launch happens.
                if (!Utils.isNotFastClick()) return;

                // Sends {ac=click, targetlabel=金币, pvid=mPvId, meid=""} before opening the coin
                // tab of MineAssetActivity.
                sendStatisticsData("click", "金币", "");
                MineAssetActivity.launcher(getContext(), MineAssetActivity.INNER_TYPE_COIN);
            }

            @Override
            public void onRmbClick() {
                if (!Utils.isNotFastClick()) return;

                sendStatisticsData("click", "零钱", "");
                MineAssetActivity.launcher(getContext(), MineAssetActivity.INNER_TYPE_RMB);
            }

            @Override
            public void onTaskClick() {
                sendStatisticsData("click", "任务中心", "");
                TaskCenterActivity.launcher(getActivity());
            }

            @Override
            public void onWelfareClick(String bdttUrl) {
                BdttRouter.bdttRouter(getContext(), bdttUrl, "");
            }

        });

        // Menu clicks route to the entry's url and then report action "sdmclick" with an empty
        // label and the entry's log_id as meid.
        mRecyclerAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<PersonalCenterModel.MenuModel>() {
            @Override
            public void onItemClick(PersonalCenterModel.MenuModel itemModel, BaseViewHolder holder, int position) {
                String url = itemModel.getUrl();
                String logId = itemModel.getLog_id();
                if (!Utils.isNotFastClick()) return;

                BdttRouter.bdttRouter(getActivity(), url, null);
                sendStatisticsData("sdmclick", "", logId);
            }
        });
    }

    /**
     * 登录/未登录进个人登录信息页
     */
    private void startPersonalLogin() {
        if (!Utils.isNotFastClick()) return;

        // Logged-out users go to LoginActivity; logged-in users open PersonalCenterActivity
        // through launcherForResult.
        if (!DBManager.getInstance().isLogin()) {
            LoginActivity.launch(getActivity());
        } else {
            PersonalCenterActivity.launcherForResult(getActivity(), 0);
        }
    }

    /**
     * 初始化数据.用户头像,个人信息,入口配置数据
     */
    private void initData() {
        // A logged-out user gets the logged-out header without a network call, while a logged-in
        // user's header waits for the user-info response; the config request runs either way.
        if (!DBManager.getInstance().isLogin()) {
            mMineHeaderLayout.refreshUserInfo(false);
        } else {
            doRequestUserInfoInit();
        }
        doRequestOfInitConfig();
    }

    /**
     * Collects the four keys ac, targetlabel, pvid and meid into a fresh map per call; empty
     * strings are passed where a click has no label or log id.
     */
    private void sendStatisticsData(String actionMode, String targetLabel, String logId) {
        Map<String, String> map = new HashMap<>();
        map.put("ac", actionMode);
        map.put("targetlabel", targetLabel);
        map.put("pvid", mPvId);
        map.put("meid", logId);
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * 初始化加载个人中心配置
     */
    private void doRequestOfInitConfig() {
        MainMineManager.doRequestOfUserConfig(new JsonCallback<PersonalCenterModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure the loading view switches to its error state, whose reload and
                // settings actions are wired in initViewClick.
                mLoadingView.loadingError();
            }

            @Override
            public void onResponse(PersonalCenterModel result) {
                // A null result resets the header to reward status 0 with no money or activity,
                // and the loading view is not switched to success in that case.
                if (result != null) {
                    mLoadingView.loadingSuccess();
                    mMineHeaderLayout.setData(result.getReward_status(), result.getUser_money(), result.getActivity());
                    // The reward status is persisted through DBManager.setMoneyState as well as
                    // shown in the header.
                    DBManager.getInstance().setMoneyState(result.getReward_status());
                    // A missing or empty ud_menu leaves the current list in place instead of
                    // clearing it.
                    if (result.getUd_menu() != null && !result.getUd_menu().isEmpty()) {
                        mRecyclerAdapter.setDataList(result.getUd_menu());
                    }
                } else {
                    mMineHeaderLayout.setData(0, null, null);
                }
            }
        });
    }

    /**
     * 请求个人信息,刷新头部的用户信息和零钱
     */
    private void doRequestUserInfoInit() {
        // Failures are ignored, so the header keeps whatever it last showed.
        MainMineManager.doRequestOfUserInfo(new JsonCallback<UserModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onResponse(UserModel result) {
                if (result != null) {
                    // The user is saved through MainMineManager and the push alias set before the
                    // header is refreshed; the money shown comes straight from this response.
                    MainMineManager.saveUserInfo(result);
                    PushUtils.setPushAlias();
                    mMineHeaderLayout.refreshUserMoney(result.getUser_money());
                    mMineHeaderLayout.refreshUserInfo();
                }
            }
        });
    }

    /***
     * 用于处理从个人信息页是否退出登陆的刷新操作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header refreshes only when the result is RESULT_OK and the "isChange" extra is true;
        // a result with no Intent is ignored.
        if (data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (resultCode == Activity.RESULT_OK && isChange) {
                if (mMineHeaderLayout != null)
                    mMineHeaderLayout.refreshUserInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page id is written into StatisticsUtils only while the fragment is visible; onPause
        // mirrors this into LAST_PAGE_ID.
        if (isVisible()) {
            StatisticsUtils.CURRENT_PAGE_ID = "501";
        }
        // Because the flag stays true after the first view creation, every resume re-checks login:
        // a logged-out user gets the logged-out header, a logged-in user triggers a new user-info
        // request.
        if (isFirstComeIn) {
            if (!DBManager.getInstance().isLogin()) {
                mMineHeaderLayout.refreshUserInfo(false);
            } else {
                doRequestUserInfoInit();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            StatisticsUtils.LAST_PAGE_ID = "501";
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 监听eventbus发送过来的登出消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogout loginEvent) {
        // Both the header and the menu config reload on logout; the null check skips the work if
        // the event arrives after onCreate but before onViewCreated has built the header.
        if (mMineHeaderLayout != null) {
            mMineHeaderLayout.refreshUserInfo();
            doRequestOfInitConfig();
        }
    }

    /**
     * 切换地区,刷新接口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangePlace event) {
        doRequestOfInitConfig();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin userLogin) {
        doRequestOfInitConfig();
    }

    /**
     * 更新头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String message) {
        // String events are matched against "eb_update_avatar"; any other string is ignored.
        if (message.equals("eb_update_avatar")) {
            if (mMineHeaderLayout != null)
                mMineHeaderLayout.refreshUserInfo();
        }
    }

    /**
     * Flattens the groups into one list: per group, its name as a String title row followed by its
     * MenuModel entries, with the header placed ahead of them. Adapter position = list index +
     * HEAD_COUNT. Example: groups A[m1,m2] and B[m3] give list [A,m1,m2,B,m3], 6 items: 0 header,
     * 1 title A, 2 m1, 3 m2, 4 title B, 5 m3.
     */
    private static class MainMineRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        private static final int HEAD_COUNT = 1;
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_TITLE = 1;
        private static final int TYPE_CONTENT = 2;

        private List<Object> mDataList = new ArrayList<>();

        private final LinearLayout mHeaderView;
        private BaseMultiItemTypeAdapter.OnItemClickListener<PersonalCenterModel.MenuModel> mOnItemClickListener;

        private MainMineRecyclerAdapter(Context context) {
            // The header container is inflated once and reused as the view of the header holder;
            // header content is added to it through addHeaderView.
            mHeaderView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.recycler_view_header_conatiner, null);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header, title and content rows each use their own holder; title and content holders
            // inflate their item layouts into the parent.
            return viewType == TYPE_HEADER ? BaseViewHolder.createViewHolder(mHeaderView) :
                    (viewType == TYPE_TITLE ? BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.item_main_mine_title) :
                            BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.item_main_mine_content));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
            // RecyclerView calls this three-argument form; it skips the header at position 0 and
            // shifts by HEAD_COUNT, so the two-argument method below always receives a list index,
            // not an adapter position.
            if (position >= HEAD_COUNT) {
                onBindViewHolder(holder, position - HEAD_COUNT);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // position here is a list index, already shifted by the payload overload.
            Object itemData = mDataList.get(position);
            if (itemData instanceof String) {
                onBindTitleViewHolder(holder, (String) itemData, position);
            } else {
                onBindContentViewHolder(holder, (PersonalCenterModel.MenuModel) itemData, position);
            }
        }

        private void onBindTitleViewHolder(BaseViewHolder holder, String title, int position) {
            holder.setText(R.id.item_main_mine_title_tv, title);
        }

        private void onBindContentViewHolder(final BaseViewHolder holder, final PersonalCenterModel.MenuModel itemModel, final int position) {
            FrescoManager.setImageUriWithWebpSet((FrescoView) holder.getView(R.id.item_main_mine_content_fresco), itemModel.getImg());
            holder.setText(R.id.item_main_mine_content_tv, itemModel.getName());

            // The listener is read at click time, so one set after binding still fires; the
            // position passed on is the list index captured at bind time.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemModel, holder, position);
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Example with list [A,m1]: position 0 gives TYPE_HEADER, position 1 reads index 0
            // ("A") and gives TYPE_TITLE, position 2 reads m1 and gives TYPE_CONTENT.
            return position == 0 ? TYPE_HEADER : (mDataList.get(position - HEAD_COUNT) instanceof String ? TYPE_TITLE : TYPE_CONTENT);
        }

        @Override
        public int getItemCount() {
            // The header is always counted, so an empty list still shows one row.
            return mDataList.size() + HEAD_COUNT;
        }

        public void setOnItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<PersonalCenterModel.MenuModel> listener) {
            mOnItemClickListener = listener;
        }

        /**
         * A null list leaves the contents unchanged. Groups whose menus are null are skipped along
         * with their title, while a group with an empty menu list still adds a title row with no
         * entries.
         */
        public void setDataList(List<PersonalCenterModel.GroupMenuModel> dataList) {
            if (dataList != null) {
                mDataList.clear();
                for (PersonalCenterModel.GroupMenuModel groupModel : dataList) {
                    if (groupModel.getMenus() != null) {
                        mDataList.add(groupModel.getName());
                        mDataList.addAll(groupModel.getMenus());
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Views go into the header container, not the list, so they never change the item count.
         */
        public void addHeaderView(View view) {
            if (mHeaderView != null) {
                mHeaderView.addView(view);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // The previous lookup is kept so content rows still use its span size, one of the
                // four columns unless it was replaced.
                final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        // Header and title rows take the full span count, so each sits on its own
                        // row.
                        return viewType == TYPE_HEADER ? gridLayoutManager.getSpanCount() :
                                (viewType == TYPE_TITLE ? gridLayoutManager.getSpanCount() : spanSizeLookup.getSpanSize(position));
                    }
                });
                gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
            }
        }
    }
}
