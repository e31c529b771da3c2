/*
 * Opens event screens from bdtt links on a 400dp by 2400dp screen and checks what they load from
 * the local server and what they send back to it. The tests cover the list leading to the detail,
 * signing up through the form until the count updates, favouriting, commenting and forwarding,
 * refused forms and ended events, and the apply form for web pages with its album picture and the
 * result it returns. Before each test, setUp resets AppServer's last tap, grants permissions and
 * sets region 101010. After each test, tearDown closes the screens. The helpers radio and
 * dialogShows search view trees for a text.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.findEvenHidden;
import static com.mivonor.BendiToutiao.Screens.openLink;
import static com.mivonor.BendiToutiao.Screens.shown;
import static com.mivonor.BendiToutiao.Screens.signIn;
import static com.mivonor.BendiToutiao.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import server.DetailApi;

/** Events (活动): detail, sign-up form, participants and the web-page apply form, from their links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class EventsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the local server once for the class; the tests later call AppServer.start() again
        // to get a server for direct requests.
        AppServer.start();
    }

    @Before
    public void setUp() throws Exception {
        AppServer.forgetLastTap();
        AppServer.grantPermissions();
        // The same region id that DetailTestSupport.mainScreen sets.
        DBManager.getInstance().setRegionId("101010");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void eventListOpensTheEventsDetail() throws Exception {
        // A type=311 link opens the event list; the test waits until both events are listed.
        Activity list = openLink("type=311");
        AppServer.waitFor("the events", () -> shown(list, "西湖边周末亲子徒步") != null
                && shown(list, "秋季读书会回顾") != null);
        // The tap goes to the parent of the title, which is the list item. The intent that item
        // started is then opened as the detail.
        tap((View) shown(list, "西湖边周末亲子徒步").getParent());
        Intent opened = shadowOf(list).getNextStartedActivity();
        Activity detail = Screens.open(opened);
        AppServer.waitFor("the event", () -> shown(detail, "西湖边周末亲子徒步") != null && shown(detail, "西湖断桥") != null);
    }

    @Test
    public void signUpThenListedAmongParticipants() throws Exception {
        signIn("10001");
        Activity detail = openLink("type=319&activity_id=3001");
        // Before the sign-up, event 3001 shows one person signed up.
        AppServer.waitFor("the event", () -> shown(detail, "西湖边周末亲子徒步") != null && shown(detail, "1人已报名") != null);
        TextView apply = detail.findViewById(R.id.tv_apply);
        // The apply button reading 报名 means this user has not signed up yet.
        assertEquals("报名", apply.getText().toString());
        apply.performClick();

        Activity form = Screens.open(shadowOf(detail).getNextStartedActivity());
        AppServer.waitFor("the form", () -> shown(form, "人数") != null);
        ((EditText) form.findViewById(R.id.et_input)).setText("13800000001");
        // radio searches the whole decor view for the option labelled 2人.
        radio(form.getWindow().getDecorView(), "2人").performClick();
        form.findViewById(R.id.tv_commit).performClick();
        // The confirmation is read from the latest dialog's texts through dialogShows.
        AppServer.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && dialogShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "报名成功，有问题请电话联系主办方"));

        // the detail reloads from the server: one more, and this user has signed up
        AppServer.waitFor("the new count", () -> shown(detail, "2人已报名") != null && shown(detail, "已报名") != null);
        // Once the user has signed up, the apply button is disabled.
        assertFalse(apply.isEnabled());
        HorizontalListView avatars = detail.findViewById(R.id.listview);
        // A click on the first avatar opens the participant screen, which must list both users.
        avatars.performItemClick(null, 0, 0);
        Activity users = Screens.open(shadowOf(detail).getNextStartedActivity());
        AppServer.waitFor("the participants", () -> shown(users, "西湖边的猫") != null && shown(users, "本地小编") != null);
    }

    @Test
    public void eventIsFavouritedCommentedAndForwarded() throws Exception {
        signIn("10002");
        Activity detail = openLink("type=319&activity_id=3001");
        View favour = detail.findViewById(R.id.img_favor2);
        // The test waits until the counts are loaded and the favourite button is enabled, so that
        // the tap is taken.
        AppServer.waitFor("the event", () -> shown(detail, "2收藏") != null && shown(detail, "5分享") != null
                && favour.isEnabled());
        tap(favour);
        // The favourite must both select the button and raise the count from 2 to 3. The server
        // then confirms favor_status 1 for this user.
        AppServer.waitFor("the favourite", () -> favour.isSelected() && shown(detail, "3收藏") != null);
        assertTrue(DetailTestSupport.ask(AppServer.start(), "Article/collectionExist", "uid", "10002", "news_id", "3001")
                .contains("\"favor_status\":1"));

        // A tap on the comment area opens the input dialog, which is read as the latest dialog.
        tap(detail.findViewById(R.id.layout_detail_comment));
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        input.<EditText>findViewById(R.id.et_input).setText("带孩子一起去");
        input.findViewById(R.id.tv_dialog_callbak).performClick();
        AppServer.waitFor("the comment", () -> shown(detail, "带孩子一起去") != null);
        assertTrue(DetailTestSupport.ask(AppServer.start(), "comment/listbynews", "news_id", "3001", "size", "5")
                .contains("带孩子一起去"));

        // a share went through (ShareUtil's broadcast): the forward is counted
        int forwards = DetailApi.of(AppServer.start()).forwardCount("3001");
        detail.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
        AppServer.waitFor("the forward", () -> shown(detail, "6分享") != null);
        assertEquals(forwards + 1, DetailApi.of(AppServer.start()).forwardCount("3001"));
    }

    @Test
    public void emptyFieldIsRefusedAndEndedEventTakesNoSignUp() throws Exception {
        signIn("10003");
        Activity form = openLink("type=321&activity_id=3001");
        AppServer.waitFor("the form", () -> shown(form, "人数") != null);
        ((EditText) form.findViewById(R.id.et_input)).setText("13800000003");
        // The phone is filled but the number of people is left empty, so the toast must name that
        // field.
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("“人数”一栏未输入信息", ShadowToast.getTextOfLatestToast());

        // A type=323 link opens the participant list of event 3001 directly.
        Activity users = openLink("type=323&activity_id=3001");
        AppServer.waitFor("the participants", () -> shown(users, "西湖边的猫") != null);
        assertNull(shown(users, "钱塘观潮"));

        // Event 3003 has ended; it still shows its count, but the apply button must be disabled.
        Activity ended = openLink("type=319&activity_id=3003");
        AppServer.waitFor("the ended event", () -> shown(ended, "已结束") != null && shown(ended, "2人已报名") != null);
        assertFalse(ended.findViewById(R.id.tv_apply).isEnabled());
    }

    @Test
    public void webPageApplyUploadsThePictureSignsUpAndAnswersThePage() throws Exception {
        signIn("10002");
        // A bare Activity serves as the host from which BdttRouter starts the apply screen for a
        // type=322 link, with the source "test".
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        BdttRouter.bdttRouter(page, Screens.BDTT + "type=322&activity_id=3002", "test");
        Activity apply = Screens.open(shadowOf(page).getNextStartedActivity());
        EditText name = apply.findViewById(R.id.custom_et_name);
        EditText phone = apply.findViewById(R.id.custom_et_phone);
        AppServer.waitFor("the fields", () -> "姓名(必填)".equals(String.valueOf(name.getHint()))
                && "手机号(必填)".equals(String.valueOf(phone.getHint())) && apply.findViewById(R.id.ll_upload_pic).isShown());
        assertEquals("活动宣言(选填)", ((EditText) apply.findViewById(R.id.custom_et_activity_talk)).getHint().toString());
        // The request-code field stays hidden on this form.
        assertEquals(View.GONE, apply.findViewById(R.id.custom_et_request_code).getVisibility());

        name.setText("西湖边的猫");
        phone.setText("12345");
        // The phone is checked before the picture: 12345 is refused first, and only a valid number
        // leads to the missing-picture toast.
        tap(apply.findViewById(R.id.btn_complete));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        tap(apply.findViewById(R.id.btn_complete));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        // a picture from the album
        tap(findEvenHidden(apply.findViewById(R.id.custom_add_pic), "+"));
        tap(findEvenHidden(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册"));
        Intent album = shadowOf(apply).getNextStartedActivityForResult().intent;
        // Writes a 4x4 PNG to the cache. Its path is returned as the album's result_select_photo
        // list for the same request intent.
        File picture = new File(apply.getCacheDir(), "apply.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chosen = new Intent().putStringArrayListExtra("result_select_photo", new ArrayList<>(Collections.singletonList(picture.getPath())));
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, chosen);

        // With the picture in place, the completion uploads it and signs up, and the success
        // dialog appears.
        tap(apply.findViewById(R.id.btn_complete));
        AppServer.waitFor("the sign-up", () -> ShadowDialog.getLatestDialog() != null
                && findEvenHidden(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您已成功报名!") != null);
        // Tapping the view-my-sign-ups button must finish the screen with RESULT_OK. The JSON in
        // intent_result_webview_gson_data must carry type 322 and status true.
        tap(findEvenHidden(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看我的报名"));
        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        String answer = shadowOf(apply).getResultIntent().getStringExtra("intent_result_webview_gson_data");
        assertTrue(answer, answer.contains("\"type\":\"322\"") && answer.contains("\"status\":\"true\""));

        // The new participant must now be listed for event 3002.
        Activity users = openLink("type=323&activity_id=3002");
        AppServer.waitFor("the participant", () -> shown(users, "西湖边的猫") != null);
    }

    /**
     * True when the texts AppServer.texts gathers under root contain this text.
     */
    private static boolean dialogShows(View root, String text) {
        return AppServer.texts(root).contains(text);
    }

    /**
     * Searches the tree depth first and returns the first RadioButton whose text matches, or null
     * when there is none; contentEquals is used because getText returns a CharSequence.
     */
    private static RadioButton radio(View view, String text) {
        if (view instanceof RadioButton && text.contentEquals(((RadioButton) view).getText())) {
            return (RadioButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioButton found = radio(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
