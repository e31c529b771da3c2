/*
 * Runs the main screen on Robolectric against the AppServer, with user 10003 signed in and given
 * an IM account id on the server's seed user. Setup seeds that user, opens the circle tab and
 * waits until a card by AUTHOR shows. The test posts a login event, spins the main looper for 1.5
 * s of wall time, and checks that no account was cached. It then goes from the card's avatar to
 * the homepage and checks that its chat button starts nothing. Teardown resets the IM id, the
 * cache and the database so later classes see the seed as before.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.MyCache;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The IM sign-in that follows a login: the IM service can't be reached, so no chat opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleImTest {

    /** A seeded author of the city's circle. */
    private static final String AUTHOR = "西湖边的猫";

    private ActivityController<MainFragmentActivity> mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showMainScreen() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101020");
        // The IM account id is set on the server's seed user before the main screen starts, so the
        // login flow has an id to sign in with; close() sets it back to null.
        CircleScreen.data().user("10003").im_accid = "im10003";
        CircleScreen.signIn("10003", "钱塘观潮");
        AppServer.forgetLastTap();
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        // Blocks until the circle's first page shows a card by AUTHOR; the test's card lookup
        // depends on it being there.
        AppServer.waitFor("the circle", () -> CircleScreen.find(mMain.get().getWindow().getDecorView(), AUTHOR) != null);
        CircleScreen.noPullAnimations(mMain.get().getWindow().getDecorView());
    }

    @After
    public void close() throws Exception {
        AppServer.finishRequests();
        mMain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
        // FileProvider keeps the folders of its first use in a static cache, while each test has its own folders
        AppServer.forgetFileProviderRoots();
        CircleScreen.data().user("10003").im_accid = null;
        MyCache.setAccount(null);
    }

    @Test
    public void theImSignInFailsSoTheChatStaysClosed() throws Exception {
        // Starting from no cached account means the null checked after the wait can only mean the
        // sign-in stored none.
        MyCache.setAccount(null);
        // the login screen's message: the main screen asks whether to sign in to the IM, then signs in
        EventBus.getDefault().post(new MessageNoDataEvent.UserLogin());
        // One idle would run only what is queued at that moment; looping for 1.5 s of wall time,
        // about 75 rounds of 20 ms, lets work that arrives later from off the looper run too.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(MyCache.getAccount());

        // Moves the clock two seconds so the app's fast-click guard lets the avatar tap through.
        CircleScreen.pastFastClick();
        View card = CircleScreen.find(mMain.get().getWindow().getDecorView(), AUTHOR);
        // Climbs from the author's TextView to the list row, the RecyclerView's direct child,
        // which holds the avatar view.
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.img_avatar_iv).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), intent.getComponent().getClassName());
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get();
        page.findViewById(R.id.tv_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity started from the homepage is how a closed chat shows here.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
