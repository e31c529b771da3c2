/*
 * Opens the main screen in region 201010 and waits for the feed's red-packet dialog. Tapping it
 * must start TaskCenterActivity. The test then polls the server's flow/list until alertRedBag
 * comes back 0, which shows the server kept the answer. After the test the main screen is
 * destroyed and DBManager is cleared.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The feed's red-packet alert in a city of a red-packet campaign. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RedPacketAlertTest {

    /**
     * Assigned inside the test, so closeMainScreen relies on the test having built it.
     */
    private ActivityController<MainFragmentActivity> mController;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void closeMainScreen() {
        // Pending requests are finished first. Then the screen goes through pause, stop and
        // destroy, and the main looper is drained before DBManager is cleared.
        AppServer.finishRequests();
        mController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void openingTheRedPacketGoesToTheTaskCenterAndIsNotAskedAgain() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        // Both values are stored before the main screen is built, and 201010 is the region whose
        // feed must carry the red-packet alert.
        DBManager.getInstance().setRegionId("201010");
        mController = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = mController.get();
        // The latest dialog must contain dialog_home_reward_money_bg, so no other dialog can end
        // the wait.
        AppServer.waitFor("the red packet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_home_reward_money_bg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_home_reward_money_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the server keeps the answer: the feed no longer asks
        final Map<String, Integer> alert = new HashMap<>();
        // Each poll posts a fresh flow/list request for channel 1, then sleeps 200 ms and drains
        // the main looper so the JsonCallback can run. The wait ends once alertRedBag is 0.
        AppServer.waitFor("the answer kept", () -> {
            Map<String, String> params = new HashMap<>();
            params.put("channel_id", "1");
            OkHttpManager.post(HttpValue.YLINE_HOST_NEW_DETAIL + "flow/list", params, null, new JsonCallback<NewsModel>() {
                @Override
                public void onResponse(NewsModel model) {
                    // The map is a holder the callback can write to, since a local captured by the
                    // anonymous class must be effectively final.
                    alert.put("alertRedBag", model.getAlertRedBag());
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            return Integer.valueOf(0).equals(alert.get("alertRedBag"));
        });
        assertNotNull(alert.get("alertRedBag"));
    }
}
