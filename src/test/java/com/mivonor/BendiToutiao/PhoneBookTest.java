/*
 * Checks under Robolectric, against the local app server, that a bdtt link of type 611 opens the
 * phone book for the region stored in DBManager. The list must show that area's numbers and its
 * city's, but none of another city. Tapping a number's call button must start an ACTION_CALL
 * intent for that number. The server is started once for the class, and each test's screens are
 * closed afterwards.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone book (常用电话) of the stored region, from its link; a tap calls. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void listsTheRegionsNumbersAndCallsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The call intent asserted at the end is ACTION_CALL, which Android guards with the
        // CALL_PHONE permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The numbers expected below belong to region 101020, so they depend on this stored id.
        DBManager.getInstance().setRegionId("101020");
        BdttRouter.bdttRouter(app, "bdtt://bdttNativeApi?type=611", "test");
        // The router starts the screen through the application, so the intent is taken from the
        // application's shadow and then opened as a live activity.
        Activity book = Screens.open(shadowOf(app).getNextStartedActivity());
        // the area's own numbers first, then its city's; none of another city
        AppServer.waitFor("the numbers", () -> shown(book, "滨江区便民服务中心") != null && shown(book, "杭州市民热线") != null);
        // A number of a different city must not appear, even though this region's city numbers do.
        assertNull(shown(book, "宁波市民热线"));

        ((View) shown(book, "057187702345").getParent()).findViewById(R.id.phonecall_lyt).performClick();
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057187702345", call.getDataString());
    }
}
