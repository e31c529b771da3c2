/*
 * Opens small screens one at a time under Robolectric and checks what each shows or hands back:
 * clipboard text, result intents, finishing, loaded URLs and host settings. Each screen is built
 * from the intent its launcher helper starts, read from the shadow's started-activity queue, or
 * from a hand-made intent. Pages and pictures are served by AppServer, whose base URL is read once
 * into sBaseUrl. Where a launcher needs an Activity, the test builds a plain Activity as host.
 * Tests destroy their own controllers, and after each test clearStore lets pending requests
 * finish, wipes DBManager and calls HttpValue.setBakeHost.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.NewsDetailResult;
import com.mivonor.BendiToutiao.model.entity.NewsImageResult;
import com.mivonor.BendiToutiao.rebuild.module.backdoor.BackDoorActivity;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeRecommendActivity;
import com.mivonor.BendiToutiao.rebuild.module.interest.model.SubscribeModel;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.MyCodeActivity;
import com.mivonor.BendiToutiao.rebuild.module.splash.Splash2Activity;
import com.mivonor.BendiToutiao.rebuild.module.webview.TestActivity;
import com.mivonor.BendiToutiao.ui.activity.AdvertisementActivity;
import com.mivonor.BendiToutiao.ui.activity.ImagePagerActivity;
import com.mivonor.BendiToutiao.ui.activity.PhotoActivity;
import com.mivonor.BendiToutiao.ui.activity.ViewPagerGifActivity;
import com.mivonor.BendiToutiao.ui.activity.ViewPagerPicsActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The small screens, each opened by its intent or its launcher (nothing in the program opens most of them). */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /**
     * Base URL of the server started in startServer; every page and image URL below is built on
     * it.
     */
    private static String sBaseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        sBaseUrl = AppServer.start().baseUrl();
    }

    @After
    public void clearStore() {
        // Requests are finished and the main looper drained before the store is wiped, so no late
        // callback writes into DBManager after the clear. setBakeHost is called because the
        // back-door test switches HttpValue.HOST_BIG.
        AppServer.finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
        HttpValue.setBakeHost();
    }

    @Test
    public void myCodeShowsCodeAndItsQrAndCopiesIt() throws Exception {
        // launch starts the screen from the application, so the intent is read from the
        // application's shadow rather than from an activity.
        MyCodeActivity.launch(RuntimeEnvironment.getApplication(), "BD10001", null);
        ActivityController<MyCodeActivity> controller = Robolectric.buildActivity(MyCodeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MyCodeActivity screen = controller.get();
        assertEquals("BD10001", ((TextView) screen.findViewById(R.id.activity_my_code)).getText().toString());
        ImageView qr = (ImageView) screen.findViewById(R.id.activity_my_code_qr);
        // The QR image counts as ready only once its drawable is a BitmapDrawable; waitFor polls
        // until then.
        AppServer.waitFor("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);

        screen.findViewById(R.id.activity_my_code_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must have put the same code the screen shows into the clipboard's first
        // item.
        assertEquals("BD10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void splash2WithNoAdBookedGoesOnAfterItsTime() throws Exception {
        Splash2Activity.launch(RuntimeEnvironment.getApplication());
        ActivityController<Splash2Activity> controller = Robolectric.buildActivity(Splash2Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Splash2Activity splash = controller.get();
        // The two checks pin the splash's exit in time: after half a second of real time and a
        // drained looper it is still open, and after three more seconds of looper time it is
        // finishing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void testPageKeepsItsLinksOnItsUrl() {
        String url = sBaseUrl + "test-page.html";
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // TestActivity.launch needs an Activity, which is why the bare host is built above.
        TestActivity.launch(host.get(), url);
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup();
        WebView webView = (WebView) controller.get().findViewById(R.id.test_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // With about:blank loaded last, the assertion below passes only if the client's handling
        // of the outside link loads the test page URL again.
        webView.loadUrl("about:blank");
        // The hand-built request carries an outside https link as a main-frame GET with a user
        // gesture and no headers.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                new android.webkit.WebResourceRequest() {
                    public android.net.Uri getUrl() { return android.net.Uri.parse("https://elsewhere.example/"); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                });
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        controller.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    @Test
    public void advertisementLoadsItsPageAndGoesToTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class);
        // The screen reads the extras from, linkurl and title; with this from value, back leads to
        // the main screen, as checked below.
        intent.putExtra("from", "welcomeAdActivity");
        intent.putExtra("linkurl", sBaseUrl + "ad.html");
        intent.putExtra("title", "本周末社区活动开始报名");
        ActivityController<AdvertisementActivity> controller = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup();
        AdvertisementActivity ad = controller.get();
        WebView webView = (WebView) ad.findViewById(R.id.webview);
        assertEquals(sBaseUrl + "ad.html", shadowOf(webView).getLastLoadedUrl());
        // endsWith leaves the platform's part of the user agent free and checks only the suffix
        // the screen appends.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" MicroMessenger BendiToutiao/2.0.0"));
        assertEquals("本周末社区活动开始报名", ((TextView) ad.findViewById(R.id.tv_title)).getText().toString());
        // Back both starts MainFragmentActivity and finishes the ad screen.
        ad.findViewById(R.id.iv_back).performClick();
        assertEquals("com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity",
                shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void picturePagersPageThroughTheirPictures() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        NewsDetailResult article = new NewsDetailResult();
        ArrayList<NewsImageResult> images = new ArrayList<>();
        for (String name : new String[]{"img/news-1.png", "img/news-2.png", "img/news-3.png"}) {
            NewsImageResult image = new NewsImageResult();
            image.setUrl(sBaseUrl + name);
            images.add(image);
        }
        article.setImages(images);
        // Start index 1 of three images shows as 2/3 because the counter is one-based; moving the
        // pager to item 2 shows 3/3.
        ImagePagerActivity.start(host.get(), article, 1);
        ActivityController<ImagePagerActivity> pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup();
        assertEquals("2/3", ((TextView) pager.get().findViewById(R.id.image_pager_tv_index)).getText().toString());
        ((ViewPager) pager.get().findViewById(R.id.image_pager_view_pager)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) pager.get().findViewById(R.id.image_pager_tv_index)).getText().toString());
        pager.pause().stop().destroy();

        // the web page's pictures: {"index":..,"images":[..]}
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerPicsActivity.class);
        // The toast extra carries the JSON a web page sends; index 0 of two images shows as 1/2.
        intent.putExtra("toast", "{\"index\":0,\"images\":[\"" + sBaseUrl + "img/a.png\",\"" + sBaseUrl + "img/b.png\"]}");
        ActivityController<ViewPagerPicsActivity> pics = Robolectric.buildActivity(ViewPagerPicsActivity.class, intent).setup();
        assertEquals("1/2", ((TextView) pics.get().findViewById(R.id.image_pager_tv_index)).getText().toString());
        pics.pause().stop().destroy();

        // a funny picture: shown, and a tap closes it
        Intent gif = new Intent(RuntimeEnvironment.getApplication(), ViewPagerGifActivity.class);
        gif.putExtra("picUrl", sBaseUrl + "img/funny-1.png");
        ActivityController<ViewPagerGifActivity> gifs = Robolectric.buildActivity(ViewPagerGifActivity.class, gif).setup();
        // A tap on the photo must finish the screen.
        gifs.get().findViewById(R.id.view_pager_gif_photo).performClick();
        assertTrue(gifs.get().isFinishing());
        gifs.pause().stop().destroy();

        // the publish screen's picked pictures: deleting one returns it
        PhotoActivity.launcher(host.get(), new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")), 1, 3);
        ActivityController<PhotoActivity> photos = Robolectric.buildActivity(PhotoActivity.class,
                shadowOf(host.get()).getNextStartedActivityForResult().intent).setup();
        PhotoActivity photo = photos.get();
        assertEquals("2/2", ((TextView) photo.findViewById(R.id.photo_tv_index)).getText().toString());
        photo.findViewById(R.id.photo_iv_delete).performClick();
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.photo_tv_index)).getText().toString());
        assertEquals(Arrays.asList("/sdcard/b.jpg"),
                shadowOf(photo).getResultIntent().getStringArrayListExtra(PhotoActivity.INTENT_RESULT_DELETE_IMAGE));
        photos.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    @Test
    public void subscribeRecommendReturnsThePicks() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        ArrayList<SubscribeModel.SubscribeRegionLike> regions = new ArrayList<>();
        for (String name : new String[]{"杭州", "宁波"}) {
            SubscribeModel.SubscribeRegionLike region = new SubscribeModel.SubscribeRegionLike();
            region.setName(name);
            regions.add(region);
        }
        // The regions are listed in the order given, so row 1 is the second name.
        SubscribeRecommendActivity.launcher(host.get(), 5, regions, 0);
        ActivityController<SubscribeRecommendActivity> controller = Robolectric.buildActivity(SubscribeRecommendActivity.class,
                shadowOf(host.get()).getNextStartedActivityForResult().intent).setup();
        SubscribeRecommendActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.subscribe_recommend_lv_content);
        // populateItems makes the ListView create its rows, so that getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals("宁波", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_name)).getText().toString());
        // Clicking row 1's item marks it subscribed. Back then sets ResultCodeOfSetResult with the
        // list, where row 1 has is_sub 1 and row 0 keeps 0.
        list.getChildAt(1).findViewById(R.id.rl_item_list).performClick();
        screen.findViewById(R.id.subscribe_recommend_iv_back).performClick();

        assertEquals(SubscribeRecommendActivity.ResultCodeOfSetResult, shadowOf(screen).getResultCode());
        ArrayList<SubscribeModel.SubscribeRegionLike> picked = shadowOf(screen).getResultIntent()
                .getParcelableArrayListExtra(SubscribeRecommendActivity.KeyOfSetResult);
        assertEquals(0, picked.get(0).getIs_sub());
        assertEquals(1, picked.get(1).getIs_sub());
        controller.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    @Test
    public void backDoorStaysBehindItsPasscodeAndItsHostsOnThisMachine() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        BackDoorActivity.launcher(host.get());
        // launcher shows a passcode dialog instead of starting the screen. A wrong code gives the
        // error toast asserted below and starts nothing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = findEditText(dialog.getWindow().getDecorView());
        code.setText("123456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("口令错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.get()).getNextStartedActivity());

        // opened by its intent: every host it offers is this machine's server
        Screens.signIn("10001", "本地小编");
        // Built straight from its class, this skips the passcode dialog that launcher shows.
        ActivityController<BackDoorActivity> controller = Robolectric.buildActivity(BackDoorActivity.class).setup();
        controller.get().findViewById(R.id.back_door_net_config).performClick();
        AlertDialog hosts = (AlertDialog) ShadowDialog.getLatestDialog();
        // A list item is chosen by position and then applied by the positive button. Afterwards
        // HOST_BIG must equal sBaseUrl and the user must no longer be logged in.
        hosts.getListView().performItemClick(null, 3, 3);
        hosts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sBaseUrl, HttpValue.HOST_BIG);
        assertFalse(DBManager.getInstance().isLogin());
        controller.pause().stop().destroy();
        host.pause().stop().destroy();
    }

    /**
     * Depth-first search that returns the first EditText under the view; the dialog's input is
     * reached through its decor view rather than by an id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
