/*
 * Robolectric test of publishing a picture picked in the album. The flow runs from the main screen
 * through ChoosePublishActivity, AlbumActivity and CirclePublishActivity, and ends in the server's
 * stored post and its image bytes. DeviceMedia is registered under the MediaStore authority, so
 * the album's queries see only the rows the test adds to ROWS. Robolectric does not start
 * activities from intents, so each captured intent is built by hand, and the album's result is
 * passed back to the choose screen with receiveResult. close resets the static state the test
 * changes: FileProvider roots, the seeded post list and ROWS.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bradazo.AlbumActivity;
import com.google.gson.JsonArray;
import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.ChoosePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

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
import java.util.ArrayList;
import java.util.List;

/** Publishing pictures chosen in the album, which lists the device's MediaStore pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleAlbumTest {

    /** The device's media store: the pictures the test put on the device. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Each row holds, in this order, DATA, DISPLAY_NAME, DATE_ADDED, SIZE, BUCKET_DISPLAY_NAME
         * and _ID. The list is static, so it is shared by every instance and is emptied in close.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns follow the caller's projection; selection, its arguments and
            // sortOrder are not applied, so rows come out in ROWS order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column's index in the fixed list picks the value from the
                    // row, so the projection may name only those six columns. For example, a
                    // projection {_ID, DATA} yields {row[5], row[0]}.
                    values[i] = row[java.util.Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_ADDED, MediaStore.MediaColumns.SIZE,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query serves data; getType, insert, delete and update do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private ActivityController<MainFragmentActivity> mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showMainScreen() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        // Region 101020 and user 10003 are set before the activity is built, so its first load
        // uses them.
        DBManager.getInstance().setRegionId("101020");
        CircleScreen.signIn("10003", "钱塘观潮");
        AppServer.forgetLastTap();
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        // The circle is loaded once a seeded post appears anywhere in the window.
        AppServer.waitFor("the circle", () -> CircleScreen.find(mMain.get().getWindow().getDecorView(), "请问滨江哪里有好吃的早餐店？") != null);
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
        // the post of this test would push the seeded posts other tests look for off the first screen
        CircleScreen.data().seed.circle_posts.removeIf(post -> post.get("content").getAsString().equals("塔上看江"));
        // Emptied so the next test starts with no pictures on the device.
        DeviceMedia.ROWS.clear();
    }

    @Test
    public void pictureChosenInTheAlbumIsPublished() throws Exception {
        // two pictures on the device, the newer one listed first
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File older = new File(folder, "river.png");
        File newer = new File(folder, "tower.png");
        // The two files differ in content and length (4 and 5 bytes), so the uploaded bytes show
        // which picture was sent.
        Files.write(older.toPath(), new byte[]{1, 2, 3, 4});
        Files.write(newer.toPath(), new byte[]{5, 6, 7, 8, 9});
        // DATE_ADDED 100 and 200 make tower.png the newer picture; SIZE is read from the written
        // files.
        DeviceMedia.ROWS.add(new Object[]{older.getPath(), "river.png", 100L, older.length(), "Camera", 1L});
        DeviceMedia.ROWS.add(new Object[]{newer.getPath(), "tower.png", 200L, newer.length(), "Camera", 2L});
        // Registering under MediaStore.AUTHORITY routes the album's media queries to DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);

        mMain.get().findViewById(R.id.ll_publish_container).performClick();
        // The publish tap starts ChoosePublishActivity, which is built from the intent the main
        // screen recorded.
        ActivityController<ChoosePublishActivity> choose = Robolectric.buildActivity(ChoosePublishActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        choose.get().findViewById(R.id.choose_publish_tv_album).performClick();
        Intent toAlbum = shadowOf(choose.get()).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        RecyclerView grid = album.findViewById(R.id.album_recycler_view);
        // The grid is filled asynchronously; two children mean both rows were listed, and the
        // count label then reads 2张.
        AppServer.waitFor("the device's pictures", () -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals("2张", ((android.widget.TextView) album.findViewById(R.id.album_total_count)).getText().toString());

        // The first cell is picked; the assertion at the end shows it was tower.png.
        grid.getChildAt(0).performClick();
        album.findViewById(R.id.album_btn_confirm).performClick();
        // Confirming makes the album set its result and finish, so its result is read only after
        // that.
        AppServer.waitFor("the album's answer", album::isFinishing);
        // The album's result code and intent are handed to the choose screen, which then starts
        // the publish screen with the picked picture.
        shadowOf(choose.get()).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        CirclePublishActivity publish = Robolectric.buildActivity(CirclePublishActivity.class,
                shadowOf(choose.get()).getNextStartedActivity()).setup().get();

        ((EditText) publish.findViewById(R.id.et_content)).setText("塔上看江");
        publish.findViewById(R.id.tv_publish).performClick();
        CircleScreen.pastFastClick();
        // The post is found on the server by its text, because its id is assigned there.
        AppServer.waitFor("the post on the server", () -> CircleScreen.postWithContent("塔上看江") != null);
        JsonArray imgs = CircleScreen.postWithContent("塔上看江").getAsJsonArray("imgs");
        assertEquals(1, imgs.size());
        // Exactly one image was uploaded, and its bytes are those of tower.png, the newer file.
        assertArrayEquals(new byte[]{5, 6, 7, 8, 9}, CircleScreen.fetch(imgs.get(0).getAsJsonObject().get("url").getAsString()));
    }
}
