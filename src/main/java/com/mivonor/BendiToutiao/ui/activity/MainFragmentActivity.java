/*
 * Runs the app's main tabbed screen, which keeps home news, local circle, message and mine
 * fragments in one container and switches them with hide/show transactions when a bottom container
 * is clicked. On start, init builds the tabs, fills a default region and requests an open-app
 * configuration, which is written into DBManager and may start an IM login. Init also schedules an
 * update check and asks whether a newer news detail template must be downloaded and unzipped on a
 * worker thread. A main-thread Handler carries the template download and the string tags posted
 * through EventBus; each tag waits in 200 ms steps until the activity is resumed before it acts on
 * a tab. mShowFragment and mHideFragment hold the current and previous tab codes: onClick compares
 * them to tell a re-tap from a switch, and they also set the page ids used for statistics.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.mivonor.BendiToutiao.MyCache;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.OnCountChangeListener;
import com.mivonor.BendiToutiao.model.entity.result.IMAccountResult;
import com.mivonor.BendiToutiao.model.entity.NewsTemplateVerResult;
import com.mivonor.BendiToutiao.model.entity.OpenAppDataResult;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.model.entity.result.UserConfigResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.ChoosePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.HomeFragment;
import com.mivonor.BendiToutiao.rebuild.module.home.OnMainIconChangeListener;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeNewsCacheManager;
import com.mivonor.BendiToutiao.rebuild.module.interest.manager.SubscribeManager;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.MineFragment;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.update.UpdateManager;
import com.mivonor.BendiToutiao.rebuild.utils.NotifyUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.crash.CrashHandler;
import com.mivonor.BendiToutiao.ui.fragment.CircleFragment;
import com.mivonor.BendiToutiao.ui.fragment.MessageFragment;
import com.mivonor.BendiToutiao.utils.BadageViewFactory;
import com.mivonor.BendiToutiao.utils.IMUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ZipUtils;
import com.mivonor.BendiToutiao.widget.BadgeView;
import com.mivonor.BendiToutiao.widget.dialog.DialogTips;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragmentActivity extends BaseNoMvpActivity implements View.OnClickListener, OnMainIconChangeListener {
    /**
     * Log tag used when a template version is rejected before download.
     */
    private static final String TAG = "xxMainFragmentA";

    private static final String TAB_STRING = "tab";
    /**
     * Message codes handled by mHandler: re-check the template version, download the template held
     * in mTemplateResult, or run the tab action named by the tag in msg.obj.
     */
    private static final int CHECK_NEWS_TEMPLATE = 1;
    private static final int DOWNLOAD_NEWS_TEMPLATE = 2;
    private static final int REFRESH_CIRCLE = 3;

    /**
     * Values of the tab intent extra read by onParseIntent; they are separate from the
     * 101/103/104/105 codes kept in mShowFragment and mHideFragment.
     */
    private final int TAB_HOME = 0x00;
    private final int TAB_CIRCLE = 0x01;
    private final int TAB_MESSAGE = 0x02;
    private final int TAB_MINE = 0x03;

    private RadioButton mNewsTabRb, mMineTabRb, mMessageRb, mCircleTabRb;

    /**
     * Code of the tab shown after the previous click; onClick compares it with mShowFragment to
     * tell a re-tap from a tab switch, then copies mShowFragment into it. Starts at 101 because
     * the home fragment is the one added first.
     */
    private int mHideFragment = 101;

    /**
     * Set by the SendCirlceMessage handler just before it clicks the circle tab, so a re-tap of an
     * already shown circle tab skips scrollToTop once; onClick clears it again.
     */
    private boolean mIsPublish;
    /**
     * Code of the selected tab, using the mapping in getTargetFragment: 101 home, 103 circle, 104
     * mine, 105 message. It is also set to 105 when the message tab is clicked before login, so
     * the UserLogin handler can reopen that tab.
     */
    private int mShowFragment = 101;
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;
    private CircleFragment mLocalCircleFragment;
    private MessageFragment mMessageFragment;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * ends the process.
     */
    private long mExitTime = 0;
    private BadgeView mMessageDot;
    /**
     * True between onResume and onPause; REFRESH_CIRCLE messages are re-queued until it is true,
     * so that tab clicks and share windows happen on a visible screen.
     */
    private boolean mHasResume;

    private String mPvId;
    /**
     * Stays true until the first onPause, so the first onResume skips the dot update and the
     * 30-minute stale check.
     */
    private boolean mFirstLoadFlag = true;
    /**
     * Last answer from checkNewsTemplate; the DOWNLOAD_NEWS_TEMPLATE case reads it when that
     * message is handled, so it must be set before the message is sent.
     */
    private NewsTemplateVerResult mTemplateResult;

    /**
     * Created without a Looper, so it binds to the thread that builds the activity, the main
     * thread; the network callbacks and event handlers post here before they touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_NEWS_TEMPLATE:
                    checkNewsTemplate();
                    break;
                case DOWNLOAD_NEWS_TEMPLATE:
                    downloadTemplate(mTemplateResult);
                    break;
                case REFRESH_CIRCLE:
                    // A message without a tag is dropped; a tag that matches no case below, such
                    // as the "eb_update_dot" and "show_main_tab" strings, is also ignored here.
                    if (msg.obj != null) {
                        if (mHasResume) {
                            switch (msg.obj.toString()) {
                                case "eb_refresh_circle":
                                    findViewById(R.id.ll_circle_container).performClick();
                                    // After the circle tab has been selected through its click
                                    // handler, the circle fragment is switched to its first inner
                                    // page.
                                    mLocalCircleFragment.setCurrentFragment(0, true);
                                    break;
                                case "eb_show_sharedialog":
                                    SharePopWindow.showShare(MainFragmentActivity.this, ShareModel.getDefaultShareModel(), false);
                                    break;
                                case "show_message_tab":
                                    findViewById(R.id.ll_message_container).performClick();
                                    break;
                            }
                        } else {
                            // The activity is not resumed yet, so the same tag is posted again
                            // after 200 ms. A new Message is built because the one being handled
                            // is recycled by the Looper after dispatch. For example, a tag posted
                            // while paused keeps looping every 200 ms until onResume sets
                            // mHasResume.
                            Message message = new Message();
                            message.what = REFRESH_CIRCLE;
                            message.obj = msg.obj;
                            mHandler.sendMessageDelayed(message, 200);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Watches the IM online status. init registers it and onDestroy or the double-back exit
     * unregister it; both go through observableIMLoginOut with this same instance.
     */
    private Observer imLoginOutObserver = new Observer<StatusCode>() {
        private static final long serialVersionUID = 4709744244942182681L;

        @Override
        public void onEvent(StatusCode code) {
            // For statuses the SDK reports as not recovering through automatic login, a dialog the
            // user cannot cancel offers a local logout or a fresh IM login.
            if (code.wontAutoLogin()) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("下线通知")
                        .setMessage("系统检测到您的账号已在另一台设备上登录,已为您自动退出。")
                        .setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logs out of IM and the app account and returns to the home tab.
                                sessionLogout();
                            }
                        })
                        .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // false so that the launch intent's notification or tab extras are
                                // not handled a second time.
                                imLogin(false);
                            }
                        })
                        .setCancelable(false).create();
                alertDialog.show();
            }
        }
    };

    /**
     * Opens the main screen with no tab extra, so onParseIntent falls back to TAB_HOME.
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android
     * requires that flag to start an activity from such a context.
     */
    public static void launcher(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MainFragmentActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * curTab should be one of TAB_HOME..TAB_MINE (0–3); any other value matches no case in
     * onParseIntent, so the tab stays as it is. The extra is read when onParseIntent runs, which
     * happens from onNewIntent or after the IM login started by the open-app response.
     */
    public static void launcher(Context context, int curTab) {
        if (context != null) {
            Intent intent = new Intent(context, MainFragmentActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(TAB_STRING, curTab);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The page-view id is read once and attached to the statistics sent from this screen.
        mPvId = StatisticsUtils.getPvId(this);
        bottomTipInit();
        initAddress();
        doOpenAppRequest();
        delayCheckPermissAndVersion();
        handlerWithLocCircle();
        initBadageView();
        checkNewsTemplate();
        // Prompts for notification permission when NotifyUtils reports that notifications are off.
        if (!NotifyUtils.isNotificationOpen()) {
            showOpNotifyDialog();
        }
        try {
            // Throwables from the IM SDK registration are caught so that the rest of init still
            // runs.
            observableIMLoginOut(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        SubscribeManager.doUploadChosenOptions(this);

        // A pending crash report is uploaded once, then the flag is cleared so the next start does
        // not send it again.
        if (DBManager.getInstance().isUploadCrashHandler()) {
            CrashHandler.uploadException(this);
            DBManager.getInstance().setIsUploadCrashHandler(false);
        }
    }

    /**
     * Dialog the user cannot cancel; its positive button opens the system notification settings
     * for this app, and both buttons dismiss it.
     */
    private void showOpNotifyDialog() {
        new AlertDialog.Builder(this).setTitle("开启通知").setMessage("您未开启通知权限,将会影响部分功能的正常使用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotifyUtils.startNotificationSetting(MainFragmentActivity.this);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    /**
     * register true adds imLoginOutObserver and false removes it; the same field must be used for
     * both calls so that removal finds the instance that was added.
     */
    private void observableIMLoginOut(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(imLoginOutObserver, register);
    }

    /**
     * Two-step login: the IM service returns the accid and token for the current user, then
     * IMUtils logs in with them. On success the account is cached, the IM data cache is built
     * asynchronously and, if needParseIntent is true, the launch intent is parsed. Failure
     * callbacks at either step leave the screen unchanged.
     */
    private void imLogin(final boolean needParseIntent) {
        final ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("target_uid", DBManager.getInstance().getUserId());

        OkHttpManager.post(HttpValue.HOST_IMSERVICE + "im/getUserImInfo", reqMap, this, new JsonCallback<IMAccountResult>() {
            @Override
            public void onFailure(int errCode, String errMessage) {

            }

            @Override
            public void onResponse(IMAccountResult result) {
                if (result != null) {
                    IMUtils.IMLogin(result.accid, result.token, new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            MyCache.setAccount(loginInfo.getAccount());
                            DataCacheManager.buildDataCacheAsync();
                            if (needParseIntent) {
                                onParseIntent();
                            }
                        }

                        @Override
                        public void onFailed(int i) {
                        }

                        @Override
                        public void onException(Throwable throwable) {
                        }
                    });
                }
            }
        });

    }

    /**
     * The "show_main_tab" string also reaches onReceiveMessage(String) in this class, but it
     * matches no handler case here. The click on the news container goes through onClick, so the
     * tab selection, fragment and statistics are updated as for a user tap.
     */
    private void sessionLogout() {
        IMUtils.LogoutIM();
        DBManager.getInstance().setLogout();
        EventBus.getDefault().post(new MessageNoDataEvent.UserLogout());
        EventBus.getDefault().post("show_main_tab");
        findViewById(R.id.ll_news_container).performClick();
    }

    /**
     * Stores the server's open-app settings in DBManager. Circle mode 1 turns the show switch on,
     * reward status 1 shows the red icon on the life tab and any other value hides it, and an
     * is_im_login value of "1" starts an IM login that then parses the launch intent.
     */
    private void doOpenAppRequest() {
        OkHttpManager.post(HttpValue.HOST_BIG + "App/openApp", null, this, new JsonCallback<OpenAppDataResult>() {
            @Override
            public void onFailure(int errCode, String errMessage) {
            }

            @Override
            public void onResponse(OpenAppDataResult openResult) {
                if (openResult != null) {
                    DBManager.getInstance().setMP_ID(openResult.getMp_id());
                    DBManager.getInstance().setMP_NAME(openResult.getMp_name());
                    DBManager.getInstance().setDISCLOSE_CONFIG(openResult.getDisclose_config());
                    DBManager.getInstance().setCircleMode(openResult.getCircle_mode());
                    DBManager.getInstance().setShowSwitch((openResult.getCircle_mode() == 1));
                    DBManager.getInstance().setFriendCircle(openResult.getIs_circle());
                    DBManager.getInstance().setAd(openResult.getAd());
                    DBManager.getInstance().setTestLabel(openResult.getTestLabel());
                    DBManager.getInstance().setMoneyState(openResult.getReward_status());
                    if (openResult.getReward_status() == 1) {
                        findViewById(R.id.main_life_red_icon).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.main_life_red_icon).setVisibility(View.GONE);
                    }
                    if ("1".equals(openResult.getIs_im_login())) {
                        imLogin(true);
                    }

                    // Reloads the circle channel list with the new configuration, if the circle
                    // fragment is already added.
                    handlerWithLocCircle();

                }
            }
        });
    }

    /**
     * Asks the user config service whether this user should be logged in to IM and, when
     * is_im_login is "1", logs in without parsing the intent. Called from the UserLogin handler
     * after the old IM session has been closed.
     */
    private void IsIMLogin() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_BIG + "app/getUserconfig", params, this, new JsonCallback<UserConfigResult>() {
            @Override
            public void onFailure(int errCode, String errMessage) {
            }

            @Override
            public void onResponse(UserConfigResult result) {
                if ("1".equals(result.is_im_login)) {
                    imLogin(false);
                }
            }
        });
    }

    /**
     * The circle fragment is added lazily on its first tab switch in onClick, so before that this
     * call does nothing.
     */
    private void handlerWithLocCircle() {
        if (mLocalCircleFragment != null && mLocalCircleFragment.isAdded()) {
            mLocalCircleFragment.getCircleChannelList();
        }
    }

    /**
     * setIntent replaces the stored intent so that onParseIntent, which reads getIntent(), sees
     * the new extras and not those of the original launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        onParseIntent();
    }

    /**
     * Must run after bottomTipInit, which creates mMessageFragment and mMessageRb. Each count the
     * message fragment reports is shown on the badge attached to the message radio button.
     */
    private void initBadageView() {
        mMessageDot = BadageViewFactory.createNotificationMessageDot(mContext, mMessageRb);
        mMessageFragment.getMessageCount();
        mMessageFragment.setOnCountChangeListener(new OnCountChangeListener() {
            @Override
            public void onCountChange(int count) {
                mMessageDot.setBadgeCount(count);
            }
        });
    }

    /**
     * 底部导航栏
     */
    private void bottomTipInit() {

        // All four fragments are created here, but only home is added now; the others are added on
        // their first switch in onClick.
        mHomeFragment = new HomeFragment();
        mMineFragment = new MineFragment();
        mLocalCircleFragment = new CircleFragment();
        mMessageFragment = new MessageFragment();
        FragmentTransaction trac = getSupportFragmentManager().beginTransaction();
        trac.add(R.id.fl_content_main, mHomeFragment).commit();
        // Runs the add right away instead of waiting for the next main-loop pass, so the home
        // fragment is attached before the tab state and statistics below.
        getSupportFragmentManager().executePendingTransactions();

        mNewsTabRb = (RadioButton) findViewById(R.id.rb_news_tab);
        mMineTabRb = (RadioButton) findViewById(R.id.rb_mine_tab);
        mMessageRb = (RadioButton) findViewById(R.id.rb_message);
        mCircleTabRb = (RadioButton) findViewById(R.id.rb_LocalCircle_tab);
        findViewById(R.id.ll_publish_container).setOnClickListener(this);
        findViewById(R.id.ll_news_container).setOnClickListener(this);
        findViewById(R.id.ll_mine_container).setOnClickListener(this);
        findViewById(R.id.ll_message_container).setOnClickListener(this);
        findViewById(R.id.ll_circle_container).setOnClickListener(this);
        // Only the selection state changes here; mShowFragment and mHideFragment already start at
        // 101, which matches home.
        setTabState(mNewsTabRb);

        // Page id 201 is the same one onClick assigns to the home code 101.
        StatisticsUtils.CURRENT_PAGE_ID = "201";
        Map<String, String> params = new HashMap<>();
        params.put("ac", "load");
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);
    }

    /**
     * The update check runs on mHandler 1000 ms after init, after the screen has been set up.
     */
    private void delayCheckPermissAndVersion() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateManager.checkUpdate(MainFragmentActivity.this, true);
            }
        }, 1000L);
    }

    /**
     * An empty or null region id gets a fixed default region. If location is allowed and the
     * located region differs from the last one the user answered for, a dialog offers to switch.
     * Confirming copies the located province, city and region into the current ones and posts
     * ChangePlace. Both buttons store the located id as the old id, so the dialog returns only
     * after the location changes again: for example, old "A" and located "B" show it, and
     * afterwards both ids are "B".
     */
    private void initAddress() {
        String regionId = DBManager.getInstance().getRegionId();
        if (regionId == null || ("").equals(regionId)) {
            DBManager.getInstance().setRegionId("101010");
            DBManager.getInstance().setCityId("101000");
            DBManager.getInstance().setProvinceName("浙江省");
            DBManager.getInstance().setCityName("杭州市");
            DBManager.getInstance().setRegionName("杭州市区");
        }
        DBManager.getInstance().setFirstLoaded(false);
        String allowLocatoin = DBManager.getInstance().getAllowLocation();
        String regionid = DBManager.getInstance().getLocationRegionId();
        String oldRegionID = DBManager.getInstance().getOldLocationRegionId();
        // On a first run with no old id stored, no dialog is shown.
        if ("Y".equals(allowLocatoin) && !Utils.isEmpty(oldRegionID) && !oldRegionID.equals(regionid)) {
            final DialogTips dialog = new DialogTips(this, "站点变动", "您当前位置移动到<font color='#be0117'>" + DBManager.getInstance().getLocationCityName() + "-"
                    + DBManager.getInstance().getLocationRegionName() + "</font>,<br>是否切换到新城市浏览资讯？", "切换", true, true, "取消");
            dialog.setCancel(false);
            dialog.SetOnSuccessListener(new DialogInterface.OnClickListener() {// 确定
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                    DBManager.getInstance().setProvinceName(DBManager.getInstance().getLocationProvinceName());
                    DBManager.getInstance().setCityName(DBManager.getInstance().getLocationCityName());
                    DBManager.getInstance().setRegionId(DBManager.getInstance().getLocationRegionId());
                    DBManager.getInstance().setRegionName(DBManager.getInstance().getLocationRegionName());
                    DBManager.getInstance().setOldLocationRegionId(DBManager.getInstance().getLocationRegionId());
                    // Handled by onReceiveMessage(ChangePlace) below, which requests the new
                    // city's configuration.
                    EventBus.getDefault().post(new MessageNoDataEvent.ChangePlace());
                }
            });
            dialog.SetOnCancelListener(new DialogInterface.OnClickListener() {// 取消
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                    DBManager.getInstance().setOldLocationRegionId(DBManager.getInstance().getLocationRegionId());
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for this request code reach the mine fragment only when they are RESULT_OK.
        if (requestCode == 32973) {
            if (resultCode == Activity.RESULT_OK) {
                if (mMineFragment != null) {
                    mMineFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        // A successful channel selection is forwarded to the home fragment, which started that
        // request.
        if (resultCode == RESULT_OK && requestCode == HomeFragment.CHANNEL_SELECT) {
            if (mHomeFragment != null) {
                mHomeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        // super still runs for every result, so the fragment manager's own result routing is not
        // skipped.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the stored template version; when the server answers with is_update 1, the answer is
     * saved in mTemplateResult and the download is started through mHandler.
     */
    private void checkNewsTemplate() {
        String currVer = DBManager.getInstance().getNewsTemplateVer();
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("style_version", currVer);
        OkHttpManager.post(HttpValue.HOST_NEWS_DETAIL + "Tools/getStyleVersion", requestParams, this,
                new JsonCallback<NewsTemplateVerResult>() {
                    @Override
                    public void onFailure(int errCode, String errMessage) {
                    }

                    @Override
                    public void onResponse(NewsTemplateVerResult result) {
                        if (result != null) {
                            mTemplateResult = result;
                            // Any other is_update value keeps the current template; the answer is
                            // still stored.
                            if (result.getIs_update() == 1) {
                                mHandler.sendEmptyMessage(DOWNLOAD_NEWS_TEMPLATE);
                            }
                        }
                    }
                });
    }

    /**
     * Each call starts a new thread, so the download never blocks the main thread.
     */
    private void downloadTemplate(NewsTemplateVerResult result) {
        new DownloadNewsTemplateThread(result).start();
    }

    /**
     * Worker thread that streams the template into <version>.tmp inside the template directory,
     * renames it to <version>.zip, unzips it into that directory and then stores the version in
     * DBManager. The version is recorded only when every earlier step finishes without throwing,
     * so the next check still sends the old version after a failed download.
     */
    private class DownloadNewsTemplateThread extends Thread {

        private NewsTemplateVerResult mResult;

        public DownloadNewsTemplateThread(NewsTemplateVerResult result) {
            this.mResult = result;
        }

        @Override
        public void run() {
            HttpURLConnection con = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                String currVer = mResult.getStyle_version();
                String templateUrl = mResult.getUrl();
                URL url = new URL(templateUrl);
                con = (HttpURLConnection) url.openConnection();
                con.connect();
                is = con.getInputStream();
                // mkdir creates only the last directory level; its parent must already exist.
                File file = new File(Constants.NEWS_TEMPLATE_DIR_PATH);
                if (!file.exists()) {
                    file.mkdir();
                }
                // 下载为.tmp文件，下载完成后改为.zip格式
                File f = new File(Constants.NEWS_TEMPLATE_DIR_PATH, currVer + ".tmp");
                // Checks that the name built from style_version resolves to a file directly inside
                // the template directory; a version containing separators or ".." would change the
                // canonical parent or name, so the stream is closed and the download is skipped.
                if (!isInsideDir(f, file, currVer + ".tmp")) {
                    is.close();
                    Log.e(TAG, "invalid template version: " + currVer);
                    return;
                }
                fos = new FileOutputStream(f);
                byte[] buf = new byte[1024];
                int len = 0;
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    fos.flush();
                }
                // The new name stays in the same directory, and unzip below reads it through a
                // path built directly from NEWS_TEMPLATE_DIR_PATH.
                f.renameTo(new File(f.getParent() + File.separatorChar + currVer + ".zip"));

                // 解压缩
                ZipUtils.unzip(Constants.NEWS_TEMPLATE_DIR_PATH + currVer + ".zip", Constants.NEWS_TEMPLATE_DIR_PATH);
                // Storing the version here makes the next checkNewsTemplate send it as the current
                // style_version.
                DBManager.getInstance().setNewsTemplateVer(currVer);
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("11111", "unZip Exception: " + e.getMessage());
            } finally {
                // closeQuietly swallows IOException, so closing again after the explicit closes in
                // the try block cannot throw from the finally block.
                closeQuietly(fos);
                closeQuietly(is);
                if (con != null) {
                    con.disconnect();
                }
            }

        }

        private void closeQuietly(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }

        /**
         * getCanonicalFile resolves "..", "." and symbolic links. The method returns true only
         * when the resolved parent equals the resolved directory and the resolved name is still
         * expectedName; a root path with no parent returns false.
         */
        private boolean isInsideDir(File target, File dir, String expectedName) throws java.io.IOException {
            File canonicalTarget = target.getCanonicalFile();
            File parent = canonicalTarget.getParentFile();
            return parent != null
                    && parent.equals(dir.getCanonicalFile())
                    && canonicalTarget.getName().equals(expectedName);
        }

    }

    @Override
    public void onHomeIconChanged(boolean isCanRefresh) {
        if (isCanRefresh && "首页".equals(mNewsTabRb.getText())) {
            mNewsTabRb.setText("刷新");
            Drawable drawable = getResources().getDrawable(R.drawable.home_refresh);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mNewsTabRb.setCompoundDrawables(null, drawable, null, null);
        } else if (!isCanRefresh && "刷新".equals(mNewsTabRb.getText())) {
            mNewsTabRb.setText("首页");
            Drawable drawable = getResources().getDrawable(R.drawable.tab_news_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mNewsTabRb.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Maps a tab code to its fragment; codes other than 101/103/104/105 fall back to the home
     * fragment.
     */
    private Fragment getTargetFragment(int tab) {
        Fragment targetfragment = mHomeFragment;
        switch (tab) {
            case 101:
                targetfragment = mHomeFragment;
                break;
            case 103:
                targetfragment = mLocalCircleFragment;
                break;
            case 104:
                targetfragment = mMineFragment;
                break;
            case 105:
                targetfragment = mMessageFragment;
                break;
            default:
                break;
        }
        return targetfragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MessageEvent.SendCirlceMessage uploadMessage) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsPublish = true;
                findViewById(R.id.ll_circle_container).performClick();
                if (uploadMessage != null && mLocalCircleFragment != null) {
                    mLocalCircleFragment.publishDynamicState(uploadMessage);
                }
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(String tag) {
        Message message = new Message();
        message.what = REFRESH_CIRCLE;
        message.obj = tag;
        mHandler.sendMessageDelayed(message, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin event) {
        if (mShowFragment == 105) {
            Message message = new Message();
            message.what = REFRESH_CIRCLE;
            message.obj = "show_message_tab";
            mHandler.sendMessageDelayed(message, 200);
        }
        IMUtils.LogoutIM();
        IsIMLogin();
        EventBus.getDefault().post("eb_update_dot");

        String userId = DBManager.getInstance().getUserId();
        Log.i("xxx-Subscribe", "doAsyncRequest userId: " + userId);
        SubscribeManager.doAsyncRequest(userId, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            HomeNewsCacheManager.getInstance().commit();
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                observableIMLoginOut(false);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFirstLoadFlag = false;
        mHasResume = false;
        try {
            DBManager.getInstance().setAppPauseTime(String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHasResume = true;
        try {
            if (!mFirstLoadFlag) {
                EventBus.getDefault().post("eb_update_dot");
                String pauseTime = DBManager.getInstance().getAppPauseTime();
                if (pauseTime == null || ("").equals(pauseTime)) {
                    pauseTime = "0";
                }
                long currentTime = System.currentTimeMillis();
                long afterTime = currentTime - Long.parseLong(pauseTime);
                float minute = afterTime / 60000.0f;
                if (minute >= 30) {
                    DBManager.getInstance().setAppPauseTime(String.valueOf(System.currentTimeMillis()));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshNewsList(DBManager.getInstance().getRegionName());
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notification extras from the IM SDK take precedence over the tab extra. Without them, the
     * requested tab is clicked unless it is already shown, because a click on the current tab
     * would refresh it or scroll it to the top. With them, only the first message is used: a P2P
     * message sends a push statistic and opens that chat session, and a team message does nothing.
     */
    private void onParseIntent() {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages == null) {
            switch (getIntent().getIntExtra(TAB_STRING, TAB_HOME)) {
                case TAB_HOME:
                    if (mShowFragment != 101) {
                        findViewById(R.id.ll_news_container).performClick();
                    }
                    break;
                case TAB_CIRCLE:
                    if (mShowFragment != 103) {
                        findViewById(R.id.ll_circle_container).performClick();
                    }
                    break;
                case TAB_MESSAGE:
                    if (mShowFragment != 105) {
                        findViewById(R.id.ll_message_container).performClick();
                    }
                    break;
                case TAB_MINE:
                    if (mShowFragment != 104) {
                        findViewById(R.id.ll_mine_container).performClick();
                    }
                    break;
            }
        } else {
            if (messages.size() >= 1) {
                IMMessage message = messages.get(0);
                switch (message.getSessionType()) {
                    case P2P:
                        StatisticsUtils.LAST_PAGE_ID = "push";
                        Map<String, String> params = new HashMap<>();
                        params.put("ac", "903");
                        params.put("push", StatisticsUtils.LAST_PAGE_ID);
                        params.put("pvid", mPvId);
                        StatisticsUtils.sendStatisticsData(params);
                        IMUtils.startP2PSession(mContext, message.getSessionId());
                        break;
                    case Team:
                        break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ShowMineRedDot showMineRedDot) {
        if (mShowFragment != 104) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangePlace event) {
        changePlaceAppRequest(DBManager.getInstance().getRegionId());
        refreshNewsList(DBManager.getInstance().getChangeRegionName());
    }

    private void refreshNewsList(String regionName) {
        if (mHomeFragment != null) {
        }
    }

    /**
     * Like the open-app request, but for a chosen region and without the disclose and test-label
     * settings. An is_im_login value other than "1" logs out of IM instead of logging in, and
     * subscribers are then told through ChangeOpFriendCircle that the friend-circle settings may
     * have changed.
     */
    private void changePlaceAppRequest(String regionId) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("region_id", regionId);
        OkHttpManager.post(HttpValue.HOST_BIG + "Appregion/changeCity", request_params, this, new JsonCallback<OpenAppDataResult>() {
            @Override
            public void onFailure(int errCode, String errMessage) {
            }

            @Override
            public void onResponse(OpenAppDataResult openResult) {
                if (openResult != null) {
                    DBManager.getInstance().setMP_ID(openResult.getMp_id());
                    DBManager.getInstance().setMP_NAME(openResult.getMp_name());
                    DBManager.getInstance().setCircleMode(openResult.getCircle_mode());
                    DBManager.getInstance().setShowSwitch((openResult.getCircle_mode() == 1));
                    DBManager.getInstance().setFriendCircle(openResult.getIs_circle());
                    DBManager.getInstance().setAd(openResult.getAd());
                    DBManager.getInstance().setMoneyState(openResult.getReward_status());
                    if (openResult.getReward_status() == 1) {
                        findViewById(R.id.main_life_red_icon).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.main_life_red_icon).setVisibility(View.GONE);
                    }
                    handlerWithLocCircle();
                    if ("1".equals(openResult.getIs_im_login())) {
                        imLogin(false);
                    } else {
                        IMUtils.LogoutIM();
                    }
                    EventBus.getDefault().post(new MessageNoDataEvent.ChangeOpFriendCircle());
                }
            }
        });
    }

    /**
     * Reports false when the home fragment does not exist.
     */
    public boolean isHomeFragmentHidden() {
        return mHomeFragment != null ? mHomeFragment.isHidden() : false;
    }

    @Override
    public void onClick(View v) {
        if (isFinishing()) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.ll_message_container && !Tools.isGotoLogin(mContext)) {
            mShowFragment = 105;
            return;
        } else if (vId == R.id.ll_publish_container) {
            // Publish clicks are ignored while the circle fragment reports a failed dynamic.
            if (mLocalCircleFragment != null && mLocalCircleFragment.isFailedDynamic()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("ac", "click");
            params.put("targetlabel", "发布");
            params.put("pvid", mPvId);
            StatisticsUtils.sendStatisticsData(params);

            if (Tools.isGotoLogin(mContext)) {
                ChoosePublishActivity.launcher(mContext, mLocalCircleFragment.getCurrentTabName());
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
            return;
        } else {
            EventBus.getDefault().post("eb_update_dot");
            String from = "";
            resetTabState();
            switch (vId) {
                case R.id.ll_circle_container:
                    from = "本地圈";
                    setTabState(mCircleTabRb);
                    mShowFragment = 103;
                    StatisticsUtils.CURRENT_PAGE_ID = "801";
                    break;
                case R.id.ll_message_container:
                    setTabState(mMessageRb);
                    mShowFragment = 105;
                    from = "消息";
                    StatisticsUtils.CURRENT_PAGE_ID = "511";
                    break;
                case R.id.ll_mine_container:
                    from = "生活服务";
                    setTabState(mMineTabRb);
                    mShowFragment = 104;
                    StatisticsUtils.CURRENT_PAGE_ID = "501";
                    break;
                case R.id.ll_news_container:
                    setTabState(mNewsTabRb);
                    mShowFragment = 101;
                    from = "首页";
                    StatisticsUtils.CURRENT_PAGE_ID = "201";
                    break;
            }

            // The same tab was tapped again: home refreshes its page and circle scrolls to the top
            // unless the tap came from a publish. Mine and message have no re-tap action.
            if (mShowFragment == mHideFragment) {
                switch (mShowFragment) {
                    case 101:
                        mHomeFragment.refreshPage();
                        break;
                    case 103:
                        if (!mIsPublish) {
                            mLocalCircleFragment.scrollToTop();
                        }
                        mIsPublish = false;
                        break;
                }
            } else {

                // On a real switch, CURRENT_PAGE_ID comes from the new tab and LAST_PAGE_ID from
                // the previous one, both before the load statistic is sent.
                switch (mShowFragment) {
                    case 101:
                        StatisticsUtils.CURRENT_PAGE_ID = "201";
                        break;
                    case 103:
                        StatisticsUtils.CURRENT_PAGE_ID = "801";
                        break;
                    case 104:
                        StatisticsUtils.CURRENT_PAGE_ID = "501";
                        break;
                    case 105:
                        StatisticsUtils.CURRENT_PAGE_ID = "511";
                        break;
                }

                switch (mHideFragment) {
                    case 101:
                        StatisticsUtils.LAST_PAGE_ID = "201";
                        break;
                    case 103:
                        StatisticsUtils.LAST_PAGE_ID = "801";
                        break;
                    case 104:
                        StatisticsUtils.LAST_PAGE_ID = "501";
                        break;
                    case 105:
                        StatisticsUtils.LAST_PAGE_ID = "511";
                        break;
                }

                Map<String, String> params2 = new HashMap<>();
                params2.put("ac", "load");
                StatisticsUtils.sendStatisticsData(params2);

                // Every visible fragment other than the target is hidden, then the target is added
                // on its first use or shown otherwise. commitAllowingStateLoss lets these commits
                // run after state has been saved, for example when a click is replayed through
                // mHandler, without throwing.
                Fragment targetFragment = getTargetFragment(mShowFragment);
                if (targetFragment != mHomeFragment) {
                    if (mHomeFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(mHomeFragment).commitAllowingStateLoss();
                    }
                }

                if (targetFragment != mMessageFragment) {
                    if (mMessageFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(mMessageFragment).commitAllowingStateLoss();
                    }
                }

                if (targetFragment != mMineFragment) {
                    if (mMineFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(mMineFragment).commitAllowingStateLoss();
                    }
                }

                if (targetFragment != mLocalCircleFragment) {
                    if (mLocalCircleFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(mLocalCircleFragment).commitAllowingStateLoss();
                    }
                }

                if (!targetFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_content_main, targetFragment).commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction().show(targetFragment).commitAllowingStateLoss();
                }
            }
            Map<String, String> params3 = new HashMap<>();
            params3.put("ac", "click");
            params3.put("targetlabel", from);
            StatisticsUtils.sendStatisticsData(params3);
            // Recorded at the end so that the next click can tell whether it re-taps this tab.
            mHideFragment = mShowFragment;
        }
    }

    /**
     * Only the selection state changes; resetTabState must run first so that just one tab appears
     * selected.
     */
    private void setTabState(RadioButton tabView) {
        tabView.setSelected(true);
    }


    private void resetTabState() {
        mCircleTabRb.setSelected(false);
        mMessageRb.setSelected(false);
        mMineTabRb.setSelected(false);
        mNewsTabRb.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        try {
            observableIMLoginOut(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
