/*
 * Exercises the rebuilt personal screens against the local AppServer: editing the nickname and
 * avatar from settings, PersonalCenterFragment hosted in a bare FragmentActivity, and the older
 * PersonalCenterActivity's counts and invite codes. Before each test it signs in user 10003 and
 * records that user's server-side nickname and avatar. After each test it closes every screen in
 * mControllers and writes those two values back, so an edit made in one test does not reach the
 * next. Screens are built from the intents the previous screen recorded, through start, which
 * checks the target class first.
 */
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
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.personal.EditPersonInfoActivity;
import com.mivonor.BendiToutiao.rebuild.module.personal.PersonalCenterFragment;
import com.mivonor.BendiToutiao.rebuild.module.personal.SettingActivity;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.VideoDraftActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.widget.QRCodeDialog;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalCenterActivity;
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
import server.DetailApi;
import server.ObjectStoreApi;
import server.ServerData;
import server.TaskApi;

/** The rebuilt personal screens: editing the avatar and nickname, and the personal center fragment's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PersonalInfoTest {

    /**
     * Holds the controllers of every activity a test starts; close shuts them all down together.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * Holds user 10003's server nickname and avatar from before the test, which close restores.
     */
    private String mNickname;
    private String mAvatar;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // Prepares tap, permission and FileProvider state before the sign-in.
        AppServer.forgetLastTap();
        AppServer.grantPermissions();
        AppServer.forgetFileProviderRoots();
        DBManager.getInstance().setRegionId("101010");
        Screens.signIn("10003", "钱塘观潮");
        // Recording the values here lets close undo the edit test's changes to the shared server
        // user.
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
        // start checks that the intent targets the expected class, then builds and sets up the
        // activity.
        SettingActivity setting = start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class), SettingActivity.class);
        setting.findViewById(R.id.activity_personal_setting_info).performClick();
        // The settings row only records an intent; start builds the edit screen from it.
        EditPersonInfoActivity edit = start(shadowOf(setting).getNextStartedActivity(), EditPersonInfoActivity.class);
        ServerData.User user = AccountApi.latest().data.user("10003");

        // The nickname row opens an input dialog, and its callback button submits the typed text.
        edit.findViewById(R.id.activity_edit_person_info_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("江边看潮人");
        dialog.findViewById(R.id.tv_dialog_callbak).performClick();
        // Waits for the new name on screen, then checks that it reached both the server user and
        // the local DBManager.
        AppServer.waitFor("the new nickname", () -> Screens.shown(edit, "江边看潮人") != null);
        assertEquals("江边看潮人", user.nickname);
        assertEquals("江边看潮人", DBManager.getInstance().getUserNickName());

        // the album hands back a picture, the system cropper writes its square, which is uploaded
        edit.findViewById(R.id.activity_edit_person_info_avatar).performClick();
        // Picks item 1 of the avatar chooser list, the album option, whose intent is captured on
        // the next line.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        Intent album = shadowOf(edit).getNextStartedActivity();
        // Writes a real JPEG into the cache, so the Uri handed back points at a file that decodes.
        File picture = new File(edit.getCacheDir(), "picked.jpg");
        writeJpeg(picture);
        // Returning the file Uri as the album result makes the screen start the system crop
        // intent, checked below.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries no data, so the screen reads crop_avatar_image.jpg from its disk
        // cache; the test writes that file first.
        writeJpeg(Tools.getCacheFile(new File(Tools.getDiskCacheDir(edit)), "crop_avatar_image.jpg"));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Done once the server avatar has changed from the saved one and the local DB holds the
        // same URL.
        AppServer.waitFor("the avatar set", () -> !mAvatar.equals(user.avatar)
                && user.avatar.equals(DBManager.getInstance().getUserAvatarUrl()));
        // Takes the object key as the part of the avatar URL after the bucket name and the one
        // separator character after it. For example, .../BUCKET/a/b.jpg gives the key a/b.jpg.
        String key = user.avatar.substring(user.avatar.indexOf(ObjectStoreApi.BUCKET) + ObjectStoreApi.BUCKET.length() + 1);
        assertNotNull("the upload kept", ObjectStoreApi.object(key));
    }

    /** Nothing in the program hosts the fragment: a plain activity does. It shows the unread count; its rows open their screens. */
    @Test
    public void personalCenterFragmentShowsTheUnreadCountAndOpensItsRows() throws Exception {
        // setup carries the host through to resumed. commitNow then adds the fragment
        // synchronously, so its views can be found at once.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        mControllers.add(controller);
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalCenterFragment()).commitNow();

        // The BadgeView is a sibling of the message icon, found by scanning the icon's parent; if
        // there were several, the last one would win.
        View message = host.findViewById(R.id.main_mine_header_message);
        BadgeView badge = null;
        for (int i = 0; i < ((ViewGroup) message.getParent()).getChildCount(); i++) {
            if (((ViewGroup) message.getParent()).getChildAt(i) instanceof BadgeView) {
                badge = (BadgeView) ((ViewGroup) message.getParent()).getChildAt(i);
            }
        }
        // Copied into a final local so that the wait lambda can use it.
        final BadgeView shownBadge = badge;
        // the server's one unread message to this user
        AppServer.waitFor("the unread count", () -> shownBadge.isShown() && "1".contentEquals(shownBadge.getText()));
        // the invite row takes the inviter's code until there is one, then shows the user's own (the
        // user's info answers apart from the unread count)
        String inviteTitle = TaskApi.latest().account("10003").inviter == null ? "师傅的邀请码" : "我的邀请码";
        AppServer.waitFor("the invite row's title", () -> Screens.shown(host, inviteTitle) != null);

        // Each row must start its screen; assertStarted reads the host's next started intent.
        tap(host.findViewById(R.id.main_mine_header_avatar));
        assertStarted(host, EditPersonInfoActivity.class);
        tap(Screens.shown(host, "我的评论"));
        assertStarted(host, MyCommentActivity.class);
        tap(Screens.shown(host, "视频草稿"));
        assertStarted(host, VideoDraftActivity.class);
    }

    /**
     * The older personal center, as the mine tab's header opens it: the counts of the user's circle
     * posts, comments and favourites and of the invitees, the invitees' page, the own invite code,
     * and the inviter's code once one is entered.
     */
    @Test
    public void personalCenterShowsTheCountsAndTheInvites() throws Exception {
        DBManager.getInstance().setMoneyState(1);
        TaskApi tasks = TaskApi.latest();
        TaskApi.Account account = tasks.account("10003");
        TaskApi.Account invitee = tasks.account("10001");
        String inviter = account.inviter;
        String inviteesInviter = invitee.inviter;
        // Clears 10003's inviter and makes 10001 its invitee, so the code entry can be tested and
        // the invitee count is at least one. The finally block restores both values.
        account.inviter = null;
        invitee.inviter = "10003";
        DetailApi details = DetailApi.of(AppServer.start());
        // add returns false if 1001 was already a favourite; finally then leaves it in place.
        boolean favourite = details.favouritesOf("10003").add("1001");
        try {
            ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
            mControllers.add(host);
            // Opens the center as the mine header does, through launcherForResult from a plain
            // host activity.
            PersonalCenterActivity.launcherForResult(host.get(), 0);
            PersonalCenterActivity center = start(shadowOf(host.get()).getNextStartedActivity(), PersonalCenterActivity.class);
            // The counts load from the server, so the test waits on the comment count and then
            // compares the others directly.
            AppServer.waitFor("the counts", () -> String.valueOf(details.commentCountOf("10003")).equals(notice(center, "文章评论")));
            assertEquals(String.valueOf(details.favouritesOf("10003").size()), notice(center, "我的收藏"));
            // Computes the expected values from the server's seed posts and accounts rather than
            // fixing the numbers.
            long posts = AccountApi.latest().data.seed.circle_posts.stream().filter(p -> "10003".equals(p.get("uid").getAsString())).count();
            assertEquals(String.valueOf(posts), notice(center, "我的本地圈"));
            long invitees = tasks.accounts.values().stream().filter(a -> "10003".equals(a.inviter)).count();
            assertEquals(String.valueOf(invitees), notice(center, "我的徒儿"));

            tap(Screens.shown(center, "我的徒儿"));
            Intent page = shadowOf(center).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            tap(Screens.shown(center, "我的邀请码"));
            // The own-code dialog must show 10003's code in its invite field.
            AppServer.waitFor("the own code", () -> ShadowDialog.getLatestDialog() != null
                    && "BD10003C".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_qrcode_my_invite)).getText()));
            ShadowDialog.getLatestDialog().dismiss();

            tap(Screens.shown(center, "输入邀请码"));
            QRCodeDialog enter = (QRCodeDialog) ShadowDialog.getLatestDialog();
            ((EditText) enter.findViewById(R.id.qr_code_input)).setText("BD10002B");
            enter.findViewById(R.id.qr_code_ok).performClick();
            AppServer.waitFor("the inviter's code", () -> "BD10002B".equals(notice(center, "师傅的邀请码")));
            assertEquals("10002", account.inviter);
        } finally {
            // Restores the values even when an assertion fails, so the shared accounts and
            // favourites stay as other tests find them.
            account.inviter = inviter;
            invitee.inviter = inviteesInviter;
            if (favourite) {
                details.favouritesOf("10003").remove("1001");
            }
        }
    }

    /** The count a row of the older personal center shows beside its label. */
    private static String notice(Activity screen, String label) {
        TextView shown = Screens.shown(screen, label);
        // Looks for tv_notice in the label's parent; returns null when the label itself is not
        // shown.
        return shown == null ? null : ((TextView) ((View) shown.getParent()).findViewById(R.id.tv_notice)).getText().toString();
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume before the test touches its
        // views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    private static void assertStarted(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means the last click started nothing.
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the row holding the view a while after the last click (the app ignores fast repeats). */
    private static void tap(View view) {
        // Advances the main looper two seconds before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Labels found by text may carry no listener, so the loop walks up to the nearest ancestor
        // that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void writeJpeg(File file) throws Exception {
        // A blank 60x60 RGB image is enough to pass as a picked or cropped picture.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }
}
