/*
 * Signs a user in and opens the main screen, then checks the message tab's unread badge, the
 * message list and where each message leads. It then follows the mine tab's message entry through
 * MyMessageActivity into a reply thread in NewCommentsActivity. Each test uses its own uid,
 * because listing messages marks them read on the server and would zero another test's count. The
 * helpers walk the view tree: find collects shown TextViews with an exact text in depth-first
 * order, rowOf climbs to the RecyclerView row, and badgeOf picks the BadgeView beside a tab.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.ui.activity.CircleDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyMessageActivity;
import com.mivonor.BendiToutiao.ui.activity.MyRewardActivity;
import com.mivonor.BendiToutiao.ui.activity.NewCommentsActivity;
import com.mivonor.BendiToutiao.widget.BadgeView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The signed-in user's messages: the message tab of the main screen with its unread count, and the
 * mine tab's message entry, each message opening where it points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MessagesTest {

    /**
     * Set only by showMainScreen, so every test must call that first; closeMainScreen dereferences
     * it.
     */
    private ActivityController<MainFragmentActivity> mController;
    private MainFragmentActivity mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    /** The main screen with the user signed in; each test has its own user, as reading marks messages read. */
    private void showMainScreen(String uid, String nickname) {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        // Sign-in happens before the activity is built, so the screen's first requests already
        // carry the user.
        signIn(uid, nickname);
        mController = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mMain = mController.get();
    }

    @After
    public void closeMainScreen() {
        AppServer.finishRequests();
        mController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    @Test
    public void messageTabListsMessagesAndClearsUnreadCount() throws Exception {
        showMainScreen("10001", "本地小编");
        // The badge is not a child of the tab button but a sibling in its parent, and badgeOf
        // finds it there.
        BadgeView badge = badgeOf(mMain.findViewById(R.id.rb_message));
        // contentEquals compares the string with the badge's CharSequence text, so this waits for
        // a shown badge reading exactly 4.
        AppServer.waitFor("the unread count", () -> badge.isShown() && "4".contentEquals(badge.getText()));

        mMain.findViewById(R.id.ll_message_container).performClick();
        View decor = mMain.getWindow().getDecorView();
        AppServer.waitFor("the messages", () -> AppServer.texts(decor).contains("Ta回复我“说得对，周末人太多了”"));
        assertTrue(AppServer.texts(decor).contains("钱塘观潮打赏了你的动态10金币，点此查看>>"));
        // listed, so read: the server counts none unread now
        AppServer.waitFor("no unread count", () -> !badge.isShown());

        // a like opens the post it links to
        rowOf(find(decor, "西湖边的猫", 1)).performClick();
        // The click goes to the whole row, which holds the listener; the started intent carries
        // the post's feed id as a String under CircleDetailActivity.FEEDID.
        Intent post = shadowOf(mMain).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("5003", post.getStringExtra(CircleDetailActivity.FEEDID));
        // the invite's link opens the reward page
        TextView invite = find(decor, "您邀请好友“钱塘观潮”验证邀请成功，您获取3元话费奖励，Ta获得3元话费奖励。点此查看>>", 0);
        // The link is a ClickableSpan inside the invite's text, so the test calls the first span's
        // onClick directly with the TextView.
        Spanned text = (Spanned) invite.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(invite);
        assertEquals(MyRewardActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineMessageEntryListsRepliesThatOpenTheirThread() throws Exception {
        showMainScreen("10002", "西湖边的猫");
        mMain.findViewById(R.id.ll_mine_container).performClick();
        // The header entry only exists once the mine tab has been laid out, so the wait needs it
        // both non-null and shown.
        AppServer.waitFor("the mine tab", () -> mMain.findViewById(R.id.main_mine_header_message) != null
                && mMain.findViewById(R.id.main_mine_header_message).isShown());
        mMain.findViewById(R.id.main_mine_header_message).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured intent, so the message screen receives exactly the extras that
        // the mine tab sent.
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
        MyMessageActivity messages = controller.get();
        View decor = messages.getWindow().getDecorView();
        // replies, likes and rewards only; the invite is not one of them
        AppServer.waitFor("the replies", () -> AppServer.texts(decor).contains("拍得真好"));
        assertTrue(AppServer.texts(decor).contains("今天的西湖太美了"));
        assertTrue(AppServer.texts(decor).contains("钱塘观潮打赏了你的评论5金币，"));

        find(decor, "拍得真好", 0).performClick();
        Intent thread = shadowOf(messages).getNextStartedActivity();
        assertEquals(NewCommentsActivity.class.getName(), thread.getComponent().getClassName());
        // The thread screen takes the comment id as a String extra under comment_id.
        assertEquals("7002", thread.getStringExtra("comment_id"));
        // the thread: the user's comment and the reply the message told of
        ActivityController<NewCommentsActivity> threadController = Robolectric.buildActivity(NewCommentsActivity.class, thread).setup();
        View threadDecor = threadController.get().getWindow().getDecorView();
        AppServer.waitFor("the thread", () -> AppServer.texts(threadDecor).contains("今天的西湖太美了")
                && AppServer.texts(threadDecor).contains("拍得真好"));
        // AppServer.start is used here for the LocalServer it returns, to confirm that the
        // server's own thread for comment 7002 contains the reply.
        assertTrue(DetailTestSupport.ask(AppServer.start(), "comment/listbycomment", "comment_id", "7002").contains("拍得真好"));
        // The thread screen is torn down before the next click, so the next started activity read
        // from the message screen is the reward page.
        threadController.pause().stop().destroy();
        find(decor, "钱塘观潮打赏了你的评论5金币，", 0).performClick();
        assertEquals(MyRewardActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // Only the main screen is closed in @After, so the screens this test built itself are
        // destroyed here.
        controller.pause().stop().destroy();
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView: above the decor view the parent is no longer a
        // View, and the cast throws.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static BadgeView badgeOf(View target) {
        // Only the target's siblings are searched, and the first BadgeView among them is returned.
        ViewGroup parent = (ViewGroup) target.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) parent.getChildAt(i);
            }
        }
        throw new AssertionError("no badge on the message tab");
    }

    /** The shown TextView whose text is exactly this, the one after skip others of that text. */
    static TextView find(View view, String text, int skip) {
        // Matches are collected depth-first, children in index order, so skip counts matches in
        // that order: skip 1 returns the second match.
        java.util.List<TextView> found = new java.util.ArrayList<>();
        collect(view, text, found);
        // Fails with the text in the message when there are not at least skip + 1 matches.
        assertTrue("no view shows " + text, found.size() > skip);
        return found.get(skip);
    }

    private static void collect(View view, String text, java.util.List<TextView> found) {
        // A view that is not shown prunes its whole subtree, since none of its children can be
        // shown either.
        if (!view.isShown()) {
            return;
        }
        // The whole text must equal the wanted string; a TextView that merely contains it does not
        // match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }
}
