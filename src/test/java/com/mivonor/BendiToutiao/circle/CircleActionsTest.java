/*
 * Robolectric tests that drive the circle tab against the local AppServer and check each action
 * twice, once in the server's stored post and once in the texts of its card. Each test starts from
 * showCircleTab, which grants permissions, sets a region, signs in user 10001, resets the EventBus
 * default instance, builds the main screen, opens the circle tab and waits for a seeded post.
 * close finishes the requests still pending, tears the screen down, drains the main looper and
 * clears the DB. Results are polled with AppServer.waitFor, and CircleScreen.pastFastClick
 * precedes taps that must get past the tap guard.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Like, unlike, comment, reply and delete on the circle tab's cards, signed in as a seed user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleActionsTest {

    /**
     * The main screen of the current test, built in showCircleTab and destroyed in close.
     */
    private ActivityController<MainFragmentActivity> mController;
    /**
     * Looks up cards and their texts in the main screen of this test; a new one is made for each
     * test.
     */
    private CircleScreen mScreen;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; tests read its stored posts back through CircleScreen.post
        // and CircleScreen.postGone.
        AppServer.start();
    }

    @Before
    public void showCircleTab() throws Exception {
        AppServer.grantPermissions();
        // Region and user are set before the activity is built, so its setup and first load
        // already see them.
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        CircleScreen.signIn("10001", "本地小编");
        // Drops the tap recorded by an earlier test, so the first tap of this one is not taken for
        // a fast repeat.
        AppServer.forgetLastTap();
        // main screens earlier tests left open still listen on the event bus (as in CirclePublishTest)
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        // Clearing the static default instance makes EventBus.getDefault() create a new bus, so
        // subscribers registered by earlier screens no longer receive this test's events.
        bus.setAccessible(true);
        bus.set(null, null);
        mController = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mScreen = new CircleScreen(mController.get());
        // The square loads asynchronously after the tab switch, so a known seeded post is awaited
        // before any test looks for cards.
        mController.get().findViewById(R.id.ll_circle_container).performClick();
        AppServer.waitFor("the square", () -> mScreen.card("请问滨江哪里有好吃的早餐店？") != null);
    }

    @After
    public void close() {
        // Pending answers are handled first; then the activity goes through pause, stop and
        // destroy, and the looper is drained so posted work runs before the DB is cleared.
        AppServer.finishRequests();
        mController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void likeCountsOnceAndUnlikeTakesItBack() throws Exception {
        String post = "请问滨江哪里有好吃的早餐店？";
        CircleScreen.pastFastClick();
        mScreen.card(post).findViewById(R.id.admire_iv).performClick();
        // Post 5002 on the server backs this card: one tap adds exactly one like, and the card
        // then lists the signed-in nickname among its likers.
        AppServer.waitFor("the like on the server", () -> CircleScreen.post("5002").getAsJsonArray("admires").size() == 1);
        AppServer.waitFor("the like on the card", () -> mScreen.cardTexts(post).contains("本地小编"));

        CircleScreen.pastFastClick();
        // A second tap on the same icon toggles the like back, so the server holds zero likes and
        // the nickname leaves the card.
        mScreen.card(post).findViewById(R.id.admire_iv).performClick();
        AppServer.waitFor("the like taken back", () -> CircleScreen.post("5002").getAsJsonArray("admires").size() == 0);
        AppServer.waitFor("the card without it", () -> !mScreen.cardTexts(post).contains("本地小编"));
    }

    @Test
    public void commentReplyAndDeleteIt() throws Exception {
        String post = "请问滨江哪里有好吃的早餐店？";
        // The comment row opens the input that mScreen.send fills and submits.
        mScreen.card(post).findViewById(R.id.views_lyt).performClick();
        mScreen.send("江南大道有家包子铺");
        // the card may show it before the server's answer: both are awaited
        AppServer.waitFor("the comment listed", () -> mScreen.cardTexts(post).contains("本地小编: 江南大道有家包子铺")
                && CircleScreen.post("5002").getAsJsonArray("comments").size() > 0);
        assertEquals("江南大道有家包子铺", CircleScreen.post("5002").getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());

        // a reply to another user's comment on the first post
        String scenery = "今天的西湖太美了 #晒美景#";
        CircleScreen.pastFastClick();
        mScreen.clickComment(scenery, "周末也想去");
        mScreen.send("早上人少");
        // Post 5001 starts with four comments, so the reply is the fifth, at index 4.
        AppServer.waitFor("the reply saved", () -> CircleScreen.post("5001").getAsJsonArray("comments").size() == 5);
        // been_uid must be 10003, the author of the comment that was tapped to start the reply.
        assertEquals("10003", CircleScreen.post("5001").getAsJsonArray("comments").get(4).getAsJsonObject().get("been_uid").getAsString());

        // own comment: copy / delete. The card shows a sent comment at once with the device's id as
        // its author; the server's answer makes it the user's own, so that answer is awaited first.
        java.lang.reflect.Field client = OkHttpManager.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(OkHttpManager.getInstances())).dispatcher();
        AppServer.waitFor("the answers to the comments", () -> calls.runningCallsCount() == 0);
        CircleScreen.pastFastClick();
        mScreen.clickComment(post, "江南大道有家包子铺");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of an own comment's menu deletes it (item 0 copies, as the comment above says).
        shadowOf(dialog).clickOnItem(1);
        AppServer.waitFor("the comment gone", () -> CircleScreen.post("5002").getAsJsonArray("comments").size() == 0
                && !mScreen.cardTexts(post).contains("本地小编: 江南大道有家包子铺"));
    }

    @Test
    public void deleteOwnPostFromTheList() throws Exception {
        String post = "小区今天停水，有人知道几点恢复吗？";
        // Switching user after the screen is up makes the square refresh for 10002, whose post is
        // deleted below.
        CircleScreen.signIn("10002", "西湖边的猫");
        // the square's delayed refresh (now for this user) is answered before the post is picked: a
        // list the refresh changed in between keeps a post whose position no longer matches
        CircleScreen.pastFastClick();
        AppServer.finishRequests();
        mScreen.card(post).findViewById(R.id.more_tv).performClick();
        // On an own post's menu, item 0 deletes the post.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        AppServer.waitFor("the post deleted", () -> CircleScreen.postGone("5004"));
        // The server's deletion and the card leaving the list are checked separately, since the
        // list updates after the answer.
        AppServer.waitFor("the post gone from the list", () -> mScreen.card(post) == null);
    }

    @Test
    public void someoneElsesPostOffersReportNotDelete() throws Exception {
        // The post belongs to another user, so its menu offers reporting instead of deleting.
        mScreen.card("请问滨江哪里有好吃的早餐店？").findViewById(R.id.more_tv).performClick();
        CircleScreen.pastFastClick();
        // Item 0 of that menu starts the feedback screen, seen as the next started activity.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("com.mivonor.BendiToutiao.ui.activity.FeedBackActivity",
                shadowOf(mController.get()).getNextStartedActivity().getComponent().getClassName());
        // Reporting leaves the post on the server.
        assertFalse(CircleScreen.postGone("5002"));
    }
}
