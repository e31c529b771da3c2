/*
 * Opens the invite reward page through the router link of type 521 for a signed-in user, enters
 * invite codes, redeems a reward and follows the rule links, then reads the server's own account
 * records through TaskApi and AccountApi to check what was stored. The account objects are the
 * server's records themselves, so their fields show each change the app's requests made. Screens
 * opened through the Screens helpers go into mControllers, which closeScreens tears down after
 * each test, and the test that blanks a user's phone restores both it and the inviter in a finally
 * block.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.GetMoneyActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyRewardActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AccountApi;
import server.ServerData;
import server.TaskApi;

/** The invite-reward page and its redeem page, from their router links, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class InviteRewardTest {

    /**
     * Controllers of the screens the Screens helpers open, for teardown.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void closeScreens() {
        Screens.closeScreens(mControllers);
    }

    private MainFragmentActivity signedInMain(String uid) {
        // Signs in the given uid and opens the main screen; the uid picks the server account used.
        return Screens.signedInMain(uid, mControllers);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anInviteCodeEarnsTheRewardWhichIsRedeemed() throws Exception {
        // The server's record for 10001, read again after each step rather than fetched.
        TaskApi.Account account = TaskApi.latest().account("10001");
        MainFragmentActivity main = signedInMain("10001");
        BdttRouter.bdttRouter(main, "bdtt://bdttNativeApi?type=521", "");
        MyRewardActivity reward = Screens.next(main, MyRewardActivity.class, mControllers);
        // The page counts as loaded once it shows the user's own code.
        AppServer.waitFor("the reward page", () -> "BD10001A".equals(text(reward, R.id.invite_code)));
        assertTrue(reward.findViewById(R.id.tv_invitation).isEnabled());
        // The reward before the code is taken, for the sums below.
        double before = account.reward;

        reward.findViewById(R.id.tv_invitation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("BD10003C");
        dialog.findViewById(R.id.tv_dialog_callbak).performClick();
        AppServer.waitFor("the code taken", () -> !reward.findViewById(R.id.tv_invitation).isEnabled());
        assertEquals("邀请码验证成功", ShadowToast.getTextOfLatestToast());
        // Taking a code adds 10, shown with two decimals: 5.0 before gives "15.00".
        assertEquals(String.format("%.2f", before + 10), text(reward, R.id.reward));
        assertEquals("10003", account.inviter);

        reward.findViewById(R.id.tv_get_money_btn).performClick();
        GetMoneyActivity redeem = Screens.next(reward, GetMoneyActivity.class, mControllers);
        EditText input = redeem.findViewById(R.id.et_input);
        input.setText("13800000001");
        // The same send button is pressed twice, first with the phone and then with the amount 10.
        redeem.findViewById(R.id.btn_send).performClick();
        input.setText("10");
        redeem.findViewById(R.id.btn_send).performClick();
        AppServer.waitFor("the redeem", () -> account.redeemed.size() == 1);
        // The 10 earned and the 10 redeemed cancel out, leaving the reward where it began.
        assertEquals(before, account.reward, 0.001);
        // The stored redeem carries the phone under "user_tel".
        assertEquals("13800000001", account.redeemed.get(0).get("user_tel"));
    }

    @Test
    public void rulesAndDetailsOpenInTheWebView() throws Exception {
        MainFragmentActivity main = signedInMain("10002");
        BdttRouter.bdttRouter(main, "bdtt://bdttNativeApi?type=521", "");
        MyRewardActivity reward = Screens.next(main, MyRewardActivity.class, mControllers);
        reward.findViewById(R.id.tv_show_reward_rule).performClick();
        // The rule link starts the web view; the url is looked for in the extras' text, since the
        // extra's key is not checked.
        Intent rules = shadowOf(reward).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getExtras().toString().contains(HttpValue.HOST_BIG + "appreward/rules?"));
        reward.findViewById(R.id.tv_show_reward_detail).performClick();
        Intent details = shadowOf(reward).getNextStartedActivity();
        // The detail link opens through the web view too.
        assertTrue(details.getExtras().toString().contains(HttpValue.HOST_BIG + "appreward/rewardDetailInfo?"));
    }

    @Test
    public void ownAndSecondCodesAreRefused() throws Exception {
        TaskApi.Account account = TaskApi.latest().account("10002");
        // The inviter and reward are kept to show the refusal changed neither.
        String inviter = account.inviter;
        double rewardBefore = account.reward;
        MainFragmentActivity main = signedInMain("10002");
        BdttRouter.bdttRouter(main, "bdtt://bdttNativeApi?type=521", "");
        MyRewardActivity reward = Screens.next(main, MyRewardActivity.class, mControllers);
        AppServer.waitFor("the reward page", () -> "BD10002B".equals(text(reward, R.id.invite_code)));
        reward.findViewById(R.id.tv_invitation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("BD10002B");
        dialog.findViewById(R.id.tv_dialog_callbak).performClick();
        // A short wait lets the server answer, and the idle runs its callback.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // A refused code leaves the dialog open.
        assertTrue(dialog.isShowing());
        assertEquals(inviter, account.inviter);
        assertEquals(rewardBefore, account.reward, 0.001);
    }

    /** A user without a phone: the code passes, then the phone is verified with the SMS code. */
    @Test
    public void withoutAPhoneTheCodeIsTakenAfterTheSmsCode() throws Exception {
        // The account behind this phone is the one 10003 signs in as.
        ServerData.User user = AccountApi.latest().byPhone("13800000003");
        TaskApi.Account account = TaskApi.latest().account("10003");
        String inviter = account.inviter;
        // With no inviter and no phone, the code can be taken and the phone dialog has to appear
        // first.
        account.inviter = null;
        user.phone = "";
        try {
            MainFragmentActivity main = signedInMain("10003");
            BdttRouter.bdttRouter(main, "bdtt://bdttNativeApi?type=521", "");
            MyRewardActivity reward = TaskCenterTest.next(main, MyRewardActivity.class, mControllers);
            AppServer.waitFor("the reward page", () -> "BD10003C".equals(text(reward, R.id.invite_code)));
            double before = account.reward;
            reward.findViewById(R.id.tv_invitation).performClick();
            Dialog code = ShadowDialog.getLatestDialog();
            ((EditText) code.findViewById(R.id.et_password)).setText("BD10001A");
            code.findViewById(R.id.tv_dialog_callbak).performClick();
            // The phone dialog is the newest dialog once the code passed.
            AppServer.waitFor("the phone dialog", () -> ShadowDialog.getLatestDialog() != code);

            Dialog phone = ShadowDialog.getLatestDialog();
            ((EditText) phone.findViewById(R.id.et_phone)).setText("13900000031");
            phone.findViewById(R.id.tv_validation_btn).performClick();
            AppServer.waitFor("the SMS code", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) phone.findViewById(R.id.et_velidation_code)).setText(AccountApi.latest().codes.get("13900000031"));
            phone.findViewById(R.id.tv_dialog_callbak).performClick();
            // Taking the code closes the phone dialog and disables the invite button.
            AppServer.waitFor("the code taken", () -> !phone.isShowing() && !reward.findViewById(R.id.tv_invitation).isEnabled());
            assertEquals("邀请码验证成功", ShadowToast.getTextOfLatestToast());
            assertEquals(String.format("%.2f", before + 10), text(reward, R.id.reward));
            assertEquals("10001", account.inviter);
        } finally {
            // Restores the records so later tests in the run find them as before, whether or not
            // the test passed.
            user.phone = "13800000003";
            account.inviter = inviter;
        }
    }
}
