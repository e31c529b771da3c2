/*
 * Opens the image viewer with two image urls on the local server, as its launch intent carries
 * them, and checks that the pager has one page per url and that the dot row marks the page shown.
 * The server starts once for the class, and Screens.closeAll closes the opened screens after each
 * test.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.rebuild.module.imagebrowse.ImageBrowseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import server.LocalServer;

/** The image viewer pages through the urls it is given (saving needs Fresco's decoded picture, not had here). */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseTest {

    /**
     * Kept to build image urls from the server's base url.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the class's tests.
        sServer = AppServer.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void pagesThroughTheUrls() throws Exception {
        AppServer.grantPermissions();
        // Two urls, so the pager should have two pages and two dots.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(sServer.baseUrl() + "img/news-1002-1.png",
                sServer.baseUrl() + "img/news-1002-2.png"));
        // the intent ImageBrowseActivity.launch builds (as the web page's showImage does)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class)
                .putStringArrayListExtra("image_list", urls).putExtra("begin_position", 0).putExtra("feed_id", "1002");
        final ImageBrowseActivity browse = Screens.open(ImageBrowseActivity.class, intent);

        ViewPager pager = browse.findViewById(R.id.image_browse_view_pager);
        LinearLayout dots = browse.findViewById(R.id.image_browse_dot_container);
        // One page per url.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving to the second page selects its dot and deselects the first.
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
    }
}
