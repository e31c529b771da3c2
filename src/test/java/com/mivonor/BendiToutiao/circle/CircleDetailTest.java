/*
 * Robolectric tests of the circle detail screen, opened from a square card's all-comments row
 * while signed in as 10003 in region 101010. openDetailFromTheCircleTab builds the main screen,
 * waits for POST's card, taps its comments row and builds CircleDetailActivity from the intent the
 * main screen recorded. close finishes requests and destroys the detail before the main screen.
 * One test checks the comment pages and a like made in the detail, on the server and on the list's
 * card; the other checks the report entry of the menu.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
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

/** A circle card opens its detail: the post, its likes and its comments page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleDetailTest {

    /**
     * The card text of the post the server stores as 5001.
     */
    private static final String POST = "今天的西湖太美了 #晒美景#";

    private ActivityController<MainFragmentActivity> mMain;
    private ActivityController<CircleDetailActivity> mDetail;
    /**
     * Kept after the detail opens, so the list's card can be read again once the detail changes
     * the post.
     */
    private CircleScreen mList;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void openDetailFromTheCircleTab() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        CircleScreen.signIn("10003", "钱塘观潮");
        AppServer.forgetLastTap();
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mList = new CircleScreen(mMain.get());
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        AppServer.waitFor("the square", () -> mList.card(POST) != null);
        // The all-comments row starts the detail screen, which the main screen only records.
        mList.card(POST).findViewById(R.id.all_comments_lyt).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        mDetail = Robolectric.buildActivity(CircleDetailActivity.class, intent).setup();
    }

    @After
    public void close() {
        AppServer.finishRequests();
        mDetail.pause().stop().destroy();
        mMain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void detailListsEveryCommentAndALikeReachesTheList() throws Exception {
        CircleScreen detail = new CircleScreen(mDetail.get());
        // The first page holds the post and a reply to the signed-in user.
        AppServer.waitFor("the post and its first page", () -> CircleScreen.find(mDetail.get().getWindow().getDecorView(), POST) != null
                && CircleScreen.find(mDetail.get().getWindow().getDecorView(), "回复 钱塘观潮: 去吧，人不多") != null);
        // the fourth comment comes with the second page (three a page)
        AppServer.waitFor("the second page", () -> CircleScreen.find(mDetail.get().getWindow().getDecorView(), "断桥那边更好看") != null);
        // The post starts with one like.
        assertTrue(CircleScreen.find(mDetail.get().getWindow().getDecorView(), "赞 (1)") != null);

        CircleScreen.pastFastClick();
        mDetail.get().findViewById(R.id.admire_iv).performClick();
        // Likes are stored as an array of uids, so its text must contain 10003.
        AppServer.waitFor("the like saved", () -> CircleScreen.post("5001").getAsJsonArray("admires").toString().contains("10003"));
        // The detail's like count goes from 1 to 2.
        AppServer.waitFor("the detail's likes", () -> CircleScreen.find(mDetail.get().getWindow().getDecorView(), "赞 (2)") != null);
        // the list behind it shows the like too
        assertTrue(mList.cardTexts(POST).contains("2"));
    }

    @Test
    public void someoneElsesPostIsReportedFromTheMenu() throws Exception {
        AppServer.waitFor("the post", () -> CircleScreen.find(mDetail.get().getWindow().getDecorView(), POST) != null);
        // The post belongs to another user, so item 0 of its menu reports it and starts the
        // feedback screen.
        mDetail.get().findViewById(R.id.iv_more).performClick();
        CircleScreen.pastFastClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(mDetail.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
