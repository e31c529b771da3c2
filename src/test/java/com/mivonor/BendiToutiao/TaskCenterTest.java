/*
 * Exercises the task center against AppServer's data. openTaskCenter signs a seed user in through
 * Screens.signedInMain, taps the mine tab, waits for its task entry and follows the started intent
 * to TaskCenterActivity. Each test then waits on shown texts before clicking. Assertions read both
 * the screens and the server's records through TaskApi.latest(), such as coins, sign days and
 * inviter. Every controller a test builds goes into mControllers, which closeScreens destroys
 * newest first before wiping stored settings. The repeated sign and invite-code checks call the
 * managers directly and poll callback holders for the answer.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindAlipayActivity;
import com.mivonor.BendiToutiao.rebuild.module.bind.GetCashActivity;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.SubordinateManager;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.SubordinateModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.BillListActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.GroupInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.PosterInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager.TaskCenterManager;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterSignModel;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ServerData;
import server.TaskApi;

/** The task center, opened from the mine tab, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TaskCenterTest {

    /**
     * JUnit makes a new instance for each test, so each test closes only the screens it opened.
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

    /** Stores the user as the app's login does, and opens the task center from the mine tab's task entry. */
    static TaskCenterActivity openTaskCenter(String uid, List<ActivityController<?>> controllers) throws Exception {
        MainFragmentActivity main = Screens.signedInMain(uid, controllers);
        main.findViewById(R.id.ll_mine_container).performClick();
        // The task entry may be missing or hidden right after the tab click, so it is polled for
        // being both present and shown.
        AppServer.waitFor("the mine tab's task entry", () -> main.findViewById(R.id.main_mine_header_ll_task) != null
                && main.findViewById(R.id.main_mine_header_ll_task).isShown());
        main.findViewById(R.id.main_mine_header_ll_task).performClick();
        // next asserts the class of the intent the click started and builds the screen from that
        // intent.
        return Screens.next(main, TaskCenterActivity.class, controllers);
    }

    /** Screens.next, under the name tests written on other branches at the same time call. */
    static <T extends Activity> T next(Activity from, Class<T> type, List<ActivityController<?>> controllers) {
        return Screens.next(from, type, controllers);
    }

    @Test
    public void signInAddsTheDaysCoinsAndShowsTheNextDay() throws Exception {
        // user is the server's own record, so its coins are read before and after the sign; the
        // account's sign_days is read through TaskApi as well.
        ServerData.User user = TaskApi.latest().data.user("10002");
        int coinsBefore = user.coins;
        TaskCenterActivity center = openTaskCenter("10002", mControllers);
        AppServer.waitFor("the sign row", () -> shown(center, "点击领取今日福利") != null);
        assertTrue(shown(center, "可领取") != null);

        // Clicking the sign row's text signs today. The server adds 10 coins and counts one sign
        // day, the claimable label goes away, and day 2 is shown.
        shown(center, "点击领取今日福利").performClick();

        AppServer.waitFor("the day signed", () -> shown(center, "已领取") != null);
        assertTrue(shown(center, "第2天") != null);
        assertTrue(shown(center, "可领取") == null);
        assertEquals(coinsBefore + 10, user.coins);
        assertEquals(1, TaskApi.latest().account("10002").sign_days);
        // the tabs' money bars show the coins after the sign, and the sign dialog shares to WeChat
        assertEquals(String.valueOf(user.coins),
                ((TextView) center.findViewById(R.id.task_center_user_profit_coin)).getText().toString());
        // The latest dialog is the sign dialog; its share button gives the WeChat not-installed
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_task_center_sign_share).performClick();
        assertEquals(center.getString(R.string.share_not_install_wx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameDaysSecondSignIsRefused() throws Exception {
        ServerData.User user = TaskApi.latest().data.user("10003");
        // Only the user id is stored, because these manager calls need no screen; both signs are
        // sent on the same day.
        DBManager.getInstance().setUserId("10003");
        // Each callback writes its own slot, the description or the error message, so waitFor can
        // poll for it.
        final String[] answers = new String[2];
        TaskCenterManager.doRequestOfDailySign(10, 1, new JsonCallback<TaskCenterSignModel>() {
            @Override
            public void onResponse(TaskCenterSignModel result) {
                answers[0] = result.getSign_desc();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                answers[0] = errorMsg;
            }
        });
        AppServer.waitFor("the first sign", () -> answers[0] != null);
        int coinsAfterFirst = user.coins;
        TaskCenterManager.doRequestOfDailySign(20, 2, new JsonCallback<TaskCenterSignModel>() {
            @Override
            public void onResponse(TaskCenterSignModel result) {
                answers[1] = "signed";
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                answers[1] = errorMsg;
            }
        });
        AppServer.waitFor("the second sign", () -> answers[1] != null);
        // The first sign answers with its description, the second is refused with an error
        // message, and the refused sign leaves the coins unchanged.
        assertEquals("明天签到可得20金币", answers[0]);
        assertEquals("今天已经签到过了", answers[1]);
        assertEquals(coinsAfterFirst, user.coins);
    }

    @Test
    public void taskButtonsGoWhereTheirTypeSends() throws Exception {
        TaskCenterActivity center = openTaskCenter("10001", mControllers);
        AppServer.waitFor("the daily tasks", () -> shown(center, "去阅读") != null);
        // type 4: the task's link
        shown(center, "去阅读").performClick();
        next(center, BillListActivity.class, mControllers);
        // type 3: the poster
        shown(center, "去晒收入").performClick();
        next(center, PosterInviteActivity.class, mControllers);
        // type 2: the invite tab
        shown(center, "去邀请").performClick();
        // The invite tab counts as open once user 10001's invite code is shown.
        AppServer.waitFor("the invite tab", () -> shown(center, "BD10001A") != null);
    }

    @Test
    public void taskBoardListsItsItemsWhichOpenThroughTheFeed() throws Exception {
        TaskCenterActivity center = openTaskCenter("10001", mControllers);
        AppServer.waitFor("the daily tasks", () -> shown(center, "去阅读") != null);
        shown(center, "去阅读").performClick();
        BillListActivity board = next(center, BillListActivity.class, mControllers);
        AppServer.waitFor("the board", () -> shown(board, "西湖景区周末客流创新高，景区提醒错峰出行") != null
                && shown(board, "组图：钱塘江畔的清晨") != null);
        RecyclerView list = board.findViewById(R.id.bill_list_recycler);
        // the adapter's header row comes first
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = shadowOf(board).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The row opens the article through an intent that carries news id 1001.
        assertEquals("1001", article.getStringExtra(ArticleDetailsActivity.INTENT_NEWS_ID));
    }

    @Test
    public void anInviteCodeIsEnteredOnceFromItsTask() throws Exception {
        TaskCenterActivity center = openTaskCenter("10003", mControllers);
        AppServer.waitFor("the newbie tasks", () -> shown(center, "去填写") != null);
        // type 1: the invite-code dialog
        shown(center, "去填写").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qr_code_input)).setText("BD10002B");
        dialog.findViewById(R.id.qr_code_ok).performClick();
        // The dialog closing marks the server's answer to the code.
        AppServer.waitFor("the code taken", () -> !dialog.isShowing());
        assertEquals("邀请码填写成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10002", TaskApi.latest().account("10003").inviter);

        final SubordinateModel[] again = new SubordinateModel[1];
        // A second code is answered through onResponse with status 0 and a message rather than
        // through onFailure, and the recorded inviter stays 10002.
        SubordinateManager.getSubordinate("BD10001A", new JsonCallback<SubordinateModel>() {
            @Override
            public void onResponse(SubordinateModel result) {
                again[0] = result;
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
        AppServer.waitFor("the second code", () -> again[0] != null);
        assertEquals(0, again[0].getStatus());
        assertEquals("你已经填写过邀请码了", again[0].getMessage());
        assertEquals("10002", TaskApi.latest().account("10003").inviter);
    }

    @Test
    public void withdrawWithAlipayBoundGoesToCash() throws Exception {
        TaskCenterActivity center = openTaskCenter("10001", mControllers);
        AppServer.waitFor("the withdraw button", () -> shown(center, "一元提现") != null);
        shown(center, "一元提现").performClick();
        // With user 10001's seed data, withdraw goes to GetCashActivity.
        next(center, GetCashActivity.class, mControllers);
    }

    @Test
    public void withdrawWithoutAlipayGoesToBindAlipay() throws Exception {
        TaskCenterActivity center = openTaskCenter("10003", mControllers);
        AppServer.waitFor("the withdraw button", () -> shown(center, "一元提现") != null);
        shown(center, "一元提现").performClick();
        // With user 10003's seed data, the same button goes to BindAlipayActivity instead.
        next(center, BindAlipayActivity.class, mControllers);
    }

    @Test
    public void inviteTabCopiesTheCodeAndOpensPosterAndGroupInvite() throws Exception {
        TaskCenterActivity center = openTaskCenter("10001", mControllers);
        AppServer.waitFor("the tabs", () -> shown(center, "推广任务") != null);
        shown(center, "推广任务").performClick();
        AppServer.waitFor("the invite code", () -> shown(center, "BD10001A") != null);

        // The copy button must place the shown invite code into the clipboard's first item.
        center.findViewById(R.id.task_center_spread_welfare_invite_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BD10001A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        center.findViewById(R.id.task_center_spread_welfare_mass_rl_img).performClick();
        next(center, GroupInviteActivity.class, mControllers);
        // Each next call takes one started intent off the queue, so this check sees the intent
        // from the poster click.
        center.findViewById(R.id.task_center_spread_welfare_qrcode_rl_page).performClick();
        next(center, PosterInviteActivity.class, mControllers);
    }
}
