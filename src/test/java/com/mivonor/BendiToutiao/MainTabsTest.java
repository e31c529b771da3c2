package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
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

/** The tabs of the main screen, against the server's stand-in, with nobody signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MainTabsTest {

    private ActivityController<MainFragmentActivity> mController;
    private MainFragmentActivity mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showMainScreen() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        mController = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mMain = mController.get();
        AppServer.waitFor("the feed", () -> shown("西湖景区周末客流创新高，景区提醒错峰出行") != null);
    }

    /**
     * Closes the screen, so that answers still on their way find no window to lay out, and wipes the
     * stored settings, which outlive the test in this process, so the next test starts as a fresh install.
     */
    @After
    public void closeMainScreen() {
        AppServer.finishRequests();
        mController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void circleTabListsTheCitysPosts() throws Exception {
        mMain.findViewById(R.id.ll_circle_container).performClick();
        // the square of everywhere first, then the switch to the local posts
        AppServer.waitFor("the square", () -> shown("宁波今晚有雷阵雨，出门记得带伞") != null);
        shown("本地").performClick();
        AppServer.waitFor("the posts of Hangzhou only", () -> shown("请问滨江哪里有好吃的早餐店？") != null
                && shown("宁波今晚有雷阵雨，出门记得带伞") == null);
    }

    @Test
    public void publishNeedsLogin() {
        mMain.findViewById(R.id.ll_publish_container).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabShowsThenHomeAgain() throws Exception {
        mMain.findViewById(R.id.ll_mine_container).performClick();
        AppServer.waitFor("the login prompt", () -> shown("立即登录") != null);
        AppServer.waitFor("the city's menus", () -> shown("杭州热点") != null);
        assertNull(shown("宁波热点"));
        mMain.findViewById(R.id.ll_news_container).performClick();
        AppServer.waitFor("the feed again", () -> shown("西湖景区周末客流创新高，景区提醒错峰出行") != null
                && shown("立即登录") == null);
    }

    /** The shown TextView whose text is exactly this, or null. */
    private TextView shown(String text) {
        return Screens.shown(mMain, text);
    }
}
