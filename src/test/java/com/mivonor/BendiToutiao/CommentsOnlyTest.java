/*
 * Drives the comment screen of news item 1002, reached from its picture page, against a local
 * server that is started once for the class. Each test opens the screen through
 * openFromPicturePage, which leaves the input dialog that the comment box opened available through
 * ShadowDialog.getLatestDialog. The tests check that a comment like counts once, that a blank
 * comment is refused and a filled one is posted, that a share broadcast raises the forward count,
 * that the link to all replies opens the reply thread, and that a user who is not signed in posts
 * nothing. Results are confirmed both on screen and by asking the server directly.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mivonor.BendiToutiao.ui.activity.CommentsOnlyActivity;
import com.mivonor.BendiToutiao.ui.activity.NewCommentsActivity;
import com.mivonor.BendiToutiao.ui.activity.PicsNewsDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/** The comment list of a news item, opened from the picture page: listed, written, liked, forwarded. */
@RunWith(RobolectricTestRunner.class)
public class CommentsOnlyTest {

    /**
     * Set once in startServer and used for the direct checks made through DetailTestSupport.ask
     * and DetailApi.of.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Opens picture page 1002 and waits for its caption. It then clicks the comment box, opens the
     * intent that click started, and waits until the comment list shows a known comment.
     */
    private CommentsOnlyActivity openFromPicturePage() throws Exception {
        Intent picsIntent = new Intent(RuntimeEnvironment.getApplication(), PicsNewsDetailActivity.class)
                .putExtra("news_id", "1002");
        final PicsNewsDetailActivity pics = Screens.open(PicsNewsDetailActivity.class, picsIntent);
        AppServer.waitFor("the picture page", () -> shown(pics, "清晨的钱塘江大桥") != null);
        pics.findViewById(R.id.et_comment).performClick();
        // getNextStartedActivity returns the intent started by the click on the comment box; that
        // intent is handed to Screens.open.
        final CommentsOnlyActivity comments = Screens.open(CommentsOnlyActivity.class,
                shadowOf(pics).getNextStartedActivity());
        AppServer.waitFor("the comments", () -> shown(comments, "拍得真美") != null);
        return comments;
    }

    @Test
    public void writeLikeAndForward() throws Exception {
        Screens.signIn(USER);
        final CommentsOnlyActivity comments = openFromPicturePage();

        // a like of a comment counts once
        View row = shown(comments, "拍得真美");
        // Climbs from the comment's text to the first ancestor that holds the like button, which
        // is that comment's row. This relies on the row containing btn_zan_pressed.
        while (row.findViewById(R.id.btn_zan_pressed) == null) {
            ViewParent parent = row.getParent();
            row = (View) parent;
        }
        // The count is taken from the same row, so the wait below watches this comment's likes and
        // not another row's.
        final TextView count = row.findViewById(R.id.tv_zan_count);
        row.findViewById(R.id.btn_zan_pressed).performClick();
        AppServer.waitFor("the like", () -> "1".contentEquals(count.getText()));
        // A second like by the same user, sent straight to the server for comment 9004; an answer
        // without a "data" field is read as a refusal.
        String again = DetailTestSupport.ask(sServer, "comment/admire", "comment_id", "9004", "uid", USER);
        assertTrue(!again.contains("\"data\""));

        // the input the picture page's comment box opened; a blank comment is refused
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.tv_dialog_callbak).performClick();
        assertTrue(ShadowToast.showedToast("亲请填写评论哦"));
        input.<EditText>findViewById(R.id.et_input).setText("第一张最好看");
        input.findViewById(R.id.tv_dialog_callbak).performClick();
        AppServer.waitFor("the new comment", () -> shown(comments, "第一张最好看") != null);
        assertTrue(DetailTestSupport.ask(sServer, "comment/listbynews", "news_id", "1002", "size", "10")
                .contains("第一张最好看"));

        // a share that succeeded is reported as a forward of the news item
        final int forwards = server.DetailApi.of(sServer).forwardCount("1002");
        comments.sendBroadcast(new Intent("com.mivonor.newsShareSuccess"));
        AppServer.waitFor("the forward", () -> server.DetailApi.of(sServer).forwardCount("1002") > forwards);
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void aTapOnAllRepliesOpensTheThread() throws Exception {
        // six replies: the list shows five of them and the link to all
        for (int i = 1; i <= 6; i++) {
            // Posts six replies as user 10002 before the screen opens, so the label must read 6.
            DetailTestSupport.ask(sServer, "Appcomment/reply", "comment_id", "9004", "uid", "10002", "contents", "同意" + i);
        }
        // The finally block removes the replies posted above even when an assertion fails.
        try {
            final CommentsOnlyActivity comments = openFromPicturePage();
            AppServer.waitFor("the link to all replies", () -> shown(comments, "查看全部回复(6)") != null);
            // the tap goes to the first view under the text that takes taps
            View tapped = shown(comments, "查看全部回复(6)");
            // The text view itself may not take taps, so the click goes to the nearest clickable
            // ancestor.
            while (!tapped.isClickable()) {
                tapped = (View) tapped.getParent();
            }
            tapped.performClick();
            Intent thread = shadowOf(comments).getNextStartedActivity();
            assertEquals(NewCommentsActivity.class.getName(), thread.getComponent().getClassName());
            assertEquals("9004", thread.getStringExtra("comment_id"));
        } finally {
            // Lists the replies of comment 9004 and removes each one by its commentId as user
            // 10002.
            JsonArray replies = new JsonParser().parse(DetailTestSupport.ask(sServer, "comment/listbycomment", "comment_id", "9004"))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("result_data");
            for (JsonElement reply : replies) {
                DetailTestSupport.ask(sServer, "comment/remove", "comment_id",
                        reply.getAsJsonObject().get("commentId").getAsString(), "uid", "10002");
            }
        }
    }

    @Test
    public void commentNeedsLogin() throws Exception {
        // No sign-in happens here, unlike writeLikeAndForward.
        final CommentsOnlyActivity comments = openFromPicturePage();
        Dialog input = ShadowDialog.getLatestDialog();
        input.<EditText>findViewById(R.id.et_input).setText("没有登录");
        input.findViewById(R.id.tv_dialog_callbak).performClick();
        // After the send, the list is checked again: the text must appear neither on screen nor in
        // the server's list for 1002.
        AppServer.waitFor("the list again", () -> shown(comments, "拍得真美") != null);
        assertNull(shown(comments, "没有登录"));
        assertTrue(!DetailTestSupport.ask(sServer, "comment/listbynews", "news_id", "1002").contains("没有登录"));
    }
}
