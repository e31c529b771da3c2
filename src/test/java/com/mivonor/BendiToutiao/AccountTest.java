/*
 * Drives the app's account and profile screens under Robolectric as a user would, against a local
 * server that AppServer starts once for the class, and checks both what the screens show and what
 * AccountApi recorded. Each test opens screens through openMain, start or next, which build
 * activity controllers and keep them in mControllers so closeScreens can destroy them and wipe the
 * stored user afterwards. A screen started by another screen is read from the shadow's next
 * started intent and then built from that intent, so its extras reach it as on a device.
 * Asynchronous results are awaited with AppServer.waitFor on a described condition. tap idles the
 * main looper for two seconds before each click.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.find;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindPhoneActivity;
import com.mivonor.BendiToutiao.rebuild.module.disclose.DiscloseActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginStateReceiver;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.mivonor.BendiToutiao.ui.activity.IntegrationDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyPublishActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalCenterActivity;
import com.mivonor.BendiToutiao.ui.activity.RegisterActivityStep3;
import com.mivonor.BendiToutiao.ui.activity.ShowAgreement;
import com.mivonor.BendiToutiao.ui.activity.ToPublishActivity;
import com.mivonor.BendiToutiao.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.AccountApi;
import server.ObjectStoreApi;
import server.ServerData;

/** Signing in and out, registering and passwords, from the mine tab, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AccountTest {

    /**
     * Every controller built by openMain or start is added here, so closeScreens can tear down
     * each screen a test opened, in the order they were opened.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * Kept apart from the list so tests can call pause().resume() on the main screen and make the
     * mine tab refresh.
     */
    private ActivityController<MainFragmentActivity> mMainController;
    private MainFragmentActivity mMain;

    /**
     * The server starts once for the whole class. Per-test state is reset in showMineTab and
     * closeScreens.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    /**
     * The region 101010 set here is what myTipOffsWritesATipOffThenListsIt later expects as the
     * region_id of a sent tip-off.
     */
    @Before
    public void showMineTab() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        AppServer.forgetLastTap();
    }

    @After
    public void closeScreens() {
        // Outstanding requests are finished before the screens are destroyed, and the main looper
        // is then idled so work they posted runs.
        AppServer.finishRequests();
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the database removes the stored user id, so the next test starts signed out
        // unless it sets one.
        DBManager.getInstance().clear();
    }

    /**
     * Phone 13800000002 is first refused with 654321, then signed in with 123456 as user 10002.
     */
    @Test
    public void loginFromMineTabShowsWrongPasswordThenSignsIn() throws Exception {
        openMineTab();
        AppServer.waitFor("the login prompt", () -> shown(mMain, "立即登录") != null);
        tap(shown(mMain, "立即登录"));
        LoginActivity login = next(mMain, LoginActivity.class);

        type(login, R.id.activity_account_login_phone, "13800000002");
        type(login, R.id.activity_account_login_password, "654321");
        tap(login.findViewById(R.id.activity_account_login_submit));
        AppServer.waitFor("the server's refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the login screen must stay open and no user must be stored.
        assertFalse(DBManager.getInstance().isLogin());
        assertFalse(login.isFinishing());

        type(login, R.id.activity_account_login_password, "123456");
        tap(login.findViewById(R.id.activity_account_login_submit));
        AppServer.waitFor("the sign-in", login::isFinishing);
        assertEquals("10002", DBManager.getInstance().getUserId());
        // The server's sessions map holds the new session's token mapped to uid 10002.
        assertTrue(AccountApi.latest().sessions.containsValue("10002"));
        assertTrue(broadcastSent(LoginStateReceiver.BROADCAST_LOGIN));
        // the main screen syncs the subscriptions after the sign-in: no error shows
        AppServer.finishRequests();
        assertFalse(ShadowToast.showedToast("Not Found"));

        // back on the mine tab
        mMainController.pause().resume();
        AppServer.waitFor("the user on the mine tab", () -> shown(mMain, "西湖边的猫") != null);
    }

    /**
     * A session token for 10001 is put on the server first, so the logout request can be checked
     * by that token's removal.
     */
    @Test
    public void logoutInSettingsClearsTheUser() throws Exception {
        DBManager.getInstance().setUserId("10001");
        DBManager.getInstance().setUserNickName("本地小编");
        AccountApi.latest().sessions.put("token-of-10001", "10001");
        openMineTab();
        AppServer.waitFor("the user on the mine tab", () -> shown(mMain, "本地小编") != null);
        mMain.findViewById(R.id.main_setting).performClick();
        SettingActivity setting = next(mMain, SettingActivity.class);

        setting.findViewById(R.id.activity_personal_setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        // The confirm click finishes the settings screen and clears the local user at once. The
        // server logout and the mine tab's login prompt are awaited separately.
        assertTrue(setting.isFinishing());
        assertFalse(DBManager.getInstance().isLogin());
        assertTrue(broadcastSent(LoginStateReceiver.BROADCAST_LOGOUT));
        AppServer.waitFor("the server's logout", () -> !AccountApi.latest().sessions.containsKey("token-of-10001"));
        AppServer.waitFor("the login prompt", () -> shown(mMain, "立即登录") != null);
    }

    /**
     * Registration runs through the agreement link, the SMS code, the password step and the
     * nickname step, then lands on the main screen as the new user.
     */
    @Test
    public void registerWithTheSmsCodeThenTheUserIsSignedIn() throws Exception {
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), LoginActivity.class);
        login.findViewById(R.id.activity_account_login_register).performClick();
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);

        tap(bind.findViewById(R.id.activity_bind_phone_agreement));
        ShowAgreement agreement = next(bind, ShowAgreement.class);
        String agreementUrl = shadowOf((WebView) agreement.findViewById(R.id.activity_show_agreement_webview)).getLastLoadedUrl();
        // The agreement page is fetched over HTTP from the URL the WebView loaded, and its text is
        // checked.
        assertTrue(get(agreementUrl).contains("用户协议"));

        askForCode(bind, "13900000011");
        // The code is read from the server's record for the number, so the test does not depend on
        // how codes are made.
        String code = AccountApi.latest().codes.get("13900000011");
        type(bind, R.id.activity_bind_phone_code, code);
        type(bind, R.id.activity_bind_phone_pass_word, "pass1234");
        bind.findViewById(R.id.activity_bind_phone_submit).performClick();
        // Submitting is asynchronous, so the test waits for the next screen to be started before
        // taking it with next.
        AppServer.waitFor("the last step", () -> shadowOf(bind).peekNextStartedActivity() != null);
        RegisterActivityStep3 step3 = next(bind, RegisterActivityStep3.class);

        type(step3, R.id.et_input, "新来的读者");
        step3.findViewById(R.id.btn_complete).performClick();
        AppServer.waitFor("the main screen", () -> shadowOf(step3).peekNextStartedActivity() != null);
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        ServerData.User user = AccountApi.latest().byPhone("13900000011");
        assertEquals("新来的读者", user.nickname);
        assertEquals("pass1234", user.password);
        // The locally stored uid must equal the uid the server gave the new user.
        assertEquals(user.uid, DBManager.getInstance().getUserId());
        assertEquals("新来的读者", DBManager.getInstance().getUserNickName());
    }

    /**
     * Checks three things in order: an unregistered number gets no code, a wrong code leaves the
     * password as it was, and the right code sets it.
     */
    @Test
    public void forgotPasswordChecksTheAccountAndTheCode() throws Exception {
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), LoginActivity.class);
        login.findViewById(R.id.activity_account_login_forget).performClick();
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);

        // a number nobody registered gets no code
        type(bind, R.id.activity_bind_phone_num, "13900000012");
        ((CheckBox) bind.findViewById(R.id.activity_bind_phone_agree)).setChecked(true);
        bind.findViewById(R.id.activity_bind_phone_next).performClick();
        AppServer.waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountApi.latest().codes.containsKey("13900000012"));

        bind.finish();
        // The reset screen is reopened directly with the FROM_FORGET extra instead of going back
        // through the login screen.
        bind = start(new Intent(login, BindPhoneActivity.class).putExtra("from", BindPhoneActivity.FROM_FORGET), BindPhoneActivity.class);
        askForCode(bind, "13800000003");
        String code = AccountApi.latest().codes.get("13800000003");
        // a wrong code is refused and changes nothing
        type(bind, R.id.activity_bind_phone_code, code.equals("000000") ? "111111" : "000000");
        type(bind, R.id.activity_bind_phone_pass_word, "newpass1");
        bind.findViewById(R.id.activity_bind_phone_submit).performClick();
        AppServer.waitFor("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // User 10003's password stays at its seeded 123456 after the wrong code.
        assertEquals("123456", AccountApi.latest().data.user("10003").password);

        type(bind, R.id.activity_bind_phone_code, code);
        bind.findViewById(R.id.activity_bind_phone_submit).performClick();
        BindPhoneActivity forget = bind;
        AppServer.waitFor("the new password", forget::isFinishing);
        assertEquals("newpass1", AccountApi.latest().data.user("10003").password);
    }

    /**
     * While the account check fails, the get-code button must be enabled again afterwards, and a
     * second request must then go through normally.
     */
    @Test
    public void forgotPasswordCanAskForTheCodeAgainAfterTheAccountCheckFails() throws Exception {
        BindPhoneActivity bind = start(new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("from", BindPhoneActivity.FROM_FORGET), BindPhoneActivity.class);
        View getCode = bind.findViewById(R.id.activity_bind_phone_next);
        type(bind, R.id.activity_bind_phone_num, "13800000003");
        ((CheckBox) bind.findViewById(R.id.activity_bind_phone_agree)).setChecked(true);
        // whileFailing makes requests to account/exists fail only while the block runs. askForCode
        // below runs after the block, against the normal server.
        AppServer.whileFailing("account/exists", () -> {
            getCode.performClick();
            AppServer.waitFor("the failed check", () -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        assertTrue(getCode.isEnabled());
        askForCode(bind, "13800000003");
    }

    /**
     * The user's nickname comes from the server, since only the uid is stored locally before the
     * mine tab opens.
     */
    @Test
    public void mineHeaderShowsTheUserAndOpensItsEntries() throws Exception {
        DBManager.getInstance().setUserId("10001");
        openMineTab();
        AppServer.waitFor("the user from the server", () -> shown(mMain, "本地小编") != null);
        assertEquals("本地小编", DBManager.getInstance().getUserNickName());

        tap(mMain.findViewById(R.id.main_mine_header_fresco));
        assertStarted(mMain, TaskCenterActivity.class);
        // The label itself may not take clicks, so clickable climbs to the row that does.
        tap(clickable(shown(mMain, "我的评论")));
        assertStarted(mMain, MyCommentActivity.class);
        tap(mMain.findViewById(R.id.main_setting));
        assertStarted(mMain, SettingActivity.class);
    }

    /**
     * The nickname is changed in the personal center's dialog and checked in three places: on that
     * screen, in the server record, and on the mine tab after it resumes.
     */
    @Test
    public void personalCenterChangesTheNicknameShownOnTheMineTab() throws Exception {
        DBManager.getInstance().setUserId("10002");
        DBManager.getInstance().setUserNickName("西湖边的猫");
        openMineTab();
        tap(mMain.findViewById(R.id.main_mine_header_avatar));
        PersonalCenterActivity center = next(mMain, PersonalCenterActivity.class);
        AppServer.waitFor("the rows", () -> shown(center, "我的爆料") != null);

        tap(center.findViewById(R.id.tv_nickname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("断桥残雪");
        dialog.findViewById(R.id.tv_dialog_callbak).performClick();
        AppServer.waitFor("the new nickname", () -> shown(center, "断桥残雪") != null);
        assertEquals("断桥残雪", AccountApi.latest().data.user("10002").nickname);

        tap(clickable(shown(center, "我的爆料")));
        assertStarted(center, MyPublishActivity.class);
        tap(center.findViewById(R.id.location_bar_city));
        assertStarted(center, LocationSwitchActivity.class);
        center.finish();
        mMainController.pause().resume();
        AppServer.waitFor("the new nickname on the mine tab", () -> shown(mMain, "断桥残雪") != null);
    }

    /**
     * A tip-off sent from the home tab is stored on the server before the follow-up dialog
     * appears. The dialog's positive button then opens the list, where the tip-off is deleted.
     */
    @Test
    public void tipOffFromTheHomeTabIsListedInMyTipOffsAndRemoved() throws Exception {
        DBManager.getInstance().setUserId("10001");
        openMain();
        tap(mMain.findViewById(R.id.home_fragment_iv_disclose));
        DiscloseActivity disclose = next(mMain, DiscloseActivity.class);
        type(disclose, R.id.disclose_et_title, "文三路井盖松动");
        type(disclose, R.id.disclose_et_content, "路口东侧的井盖踩上去会晃");
        type(disclose, R.id.disclose_et_phone, "13800000001");
        tap(disclose.findViewById(R.id.disclose_tv_send));
        AppServer.waitFor("the question where to go", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        List<Map<String, Object>> mine = AccountApi.latest().disclosuresOf("10001");
        assertEquals(1, mine.size());
        assertEquals("路口东侧的井盖踩上去会晃", mine.get(0).get("disclose_content"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts MyPublishActivity from the tip-off screen, so the next intent
        // is read from disclose and not from the main screen.
        MyPublishActivity list = next(disclose, MyPublishActivity.class);
        AppServer.waitFor("the tip-off under review", () -> shown(list, "文三路井盖松动") != null && shown(list, "审核中") != null);
        // the list asks twice (its refresh at start and onResume): both answers are in before the delete
        AppServer.finishRequests();
        tap(list.findViewById(R.id.iv_delete));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppServer.waitFor("the tip-off gone", () -> shown(list, "文三路井盖松动") == null);
        // The deletion must reach the server as well as the list.
        assertTrue(AccountApi.latest().disclosuresOf("10001").isEmpty());
    }

    /**
     * The server record is given 120 points before the screen opens. The page the app loads must
     * show the nickname with those points.
     */
    @Test
    public void pointsRowOpensThePageTheServerNames() throws Exception {
        AccountApi.latest().data.user("10001").point = 120;
        PersonalCenterActivity center = openPersonalCenter("10001");
        tap(clickable(shown(center, "我的积分")));
        IntegrationDetailActivity points = next(center, IntegrationDetailActivity.class);
        WebView page = points.findViewById(R.id.wv_integration_detail);
        AppServer.waitFor("the points page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String html = get(shadowOf(page).getLastLoadedUrl());
        assertTrue(html, html.contains("本地小编：120 积分"));
    }

    @Test
    public void feedbackRowSendsTheTextAndRefusesAnEmptyOne() throws Exception {
        PersonalCenterActivity center = openPersonalCenter("10002");
        tap(clickable(shown(center, "意见反馈")));
        FeedBackActivity feedback = next(center, FeedBackActivity.class);
        // The count before sending gives the index of the new entry. With 3 entries before, the
        // new one is at index 3.
        int before = AccountApi.latest().feedback.size();
        tap(feedback.findViewById(R.id.send_commit_btn));
        // The empty-text refusal is checked right away without waiting, because it happens before
        // any request.
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.edit_opinion, "希望能按小区筛选新闻");
        tap(feedback.findViewById(R.id.send_commit_btn));
        AppServer.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals(before + 1, AccountApi.latest().feedback.size());
        Map<String, String> sent = AccountApi.latest().feedback.get(before);
        assertEquals("10002", sent.get("uid"));
        assertEquals("希望能按小区筛选新闻", sent.get("content"));
    }

    /** A correction of an article carries the article's id after the text. */
    @Test
    public void correctionFeedbackNamesTheArticle() throws Exception {
        // The feedback screen is started directly with a title and a news id extra, and the last
        // server entry is checked.
        DBManager.getInstance().setUserId("10003");
        FeedBackActivity feedback = start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)
                .putExtra("feedback_title", "纠错").putExtra("news_id", "1001"), FeedBackActivity.class);
        type(feedback, R.id.edit_opinion, "标题里的日期写错了");
        tap(feedback.findViewById(R.id.send_commit_btn));
        AppServer.waitFor("the correction sent", feedback::isFinishing);
        List<Map<String, String>> all = AccountApi.latest().feedback;
        assertEquals("标题里的日期写错了纠错文章+id:1001", all.get(all.size() - 1).get("content"));
    }

    /**
     * User 10009 is added to the seed data without a phone. The assertions read that same object
     * to see what binding changed.
     */
    @Test
    public void settingsBindAPhoneAndOpenThePasswordChange() throws Exception {
        // a user without a phone yet
        ServerData.User user = new ServerData.User();
        user.uid = "10009";
        user.nickname = "无号用户";
        user.avatar = "";
        user.password = "";
        user.region_id = "101010";
        AccountApi.latest().data.seed.users.add(user);
        DBManager.getInstance().setUserId("10009");
        openMineTab();
        tap(mMain.findViewById(R.id.main_setting));
        SettingActivity setting = next(mMain, SettingActivity.class);
        assertNotNull(shown(setting, "未绑定"));

        tap(setting.findViewById(R.id.activity_personal_setting_password));
        // The password row is checked only by the from extra of its intent. That screen is never
        // started.
        Intent password = shadowOf(setting).getNextStartedActivity();
        assertEquals(BindPhoneActivity.FROM_UPDATE, password.getIntExtra("from", 0));

        tap(setting.findViewById(R.id.activity_personal_setting_bind_phone));
        BindPhoneActivity bind = next(setting, BindPhoneActivity.class);
        askForCode(bind, "13900000013");
        type(bind, R.id.activity_bind_phone_code, AccountApi.latest().codes.get("13900000013"));
        type(bind, R.id.activity_bind_phone_pass_word, "bound123");
        tap(bind.findViewById(R.id.activity_bind_phone_submit));
        AppServer.waitFor("the phone bound", bind::isFinishing);
        assertEquals("13900000013", user.phone);
        assertEquals("bound123", user.password);
        // Resuming the settings screen makes it show the newly bound number instead of 未绑定.
        backTo(setting);
        assertNotNull(shown(setting, "13900000013"));

        tap(setting.findViewById(R.id.activity_personal_setting_cache));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppServer.waitFor("the cache cleared", () -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The album result and the cropper's output are both produced by the test. It then waits for
     * the server and the local store to agree on a new avatar URL, and checks that the upload is
     * kept.
     */
    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSet() throws Exception {
        AppServer.forgetFileProviderRoots();
        PersonalCenterActivity center = openPersonalCenter("10001");
        tap(center.findViewById(R.id.iv_avater));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the choice dialog is the option that sends an ACTION_PICK intent to the album.
        shadowOf(choice.getListView()).performItemClick(1);
        Intent album = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());

        // the album hands back a picture, the system cropper writes its square
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picture);
        shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No cropper runs under Robolectric, so the test writes the square itself to the cache
        // file the app reads after cropping.
        writeJpeg(Tools.getCacheFile(new File(Tools.getDiskCacheDir(center)), "crop_image.jpg"));
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent());

        ServerData.User user = AccountApi.latest().data.user("10001");
        // The avatar must have moved off the seeded img/avatar-10001.png and match the URL stored
        // locally.
        AppServer.waitFor("the avatar set", () -> !"img/avatar-10001.png".equals(user.avatar)
                && user.avatar.equals(DBManager.getInstance().getUserAvatarUrl()));
        // The key is whatever follows the bucket name and one separator. For a URL ending in
        // BUCKET/a/b.jpg, the key is a/b.jpg.
        String key = user.avatar.substring(user.avatar.indexOf(ObjectStoreApi.BUCKET) + ObjectStoreApi.BUCKET.length() + 1);
        assertNotNull("the upload kept", ObjectStoreApi.object(key));
    }

    /** None of the three sign-in services is there: each refusal is shown and nobody is signed in. */
    @Test
    public void thirdPartySignInsAreRefused() throws Exception {
        // The QQ and WeChat refusals are shown at once, while the Weibo refusal appears only
        // later, so only that one is awaited.
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), LoginActivity.class);
        tap(login.findViewById(R.id.activity_account_login_qq));
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.activity_account_login_wechat));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.activity_account_login_sina));
        AppServer.waitFor("the Weibo refusal", () -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DBManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void myTipOffsWritesATipOffThenListsIt() throws Exception {
        // User 10002 starts with no tip-offs, so the list shows its empty view, and tapping that
        // view opens the writing screen.
        PersonalCenterActivity center = openPersonalCenter("10002");
        tap(clickable(shown(center, "我的爆料")));
        MyPublishActivity list = next(center, MyPublishActivity.class);
        View empty = list.findViewById(R.id.empty_publish_lyt);
        AppServer.waitFor("no tip-offs yet", empty::isShown);
        tap(empty);
        ToPublishActivity write = next(list, ToPublishActivity.class);
        type(write, R.id.et_title, "保俶路口红绿灯坏了");
        type(write, R.id.et_content, "早高峰一直闪黄灯");
        tap(write.findViewById(R.id.tv_send));
        AppServer.waitFor("the tip-off sent", write::isFinishing);
        Map<String, Object> sent = AccountApi.latest().disclosuresOf("10002").get(0);
        assertEquals("保俶路口红绿灯坏了", sent.get("disclose_title"));
        // The tip-off carries the region set in showMineTab.
        assertEquals("101010", sent.get("region_id"));

        // Resuming the list makes it ask again, so the new tip-off shows.
        backTo(list);
        AppServer.waitFor("the tip-off listed", () -> shown(list, "保俶路口红绿灯坏了") != null);
    }

    /** A screen behind the login gate opens the login screen, and closes when the user does not sign in. */
    @Test
    public void feedbackNeedsASignIn() throws Exception {
        FeedBackActivity feedback = start(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)
                .putExtra("feedback_title", "意见反馈"), FeedBackActivity.class);
        // The feedback screen starts the login screen for a result. A cancelled result must make
        // it finish.
        Intent login = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(feedback).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(feedback.isFinishing());
    }

    /** A user the server does not know any more is signed out when the server says so. */
    @Test
    public void unknownUserIsSignedOut() throws Exception {
        // Uid 99999 is unknown to the server. The mine tab's user request must end in a local
        // sign-out, an emptied nickname and a logout broadcast.
        DBManager.getInstance().setUserId("99999");
        DBManager.getInstance().setUserNickName("旧账号");
        openMineTab();
        AppServer.waitFor("the sign-out", () -> !DBManager.getInstance().isLogin() && shown(mMain, "立即登录") != null);
        assertEquals("", DBManager.getInstance().getUserNickName());
        assertTrue(broadcastSent(LoginStateReceiver.BROADCAST_LOGOUT));
    }

    /**
     * Uses performClick rather than tap, so the main looper is not idled before the click. Success
     * is judged by the second step becoming visible and by the server having a code for the
     * number.
     */
    private void askForCode(BindPhoneActivity bind, String phone) throws Exception {
        type(bind, R.id.activity_bind_phone_num, phone);
        ((CheckBox) bind.findViewById(R.id.activity_bind_phone_agree)).setChecked(true);
        bind.findViewById(R.id.activity_bind_phone_next).performClick();
        AppServer.waitFor("the code step", () -> bind.findViewById(R.id.activity_bind_phone_step2).getVisibility() == View.VISIBLE);
        assertNotNull(AccountApi.latest().codes.get(phone));
    }

    /**
     * Requires a uid the server knows. The center's points row is awaited as the sign that it has
     * loaded.
     */
    private PersonalCenterActivity openPersonalCenter(String uid) throws Exception {
        DBManager.getInstance().setUserId(uid);
        openMineTab();
        tap(mMain.findViewById(R.id.main_mine_header_avatar));
        PersonalCenterActivity center = next(mMain, PersonalCenterActivity.class);
        AppServer.waitFor("the rows", () -> shown(center, "我的积分") != null);
        return center;
    }

    /**
     * setup() takes the activity through create, start and resume, so the main screen's views
     * exist on return.
     */
    private void openMain() {
        mMainController = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mControllers.add(mMainController);
        mMain = mMainController.get();
    }

    /**
     * The city's menu label appearing is taken as the sign that the mine tab's first requests have
     * answered.
     */
    private void openMineTab() throws Exception {
        openMain();
        mMain.findViewById(R.id.ll_mine_container).performClick();
        AppServer.waitFor("the city's menus", () -> shown(mMain, "杭州热点") != null);
    }

    /** Starts the activity the screen asked for, as Android would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(intent, type);
    }

    /** The screen shows again after the one it started closed. */
    private void backTo(Activity activity) {
        // An activity has to be paused before it can be resumed, so the pair stands for coming
        // back from a closed screen. An activity that is not in mControllers is left as it is.
        for (ActivityController<?> controller : mControllers) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /**
     * Consumes the started intent but does not build the activity, so these screens need no
     * teardown.
     */
    private static void assertStarted(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /**
     * The intent is passed on, so extras such as from or news_id reach the activity.
     */
    private <T extends Activity> T start(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** Clicks the view a while after the last click, as a user would (the app ignores fast repeats). */
    private static void tap(View view) {
        // idleFor advances the main looper's clock by two seconds and runs the tasks that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    /** The view or its nearest parent that takes clicks. */
    private static View clickable(View view) {
        // A view with no clickable ancestor fails the test here with an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Sets the text directly without key events, and casts, so the id must belong to an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Looks for the action among the broadcasts the shadowed application recorded.
     */
    private static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static void writeJpeg(File file) throws Exception {
        // A 60 by 60 RGB image, which is enough for the album and crop steps to read as a JPEG.
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
    }

    private static String get(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8, so the Chinese page text can be matched.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
