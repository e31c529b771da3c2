/*
 * Shows the "mine" tab: a ListView whose header holds the login/profile area and a message badge,
 * and whose rows are menu groups fetched from the personal center endpoint, each drawn as a grid
 * of icons. onViewCreated wires the views, then initData sets up the badge, applies the
 * friend-circle mode, either shows the logged-out header or requests user info, and always
 * requests the menu. User info answers are written through DBManager and then read back by
 * initLoginView, so the header always reflects the stored model. EventBus subscribers re-run these
 * steps on login, logout, place change, read messages and mode change. Header clicks lead to
 * messages, login or the personal center, whose result refreshes the avatar and nickname.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.PersonalcenterModel;
import com.mivonor.BendiToutiao.model.entity.PersonalcenterModel.Menus;
import com.mivonor.BendiToutiao.model.entity.PersonalcenterModel.Ud_menu;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyMessageActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalCenterActivity;
import com.mivonor.BendiToutiao.utils.PushUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.GridViewInScrollview;
import com.mivonor.BendiToutiao.widget.NewBadgeView;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * @Desc: 我的页面
 */

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout isNoLogin_lyt;
    private LinearLayout isAlreadyLogin_lyt;
    private TextView login_btn;

    private RelativeLayout message_relyt;
    private FrescoView avatarFrescoView;
    private TextView mine_name_tv;
    private TextView description_tv1;
    private TextView description_tv2;
    private NewBadgeView badge;
    private ListView listViewForScrollView;
    public static Integer frommine = 0;
    private LoadingView mLoadingView;

    private CommonAdapter<Ud_menu> listview_adapter;
    /**
     * Starts empty so the adapter can be built before any network answer; initPcData later points
     * this field at the server list and hands the same list to replaceAll.
     */
    private List<Ud_menu> listview_data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_mine_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {

        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view_mine_fragment);
        mLoadingView.setOnLoadingClickListener(mOnLoadingClickListener);

        // The loading view sits below the 97dp header and fills the rest of the screen under the
        // status bar, e.g. a 1920px screen with a 72px status bar at density 3 gives a 291px top
        // margin and 1920 - 72 - 291 = 1557px height.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mLoadingView.getLayoutParams();
        int headerHeight = ScreenUtils.dp2px(97);
        mp.setMargins(0, headerHeight, 0, 0);
        mp.height = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight(getContext()) - headerHeight;
        mLoadingView.setLayoutParams(mp);

        View headview_mine = LayoutInflater.from(getActivity()).inflate(R.layout.mine_listview_head, null);

        // The whole header container falls into the same onClick branch as the avatar, name and
        // descriptions.
        headview_mine.findViewById(R.id.rl_header_container).setOnClickListener(this);
        //header
        message_relyt = (RelativeLayout) headview_mine.findViewById(R.id.message_relyt);
        message_relyt.setOnClickListener(this);

        avatarFrescoView = (FrescoView) headview_mine.findViewById(R.id.mine_pic_iv);
        avatarFrescoView.setOnClickListener(this);

        mine_name_tv = (TextView) headview_mine.findViewById(R.id.mine_name_tv);
        mine_name_tv.setOnClickListener(this);

        description_tv1 = (TextView) headview_mine.findViewById(R.id.description_tv1);
        description_tv1.setOnClickListener(this);
        description_tv2 = (TextView) headview_mine.findViewById(R.id.description_tv2);
        description_tv2.setOnClickListener(this);
        isNoLogin_lyt = (LinearLayout) headview_mine.findViewById(R.id.isNoLogin_lyt);
        isAlreadyLogin_lyt = (LinearLayout) headview_mine.findViewById(R.id.isAlreadyLogin_lyt);

        login_btn = (TextView) headview_mine.findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);

        listViewForScrollView = (ListView) view.findViewById(R.id.listview);
        // The header is added before setAdapter at the end of this method; older platform releases
        // of ListView reject headers added after an adapter is set.
        listViewForScrollView.addHeaderView(headview_mine);

        view.findViewById(R.id.tv_network_switch).setOnClickListener(this);

        // Each row is one Ud_menu group: its name becomes the row title and a new grid adapter is
        // built over its Menus list on every bind, so recycled rows never keep another group's
        // icons.
        listview_adapter = new CommonAdapter<Ud_menu>(getActivity(), listview_data, R.layout.item_mine_listview) {
            @Override
            public void convert(final  Ud_menu ud_menu, CommonViewHolder viewHolder) {
                viewHolder.setText(R.id.listview_tv, ud_menu.getName());

                GridViewInScrollview myGridView = viewHolder.getView(R.id.listview_gridview);

                CommonAdapter MenusAdapter = new CommonAdapter<Menus>(getActivity(), ud_menu.getMenus(), R.layout.item_personalcenter1) {
                    @Override
                    public void convert(Menus menus, CommonViewHolder viewHolder) {
                        viewHolder.setText(R.id.name_tv, menus.getName());
                        FrescoView frescoView = viewHolder.getView(R.id.pic_iv);
                        FrescoManager.setImageUri(frescoView, menus.getImg());


                    }
                };
                myGridView.setAdapter(MenusAdapter);
                // The listener closes over the final ud_menu of this bind, so position indexes the
                // same Menus list the grid adapter shows.
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String url =ud_menu.getMenus().get(position).getUrl();
                        String log_id =ud_menu.getMenus().get(position).getLog_id();
                        // Only when Utils.isNotFastClick() returns true does the tap route to the
                        // item url and send a "sdmclick" statistic carrying the page view id and
                        // the item's log_id as "meid".
                        if (Utils.isNotFastClick()) {
                            BdttRouter.bdttRouter(getActivity(), url, null);
                            Map<String, String> map = new HashMap<>();
                            map.put("ac", "sdmclick");
                            map.put("pvid", mPvId);
                            map.put("meid", log_id);
                            StatisticsUtils.sendStatisticsData(map);
                        }

                    }
                });


            }
        };
        listViewForScrollView.setAdapter(listview_adapter);


    }

    private void initData() {

        // The badge is anchored to the message area and starts hidden; only initLoginView shows
        // it, once a nonzero unread count is known.
        badge = new NewBadgeView(getActivity(), message_relyt);
        badge.setBadgePosition(2);//位置
        badge.setGravity(Gravity.CENTER);
        badge.getPaint().setFakeBoldText(true);//字体加粗
        badge.setTextSize(10);//字体大小
        badge.setBadgeBackgroundColor(getResources().getColor(R.color.new_red));

        badge.hide();

        // The message mode is applied before the login branch; initLoginView checks the same
        // friend-circle flag again when user data arrives.
        initMessageView();

        if (!isLogin()) {
            initLogoutView();
        } else {
            requestUserData();
        }
        getpcData();


    }

    /**
     * In friend-circle mode the message entry and badge are hidden and both description lines use
     * more_description1; otherwise the entry is shown and both use more_description2.
     */
    private void initMessageView() {
        boolean isOpFriendCircle = DBManager.getInstance(getActivity()).isFriendCircle();
        if (isOpFriendCircle) {
            message_relyt.setVisibility(View.GONE);
            badge.hide();
            description_tv1.setText(getResources().getString(R.string.more_description1));
            description_tv2.setText(getResources().getString(R.string.more_description1));
        } else {

            message_relyt.setVisibility(View.VISIBLE);
            description_tv1.setText(getResources().getString(R.string.more_description2));
            description_tv2.setText(getResources().getString(R.string.more_description2));
        }


    }

    private void initLogoutView() {
        badge.hide();
        isNoLogin_lyt.setVisibility(View.VISIBLE);
        isAlreadyLogin_lyt.setVisibility(View.GONE);
        FrescoManager.setImageResource(avatarFrescoView, R.drawable.avatar_default);
    }

    /**
     * Reads the user model from DBManager rather than from the network answer, so callers must
     * store the model first, as requestUserData does through saveUserInfo.
     */
    private void initLoginView() {
        UserModel userModel = DBManager.getInstance(getActivity()).getUserModel();

        // The unread count arrives as a string: empty or "0" hides the badge, above 99 shows
        // "99+", e.g. "150" gives "99+" and "7" shows "7".
        String message_tips_count = userModel.getNew_message_count();

        isNoLogin_lyt.setVisibility(View.GONE);
        isAlreadyLogin_lyt.setVisibility(View.VISIBLE);

        mine_name_tv.setText("" + userModel.getNick_name());
        boolean isOpFriendCircle = DBManager.getInstance(getActivity()).isFriendCircle();
        if (isOpFriendCircle) {
            message_relyt.setVisibility(View.GONE);
            badge.hide();
        } else {
            message_relyt.setVisibility(View.VISIBLE);
            if (Utils.isEmpty(message_tips_count) || "0".equals(message_tips_count)) {
                badge.hide();
            } else {
                if (Integer.parseInt(message_tips_count) > 99) {
                    badge.setText("99+");
                } else {
                    badge.setText(message_tips_count);
                }

                badge.show();
            }
        }
        // Copies avatar, nickname and phone into separate DBManager fields, which onActivityResult
        // and the "eb_update_avatar" event read later.
        DBManager.getInstance(getActivity()).setUserAvatarUrl(userModel.image);
        DBManager.getInstance(getActivity()).setUserNickName(userModel.getNick_name());
        DBManager.getInstance(getActivity()).setUserPhone(userModel.user_tel);
        FrescoManager.setImageUriWithWebpSet(avatarFrescoView, userModel.getImage());

    }


    private void getpcData() {
        //personalcenter

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        // The menu depends on the stored region, which is why the ChangePlace event calls this
        // method again.
        requestParams.put("region_id", DBManager.getInstance(LocalNewsApplication.getContext()).getRegionId());


        OkHttpManager.post(HttpValue.HOST_BIG + "Ucenter/personalcenter", requestParams, this, new JsonCallback<PersonalcenterModel>() {

            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure the loading view shows its error state; its reload button calls this
                // method again through mOnLoadingClickListener.
                mLoadingView.loadingError();

            }

            @Override
            public void onResponse(PersonalcenterModel personalcenterModel) {
                // A null model leaves both the rows and the loading view unchanged.
                if (personalcenterModel != null) {
                    initPcData(personalcenterModel);
                   mLoadingView.loadingSuccess();


                }

            }

        });
    }

    private void initPcData(PersonalcenterModel personalcenterModel) {
        // A null or empty group list keeps the rows already shown instead of clearing them.
        if (personalcenterModel.getUd_menu() != null && personalcenterModel.getUd_menu().size() > 0) {
            listview_data = personalcenterModel.getUd_menu();
            listview_adapter.replaceAll(listview_data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void fetchData() {
    }

    /**
     * Sends the stored user id under both "user_id" and "uid" together with the stored token and
     * the "query" action.
     */
    private void requestUserData() {

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("action", "query");
        requestParams.put("user_id", DBManager.getInstance(getActivity()).getUserId());
        requestParams.put("uid", DBManager.getInstance(getActivity()).getUserId());
        requestParams.put("token", DBManager.getInstance(getActivity()).getUserToken());

        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/userinfo", requestParams, this, new JsonCallback<UserModel>() {

            @Override
            public void onFailure(int code, String errorMsg) {
                // Without a fresh answer the header falls back to the stored user model.
                if (isLogin() && DBManager.getInstance(getActivity()).getUserModel() != null) {
                    initLoginView();
                }
            }

            @Override
            public void onResponse(UserModel userModel) {
                // The model is saved before initLoginView runs, because that method reads it back
                // from DBManager.
                if (userModel != null) {
                    //更新user
                    saveUserInfo(String.valueOf(userModel.uid), userModel.nick_name, userModel.image, userModel.token, userModel.push_flag, userModel, 0);
                    PushUtils.setPushAlias();
                    initLoginView();
                }

            }

        });
    }

    /**
     * Writes the id, nickname, avatar URL, the whole model as JSON and the current app version;
     * the token, push flag and login type arguments are not stored here.
     */
    private void saveUserInfo(String userId, String nickname, String avatarUrl, String token, String push_flag, UserModel data, int loginType) {
        DBManager.getInstance(getActivity()).setUserId(userId);
        DBManager.getInstance(getActivity()).setUserNickName(nickname);
        DBManager.getInstance(getActivity()).setUserAvatarUrl(avatarUrl);
        DBManager.getInstance(getActivity()).setUserModelJson(data);
        DBManager.getInstance(getActivity()).setVersion(Utils.getVersion(getActivity()));
    }

    /**
     * All subscribers run on the main thread because each one touches views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogout userLogout) {
        initLogoutView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangeOpFriendCircle changeOpFriendCircle) {
        initMessageView();
    }

    /**
     * After messages are read the user info is fetched again so the badge count is refreshed from
     * the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.MyMessageReaded myMessageReaded) {
        requestUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ShowMineRedDot showMineRedDot) {
        // A red-dot request refreshes the header only for a logged-in user; logged out, the badge
        // stays hidden.
        if (isLogin()) {
            requestUserData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangePlace changePlace) {
        // A place change refreshes user info when logged in and always reloads the region-based
        // menu.
        if (isLogin()) {
            requestUserData();
        }
        getpcData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin userLogin) {
        Logger.d("4.2eventbusmine","UserLogin_onReceiveMessage");

        requestUserData();
    }

    /**
     * Of all String events, only "eb_update_avatar" is handled; it redraws the avatar from the URL
     * stored in DBManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String action) {
        if (action.equals("eb_update_avatar")) {
            String avatarUrl = DBManager.getInstance(LocalNewsApplication.getContext()).getUserAvatarUrl();
            FrescoManager.setImageUriWithWebpSet(avatarFrescoView, avatarUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_relyt:
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                    // The badge is hidden at once on opening messages; the MyMessageReaded event
                    // later brings the real count back from the server.
                    badge.hide();
                }
                break;
            case R.id.comment_lyt:
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), MyCommentActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_header_container:
            case R.id.mine_pic_iv:
            case R.id.description_tv1:
            case R.id.mine_name_tv:
            case R.id.description_tv2:
                // Any header part opens login when logged out, otherwise the personal center for a
                // result handled in onActivityResult.
                if (Utils.isNotFastClick()) {
                    if (!isLogin()) {
                        startLogin();
                    } else {
                        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }


                break;
            case R.id.login_btn:
                if (Utils.isNotFastClick()) {
                    startLogin();
                }
                break;
        }
    }

    private void startLogin() {
        LoginActivity.launch(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is not checked; the avatar and nickname are redrawn only when an Intent
        // came back with RESULT_OK and "isChange" set to true, reading both values from DBManager.
        if (data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (resultCode == android.app.Activity.RESULT_OK && isChange) {
                String avatar = DBManager.getInstance(LocalNewsApplication.getContext()).getUserAvatarUrl();
                FrescoManager.setImageUriWithWebpSet(avatarFrescoView, avatar);
                mine_name_tv.setText(DBManager.getInstance(LocalNewsApplication.getContext()).getUserNickName());
            }
        }
    }

    private boolean isLogin() {
        return DBManager.getInstance(getActivity()).isLogin();
    }


    /**
     * The settings button opens the system settings screen; reload puts the view back into its
     * loading state and refetches only the menu, not user info.
     */
    private LoadingView.OnLoadingClickListener mOnLoadingClickListener = new LoadingView.OnLoadingClickListener() {

        @Override
        public void onSettingClick(View v) {
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }

        @Override
        public void onReloadClick(View v) {
            mLoadingView.loading();
            getpcData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page id "501" is recorded only while the fragment is visible, so a hidden tab does
        // not overwrite the current or last page id.
        if (isVisible()) {
            StatisticsUtils.CURRENT_PAGE_ID = "501";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            StatisticsUtils.LAST_PAGE_ID = "501";
        }
    }
}
