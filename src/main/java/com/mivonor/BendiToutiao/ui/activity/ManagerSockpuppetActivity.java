/*
 * Lists the alternate identities tied to the signed-in user and switches the app's session to the
 * one the user taps. onCreate fetches the list once through getData, and the adapter draws each
 * row straight from mLists, which the response fills in place. Tapping an entry whose uid differs
 * from the stored user id starts a chain of asynchronous requests: logout, then login as that uid,
 * then a user-info query. Each request starts from the previous one's callback. Only after the
 * user-info reply is stored does the screen broadcast the login and close; a login or user-info
 * failure just hides the loading dialog.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.api.ManagerSockpuppetApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestLoginApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestLogoutApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestUserInfoApi;
import com.mivonor.BendiToutiao.model.entity.result.CountNumModle;
import com.mivonor.BendiToutiao.model.entity.result.ManagerSockpuppetResult;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ManagerSockpuppetActivity extends BaseSwipeBackActivity {

    private ProgressBar mProgressBar;
    private PtrHTFrameLayout mPtrFrameLayout;
    private View layout_loading_page;
    private RecyclerView mRecyclerview;
    private LinearLayoutManager layoutManager;

    private BaseQuickAdapter mAdapter;

    /**
     * onCreate sets this to true before initViews reads it, so the first build shows the full-page
     * loading view; the else branch runs only if initViews is reached while it is false.
     */
    private boolean firstLoad = false;

    /**
     * The adapter shares this list by reference, and getData appends to it and then notifies, so
     * it must be changed in place rather than replaced.
     */
    private List<ManagerSockpuppetResult.Puppet> mLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_titleandrecyclerview);

        // This is set before initViews and initDatas because the adapter, the DBManager lookups
        // and the request in getData all use mContext, and getData casts it to
        // RxAppCompatActivity.
        mContext = this;

        firstLoad = true;
        setManagerFloatShow(false);

        initViews();
        initDatas();
    }

    private void initViews() {
        tv_title.setText("切换马甲");
        mSwipeBackLayout.setEnableGesture(true);

        layout_loading_page = findViewById(R.id.layout_loading_page);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        if (firstLoad) {
            layout_loading_page.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            layout_loading_page.setVisibility(View.GONE);
        }
        mPtrFrameLayout = (PtrHTFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // 刷新时间
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Pull-to-refresh is switched off, so the list loads only once for each opening of the
        // screen.
        mPtrFrameLayout.setEnabled(false);

        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        mRecyclerview.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(layoutManager);

        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerview.getItemAnimator();
        // Turns off the change animation so rows rebound after a notify are redrawn without a
        // cross-fade.
        animator.setSupportsChangeAnimations(false);

        mAdapter = new BaseQuickAdapter<ManagerSockpuppetResult.Puppet, BaseViewHolder>(R.layout.item_managersockpuppet, mLists) {
            @Override
            protected void convert(BaseViewHolder helper, ManagerSockpuppetResult.Puppet item) {
                // Suffixes stack in a fixed order: nick "A" on the real account that is also
                // signed in becomes "A(真身)(当前)".
                StringBuilder builder = new StringBuilder("");
                builder.append(item.getNick_name());

                if (item.getIs_real().equals("1")) {
                    builder.append("(真身)");
                }

                // The current marker compares against the stored user id, which the switch flow
                // rewrites after a successful login.
                if (!TextUtils.isEmpty(item.getUid()) && item.getUid().equals(DBManager.getInstance(mContext).getUserId())) {
                    builder.append("(当前)");
                }

                helper.setText(R.id.name_tv, builder.toString());

                ViewUtils.loadImage((ImageView) helper.getView(R.id.img_avatar_iv), item.getAvatar(), R.drawable.default_more_mine_pic);

                helper.setText(R.id.send_time_tv, item.getRecent_open_time());

                TextView textView = helper.getView(R.id.message_unread_tv);
                // Caps the unread badge: a count of 150 shows "99+", 5 shows "5", and 0 or a null
                // count hides the badge.
                if (item.getMessage_count() != null && item.getMessage_count() > 99) {
                    textView.setText("99+");
                    textView.setVisibility(View.VISIBLE);
                } else if (item.getMessage_count() != null && item.getMessage_count() != 0) {
                    textView.setText(String.valueOf(item.getMessage_count()));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on entries with an empty uid, and on the account already in use, do
                // nothing, so no request starts for them.
                if (!TextUtils.isEmpty(mLists.get(position).getUid()) && !mLists.get(position).getUid().equals(DBManager.getInstance(mContext).getUserId())) {

                    CountNumModle countNumModle = new CountNumModle();
                    countNumModle.setSpid(mLists.get(position).getUid());
                    countNumModle.setPush(push);
                    countNumModle.setAc("switch");
                    // Records a "switch" action with the target uid before any request is sent.
                    CountNumUtils.saveCountNew(countNumModle);

                    showLoadingDialog();
                    // Kept in a field because requestLogin runs later from the logout callback and
                    // reads it there.
                    login_uid = mLists.get(position).getUid();
                    setLogout();
                    sendUserLogout();
                    // The logout result, success or failure, is what triggers the login as
                    // login_uid, so login_uid must be set before this call.
                    requestlogout();
                }
            }
        });

        mRecyclerview.setAdapter(mAdapter);
        mRecyclerview.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));

    }

    private void initDatas() {
        getData();
    }

    private void getData() {

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        // Asks for the identities of the user id that is stored when the screen opens.
        requestParams.put("uid", DBManager.getInstance(mContext).getUserId());
        ManagerSockpuppetApi managerSockpuppetApi = new ManagerSockpuppetApi(new HttpOnNextListener<ManagerSockpuppetResult>() {
            @Override
            public void onNext(ManagerSockpuppetResult managerSockpuppetResult) {

                // Stores the overall unread count from the reply before the list itself is
                // handled.
                DBManager.getInstance(mContext).setManger_unreadmessage_count(managerSockpuppetResult.getMessage_count());
                setCount();

                layout_loading_page.setVisibility(View.GONE);

                // A null or empty list leaves mLists unchanged, so the page shows no rows.
                if (managerSockpuppetResult.getPuppet_list() != null && managerSockpuppetResult.getPuppet_list().size() > 0) {
                    mLists.addAll(managerSockpuppetResult.getPuppet_list());
                }

                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                // On failure only the loading view is hidden and the list stays empty.
                layout_loading_page.setVisibility(View.GONE);
            }
        }, (RxAppCompatActivity) mContext);
        managerSockpuppetApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(managerSockpuppetApi);

    }

    /**
     * Sends the still-stored current user id as both user_id and uid, because that id is replaced
     * only after the following login succeeds.
     */
    public void requestlogout() {
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        RequestLogoutApi requestLogoutApi = new RequestLogoutApi(logoutListener, this);
        requestLogoutApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(requestLogoutApi);
    }

    /**
     * Both outcomes call requestLogin, so a failed logout does not stop the switch.
     */
    HttpOnNextListener logoutListener = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            // 重新设置token
            requestLogin();

        }

        @Override
        public void onError(Throwable e) {
            // 重新设置token
            requestLogin();
        }
    };

    /**
     * Stays empty until a tap sets it to the chosen entry's uid.
     */
    private String login_uid = "";

    /**
     * Logs in as login_uid with the device IP and login type 0, the same type that loginListener
     * then stores.
     */
    private void requestLogin() {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("login_uid", login_uid);
        requestParams.put("user_ip", Utils.getIp());
        requestParams.put("login_type", String.valueOf(0));

        RequestLoginApi requestLoginApi = new RequestLoginApi(loginListener, this);
        requestLoginApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestLoginApi);
    }

    HttpOnNextListener<UserModel> loginListener = new HttpOnNextListener<UserModel>() {

        @Override
        public void onNext(UserModel userModel) {
            if (userModel != null) {
                // The token and id are stored before getUserInfo because that query reads both
                // back from DBManager.
                DBManager.getInstance(mContext).setUserToken(userModel.getAccess_token());
                DBManager.getInstance(mContext).setUserId(String.valueOf(userModel.uid));
                DBManager.getInstance(mContext).setUserLoginType(0);

                getUserInfo();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoadingDialog();
            // Shows the error's message text and leaves the screen open.
            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    };

    private void getUserInfo() {

        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("action", "query");
        // These now hold the new account's id and token, which loginListener wrote just before
        // this request.
        requestParams.put("user_id", DBManager.getInstance(this).getUserId());
        requestParams.put("uid", DBManager.getInstance(this).getUserId());
        requestParams.put("token", DBManager.getInstance(this).getUserToken());
        RequestUserInfoApi requestUserInfoApi = new RequestUserInfoApi(new HttpOnNextListener<UserModel>() {
            @Override
            public void onNext(UserModel userModel) {
                if (userModel != null) {
                    // Persists the account details first, so the stored values are already updated
                    // when the broadcast below is posted.
                    saveUserInfo(String.valueOf(userModel.uid), userModel.nick_name, userModel.image, userModel.token, userModel.push_flag, userModel, 0);

                    sendUserLogin();

                    EventBus.getDefault().post(new MessageNoDataEvent.LoginSuccessBroadcast());
                    dismissLoadingDialog();
                    // The screen closes only after every step of the chain has succeeded.
                    finishDefault();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Leaves the screen open, with the new token and id already stored by the login
                // step.
                dismissLoadingDialog();
            }
        }, this);
        requestUserInfoApi.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(requestUserInfoApi);
    }

    /**
     * 保存用户信息
     *
     * @param userId
     * @param nickname
     * @param avatarUrl
     * @param token
     * @param push_flag
     */
    private void saveUserInfo(String userId, String nickname, String avatarUrl, String token, String push_flag, UserModel data, int login_type) {
        DBManager.getInstance(mContext).setUserId(userId);
        DBManager.getInstance(mContext).setUserNickName(nickname);
        DBManager.getInstance(mContext).setUserAvatarUrl(avatarUrl);
        DBManager.getInstance(mContext).setUserModelJson(data);
        // Records the current app version next to the saved profile.
        DBManager.getInstance(mContext).setVersion((Utils.getVersion(mContext)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page id is marked as current on resume and as last on pause.
        StatisticsUtils.CURRENT_PAGE_ID = "551";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "551";
    }
}
