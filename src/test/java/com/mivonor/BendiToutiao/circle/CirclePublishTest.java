/*
 * Tests the circle's publish button under Robolectric against the AppServer. The flow covers
 * choosing a way, taking a picture through a CaptureActivity registered for ACTION_IMAGE_CAPTURE,
 * and uploading it. It ends with the post on the server and its card at the top of the circle
 * list. Setup signs in user 10003 in region 101020, clears the FileProvider roots and the EventBus
 * default instance, and registers the camera. It then waits until any card's more_tv shows.
 * openPublishWithCameraPhoto() chains the choose, camera and publish screens by passing each
 * started intent on. The tests read the publish screen's private mSelectImg by reflection to reach
 * the photo file, and teardown removes their posts from the server's seed.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.android.camera.CaptureActivity;
import com.google.gson.JsonObject;
import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.ChoosePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.PhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** The publish button: the ways, a photo from the camera, the upload to the object store and Circle/submit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CirclePublishTest {

    private ActivityController<MainFragmentActivity> mMain;
    /**
     * Looks up cards on the main screen's window; it is built after the activity starts, once per
     * test.
     */
    private CircleScreen mList;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showMainScreen() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101020");
        CircleScreen.signIn("10003", "钱塘观潮");
        AppServer.forgetLastTap();
        // FileProvider keeps the folders of its first use in a static cache, while each test has
        // its own folders in this process
        AppServer.forgetFileProviderRoots();
        // main screens that earlier tests left open still listen on the event bus and would take
        // the publish over too (the shared picture list is then uploaded by one, empty for the other)
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        // Setting the private static field to null makes the next EventBus.getDefault() build a
        // fresh bus, so only the main screen built in this test is registered on it.
        bus.setAccessible(true);
        bus.set(null, null);
        // the device's camera app
        ComponentName camera = new ComponentName(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        // Registers CaptureActivity with a filter for ACTION_IMAGE_CAPTURE, so the package manager
        // resolves the capture intent the choose screen starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera,
                new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mList = new CircleScreen(mMain.get());
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        // any post: posts other tests publish first in this city can push a given seed post off the first page
        AppServer.waitFor("the circle", () -> CircleScreen.shownWithId(mMain.get().getWindow().getDecorView(), R.id.more_tv) != null);
        CircleScreen.noPullAnimations(mMain.get().getWindow().getDecorView());
    }

    @After
    public void close() throws Exception {
        AppServer.finishRequests();
        mMain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
        // the posts published here would push the seed posts other classes act on off the first page
        CircleScreen.data().seed.circle_posts.removeIf(post -> java.util.Arrays.asList("江边的晚霞", "雨后的公园",
                "有人知道附近的停车场吗").contains(post.get("content").getAsString()));
    }

    @Test
    public void photoFromTheCameraIsUploadedAndThePostListsFirst() throws Exception {
        CirclePublishActivity publish = openPublishWithCameraPhoto();
        // The first path in mSelectImg is the camera's file; its bytes are kept to compare with
        // what the server later serves.
        String photo = (String) getField(publish, "mSelectImg", java.util.List.class).get(0);
        byte[] taken = Files.readAllBytes(new File(photo).toPath());
        ((EditText) publish.findViewById(R.id.et_content)).setText("江边的晚霞");
        publish.findViewById(R.id.tv_publish).performClick();
        // With text and a picture the publish screen closes at once, and the main screen carries
        // on with the post.
        assertTrue(publish.isFinishing());
        // the main screen takes the post over after 200 ms
        CircleScreen.pastFastClick();

        AppServer.waitFor("the post on the server", () -> CircleScreen.postWithContent("江边的晚霞") != null);
        JsonObject post = CircleScreen.postWithContent("江边的晚霞");
        // The post is filed under the region set in setup.
        assertEquals("101020", post.get("region_id").getAsString());
        String url = post.getAsJsonArray("imgs").get(0).getAsJsonObject().get("url").getAsString();
        // The uploaded picture must come back byte for byte from the URL the post stores.
        assertArrayEquals(taken, CircleScreen.fetch(url));
        AppServer.waitFor("the post first in the circle", () -> mList.card("江边的晚霞") != null);
        // Published means the card's upload spinner is hidden and its more button shown; both are
        // polled because the card changes only after the server answers.
        AppServer.waitFor("published", () -> !mList.card("江边的晚霞").findViewById(R.id.pb_uploding).isShown()
                && mList.card("江边的晚霞").findViewById(R.id.more_tv).isShown());
    }

    @Test
    public void aFailedUploadStaysAsARetryCard() throws Exception {
        CirclePublishActivity publish = openPublishWithCameraPhoto();
        File photo = new File((String) getField(publish, "mSelectImg", java.util.List.class).get(0));
        byte[] taken = Files.readAllBytes(photo.toPath());
        // the picture can't be read when the upload starts
        photo.delete();
        photo.mkdir();
        ((EditText) publish.findViewById(R.id.et_content)).setText("雨后的公园");
        publish.findViewById(R.id.tv_publish).performClick();
        CircleScreen.pastFastClick();
        AppServer.waitFor("the retry card", () -> mList.card("雨后的公园") != null
                && mList.card("雨后的公园").findViewById(R.id.ll_retry_container).isShown());
        // A failed upload leaves no post on the server, only the local card with its retry row.
        assertTrue(CircleScreen.postWithContent("雨后的公园") == null);

        // The directory is removed and the original bytes are written back, so the retry can read
        // the picture.
        photo.delete();
        Files.write(photo.toPath(), taken);
        mList.card("雨后的公园").findViewById(R.id.tv_retry).performClick();
        AppServer.waitFor("the post on the server", () -> CircleScreen.postWithContent("雨后的公园") != null);
        AppServer.waitFor("the card published", () -> !mList.card("雨后的公园").findViewById(R.id.ll_retry_container).isShown());
    }

    @Test
    public void deletingTheOnlyPictureInThePreviewLeavesNone() throws Exception {
        CirclePublishActivity publish = openPublishWithCameraPhoto();
        RecyclerView pictures = publish.findViewById(R.id.publish_rv_img);
        // Idling lets the RecyclerView lay out its cells before the first one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        pictures.getChildAt(0).performClick();
        // The preview is started for a result; its intent is kept so receiveResult can match the
        // request.
        Intent toPreview = shadowOf(publish).getNextStartedActivityForResult().intent;
        ActivityController<PhotoActivity> preview = Robolectric.buildActivity(PhotoActivity.class, toPreview).setup();
        preview.get().findViewById(R.id.photo_iv_delete).performClick();
        // the pager is laid out again while the preview closes
        preview.get().findViewById(R.id.photo_view_pager).requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.get().isFinishing());
        // The preview's result code and intent go back to the publish screen under the intent that
        // started it.
        shadowOf(publish).receiveResult(toPreview, shadowOf(preview.get()).getResultCode(), shadowOf(preview.get()).getResultIntent());
        preview.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // only the add cell is left
        assertEquals(1, pictures.getChildCount());
    }

    @Test
    public void publishWaitsForTextOrAPicture() throws Exception {
        mMain.get().findViewById(R.id.ll_publish_container).performClick();
        ActivityController<ChoosePublishActivity> choose = Robolectric.buildActivity(ChoosePublishActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        choose.get().findViewById(R.id.choose_publish_tv_text).performClick();
        CirclePublishActivity publish = Robolectric.buildActivity(CirclePublishActivity.class,
                shadowOf(choose.get()).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("");
        publish.findViewById(R.id.tv_publish).performClick();
        assertFalse(publish.isFinishing());
        ((EditText) publish.findViewById(R.id.et_content)).setText("有人知道附近的停车场吗");
        publish.findViewById(R.id.tv_publish).performClick();
        assertTrue(publish.isFinishing());
        // the main screen takes the post over after 200 ms
        CircleScreen.pastFastClick();
        AppServer.waitFor("the text post", () -> CircleScreen.postWithContent("有人知道附近的停车场吗") != null);
    }

    /** The publish button, the camera way, the camera app's picture, then the publish screen with it. */
    private CirclePublishActivity openPublishWithCameraPhoto() throws Exception {
        mMain.get().findViewById(R.id.ll_publish_container).performClick();
        ActivityController<ChoosePublishActivity> choose = Robolectric.buildActivity(ChoosePublishActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        // The choose screen shows topics from the server; waiting until one shows means that load
        // has been answered before the camera way is tapped.
        AppServer.waitFor("the topics to publish in", () -> CircleScreen.find(choose.get().getWindow().getDecorView(), "#晒美景#") != null);
        choose.get().findViewById(R.id.choose_publish_tv_photo).performClick();
        Intent capture = shadowOf(choose.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app starts an implicit capture intent. A copy with CaptureActivity set as its
        // component builds the camera activity with the same action and extras.
        Intent toCamera = new Intent(capture).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        ActivityController<CaptureActivity> camera = Robolectric.buildActivity(CaptureActivity.class, toCamera).setup();
        // The camera's result goes back to the choose screen, which then starts the publish screen
        // with the picture.
        shadowOf(choose.get()).receiveResult(capture, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        Intent publishIntent = shadowOf(choose.get()).getNextStartedActivity();
        return Robolectric.buildActivity(CirclePublishActivity.class, publishIntent).setup().get();
    }



    /**
     * Reads a field declared on the activity's own class by reflection and casts it to a List, so
     * it serves only list fields such as mSelectImg.
     */
    private static java.util.List<?> getField(Activity activity, String name, Class<?> type) throws Exception {
        java.lang.reflect.Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (java.util.List<?>) field.get(activity);
    }
}
