/*
 * Opens a comment's reply thread with the two extras the screen reads, and checks that it shows
 * the comment, one of its replies and the reply count. It then posts a reply through the input
 * dialog and checks both the screen and the server. The reply count is taken from the server
 * first, so the expected numbers hold even when earlier tests added replies to the same comment.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static com.mivonor.BendiToutiao.Screens.shown;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.mivonor.BendiToutiao.ui.activity.NewCommentsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServer;

/** The reply thread of a comment (opened from a comment list's "all replies"): listed and replied to. */
@RunWith(RobolectricTestRunner.class)
public class NewCommentsTest {

    /**
     * Set once in startServer so that the direct server queries hit the same server the screen
     * uses.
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

    @Test
    public void repliesListedAndAdded() throws Exception {
        Screens.signIn(USER);
        // the intent NewCommentsActivity.launcher(context, news_id, comment_id) builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCommentsActivity.class)
                .putExtra("news_id", "1001").putExtra("comment_id", "9001");
        // the replies it has now (other tests may have added some)
        String before = DetailTestSupport.ask(sServer, "comment/listbycomment", "comment_id", "9001");
        // The greedy leading .* makes the group capture the last comment_count value in the
        // response; a body containing "comment_count":"3" gives 3. If the pattern does not match,
        // replaceAll returns the whole body and parseInt throws NumberFormatException.
        final int replies = Integer.parseInt(before.replaceAll(".*\"comment_count\":\"(\\d+)\".*", "$1"));
        final NewCommentsActivity thread = Screens.open(NewCommentsActivity.class, intent);
        // The count appears in parentheses, so with 3 replies the screen must show "(3)".
        AppServer.waitFor("the comment and its reply", () -> shown(thread, "周末千万别去，人太多了") != null
                && shown(thread, "工作日去人少一些") != null && shown(thread, "(" + replies + ")") != null);

        // Clicking the comment field opens the input dialog, which is then taken as the latest
        // dialog.
        thread.findViewById(R.id.et_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.<EditText>findViewById(R.id.et_input).setText("同意，早上去最好");
        input.findViewById(R.id.tv_dialog_callbak).performClick();
        // After the post the count must move up by one, from "(3)" to "(4)" in the example above.
        AppServer.waitFor("the reply", () -> shown(thread, "同意，早上去最好") != null && shown(thread, "(" + (replies + 1) + ")") != null);
        assertTrue(DetailTestSupport.ask(sServer, "comment/listbycomment", "comment_id", "9001").contains("同意，早上去最好"));
    }
}
