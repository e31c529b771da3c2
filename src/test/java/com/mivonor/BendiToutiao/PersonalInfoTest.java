package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.personal.EditPersonInfoActivity;
import com.mivonor.BendiToutiao.rebuild.module.personal.PersonalCenterFragment;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.VideoDraftActivity;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.widget.BadgeView;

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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.AccountApi;
import server.ObjectStoreApi;
import server.ServerData;

/** The rebuilt personal screens: editing the avatar and nickname, and the personal center fragment's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PersonalInfoTest {

    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private String mNickname;
    private String mAvatar;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void signIn() throws Exception {
        AppServer.forgetLastTap();
        AppServer.grantPermissions();
        AppServer.forgetFileProviderRoots();
        DBManager.getInstance().setRegionId("101010");
        Screens.signIn("10003", "钱塘观潮");
        ServerData.User user = AccountApi.latest().data.user("10003");
        mNickname = user.nickname;
        mAvatar = user.avatar;
    }

    /** Closes the screens, wipes the stored user and gives the server's user back its name and avatar. */
    @After
    public void close() throws Exception {
        AppServer.forgetFileProviderRoots();
        Screens.closeScreens(mControllers);
        ServerData.User user = AccountApi.latest().data.user("10003");
        user.nickname = mNickname;
        user.avatar = mAvatar;
    }

    /** Settings' personal info row opens the edit screen, which sets a new nickname and an uploaded avatar. */
    @Test
    public void editPersonInfoChangesTheNicknameAndTheAvatar() throws Exception {
        SettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class), SettingActivity.class);
        setting.findViewById(R.id.activity_personal_setting_info).performClick();
        EditPersonInfoActivity edit = start(shadowOf(setting).getNextStartedActivity(), EditPersonInfoActivity.class);
        ServerData.User user = AccountApi.latest().data.user("10003");

        edit.findViewById(R.id.activity_edit_person_info_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("江边看潮人");
        dialog.findViewById(R.id.tv_dialog_callbak).performClick();
        AppServer.waitFor("the new nickname", () -> Screens.shown(edit, "江边看潮人") != null);
        assertEquals("江边看潮人", user.nickname);
        assertEquals("江边看潮人", DBManager.getInstance().getUserNickName());

        // the album hands back a picture, the system cropper writes its square, which is uploaded
        edit.findViewById(R.id.activity_edit_person_info_avatar).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent album = shadowOf(edit).getNextStartedActivity();
        File picture = new File(edit.getCacheDir(), "picked.jpg");
        writeJpeg(picture);
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeJpeg(Tools.getCacheFile(new File(Tools.getDiskCacheDir(edit)), "crop_avatar_image.jpg"));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppServer.waitFor("the avatar set", () -> !mAvatar.equals(user.avatar)
                && user.avatar.equals(DBManager.getInstance().getUserAvatarUrl()));
        String key = user.avatar.substring(user.avatar.indexOf(ObjectStoreApi.BUCKET) + ObjectStoreApi.BUCKET.length() + 1);
        assertNotNull("the upload kept", ObjectStoreApi.object(key));
    }

    /** Nothing in the program hosts the fragment: a plain activity does. It shows the unread count; its rows open their screens. */
    @Test
    public void personalCenterFragmentShowsTheUnreadCountAndOpensItsRows() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        mControllers.add(controller);
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalCenterFragment()).commitNow();

        View message = host.findViewById(R.id.main_mine_header_message);
        BadgeView badge = null;
        for (int i = 0; i < ((ViewGroup) message.getParent()).getChildCount(); i++) {
            if (((ViewGroup) message.getParent()).getChildAt(i) instanceof BadgeView) {
                badge = (BadgeView) ((ViewGroup) message.getParent()).getChildAt(i);
            }
        }
        final BadgeView shownBadge = badge;
        // the server's one unread message to this user
        AppServer.waitFor("the unread count", () -> shownBadge.isShown() && "1".contentEquals(shownBadge.getText()));

        tap(host.findViewById(R.id.main_mine_header_avatar));
        assertStarted(host, EditPersonInfoActivity.class);
        tap(Screens.shown(host, "我的评论"));
        assertStarted(host, MyCommentActivity.class);
        tap(Screens.shown(host, "视频草稿"));
        assertStarted(host, VideoDraftActivity.class);
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    private static void assertStarted(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the row holding the view a while after the last click (the app ignores fast repeats). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void writeJpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
