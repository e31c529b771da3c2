/*
 * Checks that a news item shared into the circle becomes a link post on the AppServer. Setup signs
 * in seed user 10002 in region 101010 and starts the main screen. The test calls
 * CirclePublishActivity.launcher with a ShareModel and builds the publish screen from the intent
 * it started. It then publishes with text and waits for the screen to finish. Last, it checks the
 * success toast and finds the stored post by its text to compare its author, title and link.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity;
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
import org.robolectric.shadows.ShadowToast;

/** A news item shared into the circle (the share window's circle button opens the publish screen with it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleShareTest {

    private ActivityController<MainFragmentActivity> mMain;
    /**
     * Assigned only inside the test; close() destroys it before the main screen.
     */
    private ActivityController<CirclePublishActivity> mPublish;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void signIn() {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        CircleScreen.signIn("10002", "西湖边的猫");
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
    }

    @After
    public void close() {
        AppServer.finishRequests();
        mPublish.pause().stop().destroy();
        mMain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void sharedNewsBecomesALinkPost() throws Exception {
        CirclePublishActivity.launcher(mMain.get(), new ShareModel("1001", "西湖景区周末客流创新高，景区提醒错峰出行",
                "", "", "bdtt://bdttNativeApi?type=219&news_id=1001"));
        mPublish = Robolectric.buildActivity(CirclePublishActivity.class, shadowOf(mMain.get()).getNextStartedActivity()).setup();
        ((EditText) mPublish.get().findViewById(R.id.et_content)).setText("周末别去西湖了");
        mPublish.get().findViewById(R.id.tv_publish).performClick();
        // The screen finishes only once the share is answered, so its finishing state is polled
        // rather than checked at once.
        AppServer.waitFor("the share answered", () -> mPublish.get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        JsonObject post = null;
        // The loop keeps the last match, so if the text was posted more than once, the later entry
        // in the seed list is the one checked.
        for (JsonObject each : CircleScreen.data().seed.circle_posts) {
            if (each.get("content").getAsString().equals("周末别去西湖了")) {
                post = each;
            }
        }
        assertEquals("10002", post.get("uid").getAsString());
        assertEquals("西湖景区周末客流创新高，景区提醒错峰出行", post.getAsJsonObject("share_info").get("title").getAsString());
        // Only the end of link_url is checked: the news id from the shared item's link must
        // survive the round trip.
        assertTrue(post.getAsJsonObject("share_info").get("link_url").getAsString().endsWith("news_id=1001"));
    }
}
