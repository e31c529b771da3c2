/*
 * Saves two video drafts through VideoDraftManager and opens VideoDraftActivity to list them. The
 * test deletes the newer draft, then continues the older one into CirclePublishActivity and checks
 * the message that publishing posts on EventBus. The test instance registers itself on the bus at
 * the start of the test and collects each SendCirlceMessage in mPublished. The After method
 * unregisters it, settles pending work and clears the local database.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.VideoDraftActivity;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.VideoDraftManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Circle videos kept as drafts: listed, deleted, and published from the draft screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftTest {

    /**
     * Filled on the posting thread, because the subscriber uses EventBus's default thread mode;
     * the main looper is idled before the list is read.
     */
    private final List<MessageEvent.SendCirlceMessage> mPublished = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void signOut() {
        // Pending requests and main-looper work are settled before the database is cleared, so no
        // late callback writes into the cleared store.
        AppServer.finishRequests();
        EventBus.getDefault().unregister(this);
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Subscribe
    public void onPublish(MessageEvent.SendCirlceMessage message) {
        mPublished.add(message);
    }

    @Test
    public void draftsListDeleteAndContinueToPublish() throws Exception {
        EventBus.getDefault().register(this);
        Screens.signIn("10001", "本地小编");
        // nothing in the program saves a draft: the app's own call does
        saveDraft("video/lake.mp4", "15");
        saveDraft("video/tide.mp4", "75");

        ActivityController<VideoDraftActivity> controller = Robolectric.buildActivity(VideoDraftActivity.class).setup();
        VideoDraftActivity drafts = controller.get();
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.video_draft_recycler);
        // Durations are given in seconds: "15" shows as 00:15 and "75" (1 minute 15 seconds) as
        // 01:15; both must be drawn before the list is used.
        AppServer.waitFor("two drafts", () -> AppServer.texts(list).contains("01:15") && AppServer.texts(list).contains("00:15"));

        // the newest first: delete it, and the server's list has only the other
        list.getChildAt(0).findViewById(R.id.video_draft_item_delete).performClick();
        // Checks the adapter count, the laid-out children and the remaining text together, so the
        // wait ends only after the removal has reached the screen; 00:15 shows the lake draft is
        // the one left.
        AppServer.waitFor("one draft", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                && AppServer.texts(list).contains("00:15"));

        list.getChildAt(0).findViewById(R.id.video_draft_item_publish).performClick();
        // The draft screen starts publishing for a result, so the intent comes from the
        // started-for-result queue.
        Intent intent = shadowOf(drafts).getNextStartedActivityForResult().intent;
        assertEquals(CirclePublishActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CirclePublishActivity> publishController = Robolectric.buildActivity(CirclePublishActivity.class, intent).setup();
        CirclePublishActivity publish = publishController.get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("湖边的傍晚");
        publish.findViewById(R.id.tv_publish).performClick();
        // Runs the work posted by the publish click, including the bus post, before mPublished is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the post goes out with the draft's video, not uploaded again
        assertEquals(1, mPublished.size());
        MessageEvent.SendCirlceMessage message = mPublished.get(0);
        assertEquals("湖边的傍晚", message.getSendContent());
        assertNotNull(message.getDraftId());
        assertEquals("video/lake.mp4", message.getVideoInfo().getVideo_url());
        assertEquals("15", message.getVideoInfo().getDuration());
        // These controllers were built here rather than through Screens, so they are closed by
        // hand, the publish screen first.
        publishController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    private static void saveDraft(String videoUrl, String seconds) throws Exception {
        MessageEvent.UploadVideoInfo info = new MessageEvent.UploadVideoInfo();
        info.setVideo_url(videoUrl);
        info.setCover_url(videoUrl + ".jpg");
        info.setWidth("720");
        info.setHeight("1280");
        info.setDuration(seconds);
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, since both may only capture effectively final variables.
        final boolean[] saved = new boolean[1];
        VideoDraftManager.saveToDraft(info, new JsonCallback<Void>() {
            @Override
            public void onResponse(Void result) {
                saved[0] = true;
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
        AppServer.waitFor("the draft saved", () -> saved[0]);
    }
}
