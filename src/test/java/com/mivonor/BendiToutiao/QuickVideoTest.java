/*
 * Checks that a bdtt link of type 240 starts QuickVideoDetailsActivity and that its player gets
 * the video address the local server gives for id 3002. It also checks that the unknown id 9999
 * leaves the player with no address. Each test builds the activity with a Robolectric controller
 * and destroys it at the end.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayer;
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayerManager;
import com.mivonor.BendiToutiao.rebuild.module.video.QuickVideoDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A quick video link (type 240) opens the player, which plays the address the server gives. */
@RunWith(RobolectricTestRunner.class)
public class QuickVideoTest {

    /**
     * The local server's base address, used to build the expected address sBaseUrl +
     * "video/quick-3002.mp4".
     */
    private static String sBaseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        sBaseUrl = AppServer.start().baseUrl();
    }

    @Test
    public void linkOpensPlayerWithTheServersAddress() throws Exception {
        BdttRouter.bdttRouter(RuntimeEnvironment.getApplication(), "bdtt://bdttNativeApi?type=240&qvId=3002&qvExtData=feed", null);
        // The router starts the screen from the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QuickVideoDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<QuickVideoDetailsActivity> controller = Robolectric.buildActivity(QuickVideoDetailsActivity.class, intent).setup();
        BdttVideoPlayer player = (BdttVideoPlayer) controller.get().findViewById(R.id.quick_video_details_player);
        // started: the player of the screen, set to the server's address (the picture comes once a surface is there)
        AppServer.waitFor("the video started", () -> BdttVideoPlayerManager.instance().getCurrentVideoPlayer() == player);
        // The address is read from the player's mUrl field by reflection. For qvId 3002 it is the
        // base address followed by video/quick-3002.mp4.
        assertEquals(sBaseUrl + "video/quick-3002.mp4", ReflectionHelpers.getField(player, "mUrl"));
        controller.pause().stop().destroy();
    }

    @Test
    public void unknownVideoStaysOnItsCover() throws Exception {
        // The intent is built directly with intent_qv_id 9999, an id for which the player must end
        // with no address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickVideoDetailsActivity.class);
        intent.putExtra("intent_qv_id", "9999");
        ActivityController<QuickVideoDetailsActivity> controller = Robolectric.buildActivity(QuickVideoDetailsActivity.class, intent).setup();
        BdttVideoPlayer player = (BdttVideoPlayer) controller.get().findViewById(R.id.quick_video_details_player);
        // Nothing signals that no address arrived, so the test sleeps 500 ms and drains the main
        // looper before checking that mUrl is still null.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getField(player, "mUrl"));
        controller.pause().stop().destroy();
    }
}
