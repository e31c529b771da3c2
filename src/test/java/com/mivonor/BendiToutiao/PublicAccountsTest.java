/*
 * Drives the public-account screens through app links, under Robolectric against the local server.
 * The tests cover five flows: the reading tab lists news of followed accounts, and the
 * subscription tab lists the city's tags and tip-off accounts. A failing subscription request must
 * show a failure text, and following then unfollowing an account must update my follows. The
 * tip-off button must ask for login before opening publishing. Each test starts with permissions
 * granted, the last tap forgotten and region 101010. Screens are closed and touch mode is reset
 * afterwards.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.findEvenHidden;
import static com.mivonor.BendiToutiao.Screens.openLink;
import static com.mivonor.BendiToutiao.Screens.shown;
import static com.mivonor.BendiToutiao.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.NewAttentionActivity;
import com.mivonor.BendiToutiao.ui.activity.ToPublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Public accounts (公众号): reading and subscription tabs, tags, follow, detail, my follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PublicAccountsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void setUp() throws Exception {
        AppServer.forgetLastTap();
        AppServer.grantPermissions();
        // The tags and accounts expected below follow this region: the tests look for the 杭州
        // entries and none of 宁波.
        DBManager.getInstance().setRegionId("101010");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        // Reset because followThenListedUnfollowThenGone turns touch mode on, and the
        // instrumentation setting would otherwise carry into later tests.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void readingShowsTheFollowedNewsAndSubscriptionTheCitysAccounts() throws Exception {
        // User 10002 is signed in, so the reading tab lists news of the accounts that user
        // follows; news of an account not followed must stay absent.
        signIn("10002");
        Activity accounts = openLink("type=403");
        AppServer.waitFor("the followed account's news", () -> shown(accounts, "冬日西溪湿地游玩指南") != null
                && shown(accounts, "12月14日") != null);
        assertNull(shown(accounts, "杭州地铁新线今日开通"));

        ((ViewPager) accounts.findViewById(R.id.pager)).setCurrentItem(1);
        // Pager index 1 is the subscription tab, and the wait covers its tags and both the city
        // and national tip-off accounts.
        AppServer.waitFor("the tags and tip-off accounts", () -> shown(accounts, "杭州本地新闻") != null
                && shown(accounts, "杭州爆料") != null && shown(accounts, "全国爆料") != null);
        assertNull(shown(accounts, "宁波本地新闻"));
        accounts.findViewById(R.id.layout_attention_more).performClick();
        // The more button must open NewAttentionActivity, the tag screen the follow test uses.
        assertEquals(NewAttentionActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriptionLinkOpensTheSubscriptionTab() throws Exception {
        Activity accounts = openLink("type=401");
        // Link type 401 selects the subscription tab, pager index 1, as soon as the screen is set
        // up.
        assertEquals(1, ((ViewPager) accounts.findViewById(R.id.pager)).getCurrentItem());
        AppServer.waitFor("the tags", () -> shown(accounts, "周末去哪儿") != null && shown(accounts, "西湖美食") != null);
    }

    @Test
    public void subscriptionTabShowsTheFailureWhenItsAccountsFailToLoad() throws Exception {
        // While the block runs the server fails Publicaccount/subscription, so the tab must show
        // 加载失败... in place of accounts.
        AppServer.whileFailing("Publicaccount/subscription", () -> {
            Activity accounts = openLink("type=401");
            AppServer.waitFor("the failure shown", () -> shown(accounts, "加载失败...") != null);
            return null;
        });
    }

    @Test
    public void followThenListedUnfollowThenGone() throws Exception {
        signIn("10001");
        // a phone's screen is in touch mode: the list's setSelection(0) then only scrolls, and does
        // not mark the first row (and its follow button) selected as it does for a keypad
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // from not following, whatever earlier tests left on the shared server
        DetailTestSupport.ask(AppServer.start(), "Publicaccount/attentionCancel", "uid", "10001", "mp_id", "201");
        Activity tags = Screens.open(new Intent(RuntimeEnvironment.getApplication(), NewAttentionActivity.class));
        AppServer.waitFor("the accounts of the first tag", () -> shown(tags, "杭州本地新闻") != null && shown(tags, "全国爆料") != null);
        View row = (View) shown(tags, "杭州本地新闻").getParent();
        View follow = row.findViewById(R.id.btn_attention);
        assertFalse(follow.isSelected());
        follow.performClick();
        // The button being enabled again is taken as the follow request having finished.
        AppServer.waitFor("the follow", () -> follow.isEnabled());

        Activity mine = openLink("type=405");
        AppServer.waitFor("my follows", () -> shown(mine, "杭州本地新闻") != null);

        // Type 411 with mp_id=201 opens that account's detail, where a selected tv_focus means
        // followed.
        Activity detail = openLink("type=411&mp_id=201");
        View focus = detail.findViewById(R.id.tv_focus);
        AppServer.waitFor("the account", () -> shown(detail, "杭州地铁新线今日开通") != null && focus.isSelected());
        // the screen asks for the account twice (its refresh and onResume): both answers are in first
        AppServer.finishRequests();
        // Tapping the selected focus button asks for confirmation in a dialog before unfollowing.
        focus.performClick();
        // The 确定 button is searched for in the dialog's own decor view rather than the activity's.
        View confirm = findEvenHidden(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        confirm.performClick();
        AppServer.waitFor("the unfollow", () -> !focus.isSelected());
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());

        Activity mineAgain = openLink("type=405");
        // An empty follow list is shown through the visible empty_view, so its showing marks the
        // reload after the unfollow.
        AppServer.waitFor("my follows again", () -> mineAgain.findViewById(R.id.empty_view).isShown());
        assertNull(shown(mineAgain, "杭州本地新闻"));
    }

    @Test
    public void tipOffButtonAsksForLoginThenOpensPublishing() throws Exception {
        // Type 433 with mp_id=205 opens a detail with the tip-off section. No one is signed in in
        // this test yet, so the first tap must go to LoginActivity.
        Activity detail = openLink("type=433&mp_id=205");
        View tipOff = detail.findViewById(R.id.layout_to_publish_section);
        assertTrue(tipOff.isShown());
        tipOff.performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn("10001");
        // After signing in, the same button must open ToPublishActivity.
        tipOff.performClick();
        assertEquals(ToPublishActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
