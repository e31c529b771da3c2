/*
 * Drives the circle tab under Robolectric against the local server, which is started once for the
 * class. Before each test the circle tab of a new main activity is shown with a user signed in and
 * a region chosen. Each test clicks something on a screen, reads the started intent with
 * getNextStartedActivity, and builds the target activity from that intent, because Robolectric
 * does not launch it. The second screen's controller is kept in mOpened so that close can destroy
 * it before the main activity. Waits poll text on screen through AppServer.waitFor, since the
 * content arrives from the server.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.ChoosePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.localcircle.TopicMoreActivity;
import com.mivonor.BendiToutiao.ui.activity.AwardIntegrationActivity;
import com.mivonor.BendiToutiao.ui.activity.CircleTopicActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.ShowWithLableActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.ServerData;

/** The circle tab's hot topics: a topic's page, publishing in it, the list of all topics, and the older tag page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleTopicTest {

    /**
     * Main activity, built new before every test and destroyed after it.
     */
    private ActivityController<MainFragmentActivity> mMain;
    /**
     * Second screen a test opened; it stays null in a test that opens none, and close then skips
     * it.
     */
    private ActivityController<?> mOpened;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showCircleTab() throws Exception {
        // Preferences and the signed-in user are set before buildActivity, so they are already in
        // place when the activity is created.
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        CircleScreen.signIn("10003", "钱塘观潮");
        AppServer.forgetLastTap();
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // Switches to the circle tab; its topics come from the server, hence the wait that
        // follows.
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        // Every test relies on the topic "#晒美景#" being shown, so setup fails here when it is
        // missing.
        AppServer.waitFor("the hot topics", () -> CircleScreen.find(mMain.get().getWindow().getDecorView(), "#晒美景#") != null);
    }

    @After
    public void close() {
        // Pending requests are finished before any activity is destroyed; the opened screen goes
        // first, then the main one.
        AppServer.finishRequests();
        if (mOpened != null) {
            mOpened.pause().stop().destroy();
        }
        mMain.pause().stop().destroy();
        // Idling the main looper runs the work the teardown posted, and the cleared DBManager
        // gives the next test empty storage.
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void hotTopicOpensItsPageAndPublishesInIt() throws Exception {
        View tag = CircleScreen.find(mMain.get().getWindow().getDecorView(), "#晒美景#");
        // Climbs from the text to the TagFlowLayout's direct child, which is the view the click is
        // performed on; the text must sit somewhere inside a TagFlowLayout.
        while (!(tag.getParent() instanceof TagFlowLayout)) {
            tag = (View) tag.getParent();
        }
        tag.performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(CircleTopicActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the topic extras the tag put in reach the page.
        ActivityController<CircleTopicActivity> topic = Robolectric.buildActivity(CircleTopicActivity.class, intent).setup();
        // Stored before the waits, so close destroys the page even when an assertion below fails.
        mOpened = topic;
        View screen = topic.get().getWindow().getDecorView();
        AppServer.waitFor("the topic's header and post", () -> CircleScreen.find(screen, "主持人：本地小编") != null
                && CircleScreen.find(screen, "今天的西湖太美了 #晒美景#") != null);
        assertNotNull(CircleScreen.find(screen, "话题简介：拍下身边的好风景"));

        topic.get().findViewById(R.id.tv_go_publish).performClick();
        Intent publish = shadowOf(topic.get()).getNextStartedActivity();
        assertEquals(ChoosePublishActivity.class.getName(), publish.getComponent().getClassName());
        // The extra holds the bare name "晒美景" while the tag shows "#晒美景#".
        assertEquals("晒美景", publish.getStringExtra("topicName"));
    }

    /** A topic page whose first request fails shows the failure; its reload then shows the topic. */
    @Test
    public void topicPageThatFailsToLoadShowsTheFailureAndReloads() throws Exception {
        // The page is opened directly with the "topic_name" extra, not through a click.
        Intent intent = new Intent(mMain.get(), CircleTopicActivity.class).putExtra("topic_name", "晒美景");
        // The page is built inside the failing window, so its first Circle/getTopic request fails;
        // the block returns null only to satisfy the callable it is passed as.
        AppServer.whileFailing("Circle/getTopic", () -> {
            mOpened = Robolectric.buildActivity(CircleTopicActivity.class, intent).setup();
            AppServer.waitFor("the failure shown", () -> CircleScreen.find(mOpened.get().getWindow().getDecorView(), "加载失败...") != null);
            return null;
        });
        // By this point the failing window has closed, so the reload's request succeeds.
        View screen = mOpened.get().getWindow().getDecorView();
        mOpened.get().findViewById(R.id.loading_view_tv_reload).performClick();
        AppServer.waitFor("the topic's post", () -> CircleScreen.find(screen, "今天的西湖太美了 #晒美景#") != null);
    }

    @Test
    public void allTopicsListsEachWithItsPostCount() throws Exception {
        // The "more" item of the topic list on the circle tab.
        CircleScreen.shownWithId(mMain.get().getWindow().getDecorView(), R.id.item_local_circle_topic_more).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        ActivityController<TopicMoreActivity> more = Robolectric.buildActivity(TopicMoreActivity.class, intent).setup();
        mOpened = more;
        View screen = more.get().getWindow().getDecorView();
        AppServer.waitFor("the topics", () -> CircleScreen.find(screen, "晒美景") != null && CircleScreen.find(screen, "天气") != null);
        // In the screen's text list the post count comes two entries after the topic name; for
        // example ["天气", x, "1人参与讨论"] yields "1人参与讨论".
        assertEquals("1人参与讨论", AppServer.texts(screen).get(AppServer.texts(screen).indexOf("天气") + 2));
    }

    /** The older tag page lists the tag's posts; a circle manager rewards a comment there with points, once. */
    @Test
    public void tagPageListsItsPostsAndAManagerRewardsACommentOnce() throws Exception {
        UserModel manager = new UserModel();
        // The role list ["4"] is stored as the signed-in user before the tag page is built.
        manager.setCircle_role(Arrays.asList("4"));
        DBManager.getInstance().setUserModelJson(manager);
        ActivityController<ShowWithLableActivity> tagPage = Robolectric.buildActivity(ShowWithLableActivity.class,
                new Intent(mMain.get(), ShowWithLableActivity.class).putExtra("tagName", "晒美景")).setup();
        mOpened = tagPage;
        CircleScreen screen = new CircleScreen(tagPage.get());
        AppServer.waitFor("the tag's post", () -> screen.card("今天的西湖太美了 #晒美景#") != null);
        // A post from another tag is absent, so the page lists only this tag's posts.
        assertNull(screen.card("请问滨江哪里有好吃的早餐店？"));

        CircleScreen.pastFastClick();
        // The comment to be rewarded is picked on the post card first, then the reward button
        // opens the award page.
        screen.clickComment("今天的西湖太美了 #晒美景#", "确实好看");
        tagPage.get().findViewById(R.id.tv_award_integral).performClick();
        Intent intent = shadowOf(tagPage.get()).getNextStartedActivity();
        assertEquals(AwardIntegrationActivity.class.getName(), intent.getComponent().getClassName());
        // Live server-side record of the post's author; its point total is snapshotted so the
        // change can be measured.
        ServerData.User author = CircleScreen.data().user("10001");
        int points = author.point;
        // Two passes over the same intent: the first grants 10 points and closes the page; the
        // second shows "+10" as already given, and its confirm neither closes the page nor adds
        // points.
        for (int time = 1; time <= 2; time++) {
            ActivityController<AwardIntegrationActivity> award = Robolectric.buildActivity(AwardIntegrationActivity.class, intent).setup();
            View page = award.get().getWindow().getDecorView();
            // the page offers the amounts, the default one in the field; the second time it lists the reward given
            AppServer.waitFor("the reward page", () -> CircleScreen.find(page, "50") != null
                    && "10".equals(((EditText) award.get().findViewById(R.id.et_custom_integral)).getText().toString()));
            assertEquals(time == 2, CircleScreen.find(page, "+10") != null);
            award.get().findViewById(R.id.bt_confirm).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog hides once the server has answered the confirm.
            AppServer.waitFor("the server's answer", () -> !loading.isShowing());
            assertEquals(time == 1, award.get().isFinishing());
            // Holds on both passes: for example 100 points becomes 110 after the first confirm and
            // is still 110 after the second, so the reward is given once.
            assertEquals(points + 10, author.point);
            // Destroyed on each pass, because these controllers are not kept in mOpened.
            award.pause().stop().destroy();
        }
    }
}
