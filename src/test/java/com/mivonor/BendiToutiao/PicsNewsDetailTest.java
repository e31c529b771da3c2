/*
 * Signs a user in, then opens a picture news item from the main screen's feed and checks
 * PicsNewsDetailActivity. Each picture's text must follow the pager. Favouriting must be stored on
 * the local server. The comment field must open CommentsOnlyActivity with its edit panel open. The
 * tall w400dp-h2400dp qualifier is set for the whole class.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mivonor.BendiToutiao.ui.activity.CommentsOnlyActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.PicsNewsDetailActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** A picture news item opened from the feed pages through its pictures and texts, and is favourited. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PicsNewsDetailTest {

    /**
     * Kept from AppServer.start so the test can query the server directly through
     * DetailTestSupport.ask after favouriting.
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
    public void pagesThroughPicturesFavouritesAndOpensComments() throws Exception {
        Screens.signIn(USER);
        MainFragmentActivity main = DetailTestSupport.mainScreen();
        // clickFeedItem returns the intent the tapped feed row started, which is checked for the
        // target screen and then opened with Screens.open.
        Intent intent = DetailTestSupport.clickFeedItem(main, "组图：钱塘江畔的清晨");
        assertEquals(PicsNewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        final PicsNewsDetailActivity pics = Screens.open(PicsNewsDetailActivity.class, intent);

        final TextView text = pics.findViewById(R.id.tv_content);
        AppServer.waitFor("the first picture's text", () -> "清晨的钱塘江大桥".contentEquals(text.getText()));
        // rightNo holds the item's picture count, three for this item.
        assertEquals("3", ((TextView) pics.findViewById(R.id.rightNo)).getText().toString());
        ((ViewPager) pics.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppServer.waitFor("the second picture's text", () -> "江边晨练的市民".contentEquals(text.getText()));
        // setCurrentItem(1) is the second page, so leftNo reads the one-based position 2.
        assertEquals("2", ((TextView) pics.findViewById(R.id.leftNo)).getText().toString());

        pics.findViewById(R.id.img_favor).performClick();
        AppServer.waitFor("the favourite", () -> pics.findViewById(R.id.img_favor).isSelected());
        // Asks the server's Ucenter/collectionNews for up to 30 of USER's favourites and expects
        // this item's title among them.
        assertTrue(DetailTestSupport.ask(sServer, "Ucenter/collectionNews", "uid", USER, "size", "30")
                .contains("组图：钱塘江畔的清晨"));

        pics.findViewById(R.id.et_comment).performClick();
        Intent comments = shadowOf(pics).getNextStartedActivity();
        assertEquals(CommentsOnlyActivity.class.getName(), comments.getComponent().getClassName());
        // The extra is the string "1", not a boolean, and asks the comments screen to open with
        // its edit panel showing.
        assertEquals("1", comments.getStringExtra("isEditPanelOpen"));
    }
}
