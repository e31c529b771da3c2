/*
 * Shows the circle square with a region chosen and no sign-in, clicks the avatar on one known
 * card, and builds the home page from the started intent. It then checks that the page shows the
 * author's profile and post and leaves out another author's post.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A card's avatar opens its author's home page: the profile and the author's posts only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleUserPageTest {

    private ActivityController<MainFragmentActivity> mMain;
    /**
     * Null when a test fails before the avatar click, in which case close skips it.
     */
    private ActivityController<PersonalHomepageActivity> mPage;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showCircleTab() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        // Setup ends only once this card is on the square, because the test clicks inside it.
        AppServer.waitFor("the square", () -> new CircleScreen(mMain.get()).card("宁波今晚有雷阵雨，出门记得带伞") != null);
    }

    @After
    public void close() {
        // Requests are finished first, then the home page and the main activity are destroyed, and
        // storage is cleared for the next test.
        AppServer.finishRequests();
        if (mPage != null) {
            mPage.pause().stop().destroy();
        }
        mMain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void avatarOpensTheAuthorsPage() throws Exception {
        // The avatar view inside that card, not the card itself, opens the author's page.
        new CircleScreen(mMain.get()).card("宁波今晚有雷阵雨，出门记得带伞").findViewById(R.id.img_avatar_iv).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), intent.getComponent().getClassName());
        mPage = Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup();
        View page = mPage.get().getWindow().getDecorView();
        AppServer.waitFor("the profile and the author's post", () -> CircleScreen.find(page, "本地新闻编辑部") != null
                && CircleScreen.find(page, "宁波今晚有雷阵雨，出门记得带伞") != null);
        // A post by another author is missing, so the page lists the author's posts only.
        assertNull(CircleScreen.find(page, "请问滨江哪里有好吃的早餐店？"));
    }
}
