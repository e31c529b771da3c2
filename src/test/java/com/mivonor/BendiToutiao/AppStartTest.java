/*
 * Robolectric tests run the app's start screens against the LocalServer, on a 400 by 2400 dp
 * screen configuration. On a first run the splash leads to the city choice, then to the interest
 * tags, then to the main feed, which must show only the chosen city's news. A later run goes from
 * the splash straight to the main screen, and a home-feed test checks the server's channels for a
 * set region. Each step builds the next activity by hand from the intent taken from Robolectric's
 * queue. startedNext keeps the last such intent in sNext, because a waitFor condition can only
 * return a boolean.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.splash.SplashActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The start of the program, as Android runs it, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // AppServer.start reuses a running server, so this only points the app's hosts at it once
        // per class.
        AppServer.start();
    }

    @Before
    public void allowPermissions() {
        // Each Robolectric test gets a fresh application, so the permissions the splash asks for
        // are granted again before every test.
        AppServer.grantPermissions();
    }

    @Test
    public void firstRunChoosesCityAndInterestsThenShowsTheMainScreen() throws Exception {
        // A fresh store must still count as a first load, or the splash would not take the
        // city-choice path.
        assertTrue(DBManager.getInstance().isFirstLoad());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Clicking the splash's advertise view is what starts the next screen in this test.
        splash.findViewById(R.id.splash_advertise).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LocationSwitchActivity.class.getName(), next.getComponent().getClassName());

        final LocationSwitchActivity cities = Robolectric.buildActivity(LocationSwitchActivity.class, next).setup().get();
        // The city list comes from the server, so the test waits until its text is laid out.
        AppServer.waitFor("the city list", () -> findText(cities.getWindow().getDecorView(), "滨江区") != null);
        // clickText climbs to the clickable row that holds the name; choosing this city stores
        // region id 101020.
        clickText(cities, "滨江区");
        assertEquals("101020", DBManager.getInstance().getRegionId());
        next = shadowOf(cities).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());

        final SubscribeActivity interests = Robolectric.buildActivity(SubscribeActivity.class, next).setup().get();
        AppServer.waitFor("the interest tags", () -> findText(interests.getWindow().getDecorView(), "汽车") != null);
        interests.findViewById(R.id.subscribe_btn_finish).performClick();
        // Finishing the interests needs a server answer before the main screen starts; the lambda
        // pops the intent and startedNext keeps it in sNext.
        AppServer.waitFor("the main screen", () -> startedNext(interests) != null);
        assertEquals(MainFragmentActivity.class.getName(), sNext.getComponent().getClassName());

        final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, sNext).setup().get();
        // the feed of the chosen city: its own news and no other city's
        AppServer.waitFor("the feed", () -> findText(main.getWindow().getDecorView(), "组图：钱塘江畔的清晨") != null);
        assertEquals(null, findText(main.getWindow().getDecorView(), "南京地铁新线路开通试运营"));
        assertEquals(null, findText(main.getWindow().getDecorView(), "西湖景区周末客流创新高，景区提醒错峰出行"));
    }

    @Test
    public void laterRunShowsTheMainScreenAfterTheSplash() throws Exception {
        // Marking the first load as done sends the splash straight on to the main screen.
        DBManager.getInstance().setFirstLoaded(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppServer.waitFor("the ad answer", () -> {
            // Each poll also advances the simulated clock by one second, so the splash's delayed
            // tasks can run while the ad request is answered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return startedNext(splash) != null;
        });
        assertEquals(MainFragmentActivity.class.getName(), sNext.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeFeedListsTheServersChannelsAndNews() throws Exception {
        DBManager.getInstance().setFirstLoaded(false);
        // Region 101010 is the one whose feed holds the item waited for below.
        DBManager.getInstance().setRegionId("101010");
        final MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        AppServer.waitFor("the feed", () -> findText(main.getWindow().getDecorView(), "西湖景区周末客流创新高，景区提醒错峰出行") != null);
        View root = main.getWindow().getDecorView();
        for (String channel : new String[]{"推荐", "本地", "社会", "视频", "美食"}) {
            assertNotNull("channel " + channel, findText(root, channel));
        }
    }

    /**
     * Static, so it outlives a single test; it is only read right after startedNext has returned
     * non-null.
     */
    private static Intent sNext;

    private static Intent startedNext(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so only a non-null result may
        // replace sNext; otherwise the popped intent would be lost.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            sNext = intent;
        }
        return intent;
    }

    static TextView findText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, such as a Spanned; views that
        // are not visible are searched too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // The search is depth-first in child order and returns the first exact match, or null when
        // nothing matches.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view that holds the text. */
    static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs until a view is clickable; the root's parent is not a View, so the assertion
        // fails instead of the cast.
        while (!view.isClickable()) {
            ViewParent parent = view.getParent();
            assertTrue("nothing clickable holds " + text, parent instanceof View);
            view = (View) parent;
        }
        view.performClick();
        // Runs the work the click posted to the main looper before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
