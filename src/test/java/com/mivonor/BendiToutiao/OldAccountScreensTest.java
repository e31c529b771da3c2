/*
 * Exercises the older login, register, forgotten-password, settings and invite reward screens
 * under Robolectric, against a local server and its shared account data. Screens are opened
 * through start, which checks the intent's target, sets the activity up and records its
 * controller, so that close can tear every screen down. setUp saves user 10003's nickname and
 * avatar and close writes them back, because the settings test changes both in the server's data.
 * Verification codes are read from SMSSDK.codes, keyed by phone number, after the main looper has
 * run. tap lets two seconds of main-looper time pass before each click.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.ui.activity.ForgetPasswordActivityStep1;
import com.mivonor.BendiToutiao.ui.activity.ForgetPasswordActivityStep2;
import com.mivonor.BendiToutiao.ui.activity.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.MyAttentionActivity;
import com.mivonor.BendiToutiao.ui.activity.MySettingsActivity;
import com.mivonor.BendiToutiao.ui.activity.RegisterActivityStep1;
import com.mivonor.BendiToutiao.ui.activity.RegisterActivityStep2;
import com.mivonor.BendiToutiao.ui.activity.RegisterActivityStep3;
import com.mivonor.BendiToutiao.ui.activity.ShowRewardDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.ShowRewardRuleActivity;
import com.mivonor.BendiToutiao.utils.DealWithUrl;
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
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import cn.smssdk.SMSSDK;
import server.AccountApi;
import server.ServerData;
import server.TaskApi;

/** The older account screens (login, the steps of register and forgotten password, settings) against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OldAccountScreensTest {

    /**
     * Controllers of every screen started in a test, in the order they were started, handed to
     * Screens.closeScreens afterwards.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * User 10003's nickname and avatar as they were before the test, restored in close.
     */
    private String mNickname;
    private String mAvatar;

    @BeforeClass
    public static void startServer() throws Exception {
        // The return value is not kept; tests reach the server's data through AccountApi.latest()
        // and TaskApi.latest().
        AppServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Reset before every test, so permissions, file-provider roots and the last tap left by
        // one test do not carry into the next.
        AppServer.grantPermissions();
        AppServer.forgetFileProviderRoots();
        AppServer.forgetLastTap();
        // Saved before any test body can change them.
        ServerData.User user = AccountApi.latest().data.user("10003");
        mNickname = user.nickname;
        mAvatar = user.avatar;
    }

    /** Closes the screens, wipes the stored user and gives the server's user back its name and avatar. */
    @After
    public void close() throws Exception {
        // The screens are torn down first, and only then is the user record given its saved name
        // and avatar back.
        AppServer.forgetFileProviderRoots();
        Screens.closeScreens(mControllers);
        ServerData.User user = AccountApi.latest().data.user("10003");
        user.nickname = mNickname;
        user.avatar = mAvatar;
    }

    /** DealWithUrl's login link opens the old login, which signs in with account/login and appuser/userinfo, then opens the page. */
    @Test
    public void oldLoginSignsInAndOpensThePageOfTheLink() throws Exception {
        // A plain activity that is set up only to give DealWithUrl a context whose started intents
        // can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DealWithUrl.dealWithUrl(host, "bdtt://bdttNativeApi?type=405", 0);
        // start asserts that the link opened LoginActivity before it sets that screen up.
        LoginActivity login = start(shadowOf(host).getNextStartedActivity(), LoginActivity.class);

        // A wrong password comes first: the server refuses with a toast, and nothing is stored as
        // signed in.
        type(login, R.id.et_uid, "13800000003");
        type(login, R.id.et_pwd, "654321");
        tap(login.findViewById(R.id.btn_login));
        AppServer.waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DBManager.getInstance().isLogin());

        // With the right password the screen finishes, the stored user is 10003 with its nickname,
        // and the page named by the link is started.
        type(login, R.id.et_pwd, "123456");
        tap(login.findViewById(R.id.btn_login));
        AppServer.waitFor("the sign-in", login::isFinishing);
        assertEquals("10003", DBManager.getInstance().getUserId());
        assertEquals("钱塘观潮", DBManager.getInstance().getUserNickName());
        // The token the app stored must be a key in the server's session map, so the sign-in
        // created a real server session.
        assertTrue(AccountApi.latest().sessions.containsKey(DBManager.getInstance().getUserToken()));
        assertEquals(MyAttentionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The old login's register and forgotten-password links: account/exists lets on only a new, or a
     * known, phone; register's step 2 goes on only with the SMS code sent, and forgotten password's sets the new one.
     */
    @Test
    public void firstStepsCheckWhetherThePhoneIsRegistered() throws Exception {
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), LoginActivity.class);
        tap(login.findViewById(R.id.tv_register));
        RegisterActivityStep1 register = start(shadowOf(login).getNextStartedActivity(), RegisterActivityStep1.class);
        ((CheckBox) register.findViewById(R.id.cb)).setChecked(true);
        // A phone the server already knows is refused with a toast, while a new one finishes step
        // 1 and passes the number to step 2 as phoneNumber.
        type(register, R.id.et_phone, "13800000001");
        register.findViewById(R.id.btn_complete).performClick();
        AppServer.waitFor("the refusal", () -> "该手机号已经被注册".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_phone, "13900000021");
        register.findViewById(R.id.btn_complete).performClick();
        AppServer.waitFor("the next step", register::isFinishing);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterActivityStep2.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000021", next.getStringExtra("phoneNumber"));

        // step 2 has the SMS service send a code; a wrong one is refused, the one sent lets on to step 3
        RegisterActivityStep2 step2 = start(next, RegisterActivityStep2.class);
        // Running the main looper's pending work lets step 2 send its code before SMSSDK.codes is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String code = SMSSDK.codes.get("13900000021");
        assertNotNull(Screens.shown(step2, "已向手机13900000021发送验证码"));
        type(step2, R.id.et_password, "pass1234");
        // Picks a code that surely differs from the one sent: 1111 if the sent code is 0000,
        // otherwise 0000. A sent 4821 therefore makes the test type 0000, which must be refused.
        type(step2, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        step2.findViewById(R.id.btn_complete).performClick();
        AppServer.waitFor("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(step2, R.id.et_code, code);
        step2.findViewById(R.id.btn_complete).performClick();
        // peek leaves the intent in the queue, so the next line can still take it.
        AppServer.waitFor("step 3", () -> shadowOf(step2).peekNextStartedActivity() != null);
        Intent step3 = shadowOf(step2).getNextStartedActivity();
        assertEquals(RegisterActivityStep3.class.getName(), step3.getComponent().getClassName());
        // The password typed in step 2 must reach step 3 as an extra.
        assertEquals("pass1234", step3.getStringExtra("password"));

        // Back on the same login screen, the forgotten-password link turns the rule around: an
        // unknown phone is refused and a registered one lets the user go on.
        tap(login.findViewById(R.id.tv_forget_pwd));
        ForgetPasswordActivityStep1 forget = start(shadowOf(login).getNextStartedActivity(), ForgetPasswordActivityStep1.class);
        type(forget, R.id.et_phone, "13900000021");
        forget.findViewById(R.id.btn_complete).performClick();
        AppServer.waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_phone, "13800000002");
        forget.findViewById(R.id.btn_complete).performClick();
        AppServer.waitFor("the next step", () -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent forgetNext = shadowOf(forget).getNextStartedActivity();
        assertEquals(ForgetPasswordActivityStep2.class.getName(), forgetNext.getComponent().getClassName());

        // with the code the SMS service sent, the server takes the new password
        ForgetPasswordActivityStep2 forget2 = start(forgetNext, ForgetPasswordActivityStep2.class);
        // As in register, idling lets step 2 send the code before it is read for 13800000002.
        shadowOf(Looper.getMainLooper()).idle();
        type(forget2, R.id.et_password, "newpass1");
        type(forget2, R.id.et_code, SMSSDK.codes.get("13800000002"));
        forget2.findViewById(R.id.btn_complete).performClick();
        // The user record is fetched before the wait, which then watches its password field change
        // as the server applies the request.
        ServerData.User user = AccountApi.latest().data.user("10002");
        AppServer.waitFor("the new password", () -> "newpass1".equals(user.password));
        // Puts 123456 back, so the shared server data does not keep the new password for later
        // tests.
        user.password = "123456";
    }

    /** The old settings change the nickname and the avatar on the server, then log out. */
    @Test
    public void oldSettingsChangeNicknameAndAvatarThenLogOut() throws Exception {
        // Registers token-10003 as a session of user 10003 on the server, so that the settings
        // screen's requests are accepted.
        Screens.signIn("10003", "钱塘观潮");
        AccountApi.latest().sessions.put("token-10003", "10003");
        MySettingsActivity settings = start(new Intent(RuntimeEnvironment.getApplication(), MySettingsActivity.class), MySettingsActivity.class);
        ServerData.User user = AccountApi.latest().data.user("10003");

        // Confirming the nickname dialog must change both the screen and the server's record.
        settings.findViewById(R.id.layout_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("观潮的人");
        dialog.findViewById(R.id.tv_dialog_callbak).performClick();
        AppServer.waitFor("the new nickname", () -> Screens.shown(settings, "观潮的人") != null);
        assertEquals("观潮的人", user.nickname);

        // the album hands back a picture, the system cropper writes its square, which is sent
        settings.findViewById(R.id.layout_avatar).performClick();
        // Chooses the album in the avatar dialog and captures the intent it starts, so the test
        // can answer it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent album = shadowOf(settings).getNextStartedActivity();
        // A 60 x 60 JPEG is written to the cache and returned by file URI as the picked picture.
        File picture = new File(settings.getCacheDir(), "picked.jpg");
        writeJpeg(picture);
        // Answering the album request makes the screen start the crop request, which is captured
        // next.
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        // The crop answer carries no data, so the test first writes the cropped square as
        // crop_image.jpg under the screen's disk cache directory and only then delivers the
        // result.
        writeJpeg(Tools.getCacheFile(new File(Tools.getDiskCacheDir(settings)), "crop_image.jpg"));
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The wait is over only when the server holds an avatar URL that differs from the one
        // saved in setUp and the app has stored that same URL.
        AppServer.waitFor("the avatar set", () -> !mAvatar.equals(user.avatar)
                && user.avatar.equals(DBManager.getInstance().getUserAvatarUrl()));
        assertNotNull("the picture kept", AccountApi.latest().avatarPicture(user.avatar));

        // the server drops one session of the user a logout
        int sessions = Collections.frequency(AccountApi.latest().sessions.values(), "10003");
        tap(settings.findViewById(R.id.btn_logout));
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The local sign-out is checked at once, while the server's drop of the session is waited
        // for.
        assertFalse(DBManager.getInstance().isLogin());
        AppServer.waitFor("the server's logout",
                () -> Collections.frequency(AccountApi.latest().sessions.values(), "10003") == sessions - 1);
    }

    /** The old invite reward pages load the server's rules and the signed-in user's reward. */
    @Test
    public void rewardPagesShowTheRulesAndTheUsersReward() throws Exception {
        Screens.signIn("10003", "钱塘观潮");
        // The shadow WebView only records the URL it is given, so the test downloads that URL
        // itself with get and checks the page text.
        ShowRewardRuleActivity rules = start(new Intent(RuntimeEnvironment.getApplication(), ShowRewardRuleActivity.class), ShowRewardRuleActivity.class);
        String page = get(shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("邀请规则"));
        ShowRewardDetailActivity detail = start(new Intent(RuntimeEnvironment.getApplication(), ShowRewardDetailActivity.class), ShowRewardDetailActivity.class);
        page = get(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        // The reward page must show the invite code the server holds for user 10003.
        assertTrue(page, page.contains("邀请码 " + TaskApi.latest().account("10003").invite_code));
    }

    /**
     * Fails early if no screen was started or the wrong one was, then builds the screen through
     * setup and keeps its controller for close.
     */
    private <T extends Activity> T start(Intent intent, Class<T> type) {
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view a while after the last click, as a user would (the app ignores fast repeats). */
    private static void tap(android.view.View view) {
        // Two seconds of main-looper time pass before each click, so the app does not treat it as
        // a fast repeat of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void writeJpeg(File file) throws Exception {
        // A 60 x 60 RGB image, all black because a new BufferedImage starts zeroed, saved as JPEG
        // so that the file can be decoded as a picture.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
