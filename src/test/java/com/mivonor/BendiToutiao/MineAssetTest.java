/*
 * Walks the money screens. It opens the task center for a uid through
 * TaskCenterTest.openTaskCenter, taps the coins to reach MineAssetActivity, and from there reaches
 * the task center, the invite poster, withdrawal and Alipay binding. Shown figures are compared
 * with the server's ServerData user, read through TaskApi.latest(). Each opened screen's
 * controller goes into mControllers, and Screens.closeScreens closes them after each test. The
 * last test calls BindManager.submitCash with no screen at all, to see two refusals with different
 * messages and a balance left untouched.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindAlipayActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindManager;
import com.mivonor.BendiToutiao.rebuild.module.bind.GetCashActivity;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.PosterInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.ServerData;
import server.TaskApi;

/** My assets, binding Alipay and withdrawing, from the mine tab's task center, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MineAssetTest {

    /**
     * Kept in the order the screens were opened: the withdrawal test resumes the controller at
     * index 2 and expects the assets screen to reload.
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

    /** Opens the assets from the task center's coins, the task center from the mine tab. */
    private MineAssetActivity openAssets(String uid) throws Exception {
        // The task center comes first, because the assets screen is only reached through its coins
        // view.
        TaskCenterActivity center = TaskCenterTest.openTaskCenter(uid, mControllers);
        AppServer.waitFor("the coins", () -> center.findViewById(R.id.task_center_user_profit_coin) != null
                && center.findViewById(R.id.task_center_user_profit_coin).isShown());
        center.findViewById(R.id.task_center_user_profit_coin).performClick();
        // mControllers is passed along so the newly opened screen is closed with the others after
        // the test.
        return Screens.next(center, MineAssetActivity.class, mControllers);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator, and two decimals match the screen's
     * format: a change of 15.5 gives "15.50".
     */
    private static String yuan(ServerData.User user) {
        return String.format(Locale.ROOT, "%.2f", user.change);
    }

    @Test
    public void assetsShowTheUsersMoneyAndOpenTaskCenterAndPoster() throws Exception {
        ServerData.User user = TaskApi.latest().data.user("10003");
        MineAssetActivity assets = openAssets("10003");
        // The shown coin count must equal the server user's coins written in plain decimal.
        AppServer.waitFor("the coins", () -> String.valueOf(user.coins).equals(text(assets, R.id.asset_profit_coin)));
        assertEquals(yuan(user), text(assets, R.id.asset_profit_rmb));
        // the header's rate is the server's, not its own fallback
        assertEquals("兑换比例：" + TaskApi.latest().seed.exchange_rate + "金币=1元", text(assets, R.id.view_asset_detail_header_rate));

        assets.findViewById(R.id.mine_asset_tv_task_center).performClick();
        Screens.next(assets, TaskCenterActivity.class, mControllers);
        assets.findViewById(R.id.mine_asset_rl_bottom).performClick();
        PosterInviteActivity poster = Screens.next(assets, PosterInviteActivity.class, mControllers);
        // The poster receives the signed-in user's invite code under INTENT_INVITE_CODE.
        assertEquals("BD10003C", poster.getIntent().getStringExtra("INTENT_INVITE_CODE"));
    }

    @Test
    public void withdrawTakesTheAmountFromTheChangeAndTheAssetsReload() throws Exception {
        ServerData.User user = TaskApi.latest().data.user("10001");
        // user is the same object the server updates, so reading user.change later shows the
        // server's current balance.
        double before = user.change;
        MineAssetActivity assets = openAssets("10001");
        AppServer.waitFor("the change", () -> yuan(user).equals(text(assets, R.id.asset_profit_rmb)));

        assets.findViewById(R.id.asset_profit_withdraw).performClick();
        GetCashActivity cash = Screens.next(assets, GetCashActivity.class, mControllers);
        // User 10001 already has an Alipay account, so the withdrawal goes straight to the cash
        // screen; user 10002 in the binding test is sent to BindAlipayActivity instead.
        AppServer.waitFor("the Alipay account", () -> "zhangsan@example.com".equals(text(cash, R.id.get_cash_account)));
        // The third amount button reads 10, and the server is expected to deduct exactly that: the
        // balance becomes before - 10.
        cash.findViewById(R.id.get_cash_num3).performClick();
        assertEquals("10", text(cash, R.id.get_cash_num3));
        cash.findViewById(R.id.get_cash_submit).performClick();
        AppServer.waitFor("the reminder", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Checked only after the reminder dialog appears, by which time the server has answered;
        // the 0.001 tolerance absorbs double rounding.
        assertEquals(before - 10, user.change, 0.001);

        // The positive button finishes the cash screen, and idling the main looper lets that
        // finish run before isFinishing is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cash.isFinishing());
        // Pausing and resuming the screen at index 2 gives it the chance to fetch again; the wait
        // then expects the shown change to match the reduced balance.
        mControllers.get(2).pause().resume();
        AppServer.waitFor("the assets reloaded", () -> yuan(user).equals(text(assets, R.id.asset_profit_rmb)));
    }

    @Test
    public void bindingAlipayLeadsToTheCashScreen() throws Exception {
        ServerData.User user = TaskApi.latest().data.user("10002");
        MineAssetActivity assets = openAssets("10002");
        AppServer.waitFor("the assets", () -> String.valueOf(user.coins).equals(text(assets, R.id.asset_profit_coin)));
        assets.findViewById(R.id.asset_profit_withdraw).performClick();
        BindAlipayActivity bind = Screens.next(assets, BindAlipayActivity.class, mControllers);
        ((EditText) bind.findViewById(R.id.bind_alipay_name)).setText("李四");
        ((EditText) bind.findViewById(R.id.bind_alipay_account)).setText("lisi@example.com");
        bind.findViewById(R.id.bind_alipay_submit).performClick();
        AppServer.waitFor("the binding", bind::isFinishing);
        Screens.next(bind, GetCashActivity.class, mControllers);
        // After the binding, the server's account record for 10002 holds Alipay details.
        assertFalse(TaskApi.latest().account("10002").alipayinfo.isEmpty());
    }

    @Test
    public void aWithdrawalPastTheChangeIsRefused() throws Exception {
        ServerData.User user = TaskApi.latest().data.user("10001");
        // submitCash is called here with no screen open, so the user id is written to the store
        // directly.
        DBManager.getInstance().setUserId("10001");
        // the account holds less than the largest amount
        user.change = 15.5;
        // A one-element array lets the anonymous callbacks record the answer, since a local
        // variable captured by them cannot be reassigned.
        final String[] answer = new String[1];
        BindManager.submitCash(50, new JsonCallback<Void>() {
            @Override
            public void onResponse(Void result) {
                answer[0] = "paid";
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                answer[0] = errorMsg;
            }
        });
        AppServer.waitFor("the answer", () -> answer[0] != null);
        // Both 50 and 20 are above the 15.50 balance, yet they get different refusal messages, so
        // an amount of 50 is refused on different grounds than a lack of change.
        assertEquals("提现金额不对", answer[0]);
        // Reset so that the second wait ends on the new answer and not on the first one.
        answer[0] = null;
        BindManager.submitCash(20, new JsonCallback<Void>() {
            @Override
            public void onResponse(Void result) {
                answer[0] = "paid";
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                answer[0] = errorMsg;
            }
        });
        AppServer.waitFor("the answer", () -> answer[0] != null);
        assertEquals("零钱不足", answer[0]);
        // Neither refused withdrawal changed the balance.
        assertEquals(15.5, user.change, 0.001);
    }
}
