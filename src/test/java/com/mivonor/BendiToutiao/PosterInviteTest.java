/*
 * Runs the task center's invite flows under Robolectric with native graphics, so the poster bitmap
 * is really drawn. One test opens the QR poster and checks that coloured text lies in given rows
 * and that the QR code decodes with zxing to the invite link. It also checks that the WeChat share
 * reports no app and that a share-result broadcast credits coins just once. The other test opens
 * the group invite and waits for its composed picture. Screens built by the helpers are collected
 * in one list and closed after each test.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.rebuild.module.taskcenter.GroupInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.PosterInviteActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import server.DetailApi;

/**
 * The invite poster, from the task center's invite tab, against the server's stand-in. The
 * poster is drawn and read for real, so the graphics are the native ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterInviteTest {

    /**
     * Passed to TaskCenterTest.openTaskCenter and Screens.next so the screens they build can be
     * closed together by Screens.closeScreens after each test.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void closeScreens() {
        Screens.closeScreens(mControllers);
    }

    @Test
    public void thePosterIsComposedAndItsSharesFindNoApp() throws Exception {
        TaskCenterActivity center = TaskCenterTest.openTaskCenter("10001", mControllers);
        AppServer.waitFor("the tabs", () -> Screens.shown(center, "推广任务") != null);
        Screens.shown(center, "推广任务").performClick();
        // The invite code BD10001A appearing is taken as the sign that the invite tab has loaded
        // for user 10001.
        AppServer.waitFor("the invite tab", () -> Screens.shown(center, "BD10001A") != null);
        center.findViewById(R.id.task_center_spread_welfare_qrcode_rl_page).performClick();
        PosterInviteActivity poster = Screens.next(center, PosterInviteActivity.class, mControllers);

        ImageView picture = poster.findViewById(R.id.poster_invite_iv_poster);
        // Waits until the ImageView holds a BitmapDrawable, the point at which the composed bitmap
        // can be read.
        AppServer.waitFor("the poster", () -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap composed = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // the money (white) and the invite code (yellow) are drawn on the background, and its QR is the invite link
        assertTrue(drawn(composed, 440, 500, Color.WHITE));
        // drawn scans whole rows. Rows 440 to 499 must hold an exactly white pixel for the money,
        // and rows 676 to 703 an exact #FFCF5A pixel for the invite code.
        assertTrue(drawn(composed, 676, 704, Color.parseColor("#FFCF5A")));
        int[] pixels = new int[composed.getWidth() * composed.getHeight()];
        // Copies the ARGB pixels row by row, with a stride equal to the width, into the array that
        // RGBLuminanceSource reads.
        composed.getPixels(pixels, 0, composed.getWidth(), 0, 0, composed.getWidth(), composed.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. decode throws
        // if no code is found, which fails the test.
        assertEquals("http://127.0.0.1/invite?qccode=BD10001A&invite-share=true", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(composed.getWidth(), composed.getHeight(), pixels)))).getText());

        poster.findViewById(R.id.poster_invite_tv_share_wechat).performClick();
        // No WeChat is installed under Robolectric, so the share button shows the not-installed
        // toast.
        assertEquals(poster.getString(R.string.share_not_install_wx), ShadowToast.getTextOfLatestToast());

        // a share that went through (the broadcast the share callback sends) earns the type-4 coins once
        DetailApi server = DetailApi.of(AppServer.start());
        // The balance is read first because the server may already hold coins from earlier tests,
        // and the reward is checked as a difference of 30.
        int coins = server.coinsOf("10001");
        poster.sendBroadcast(new Intent("com.mivonor.benditoutiao.share_broadcast").putExtra("share_result", true));
        // The toast is 金币余额 followed by the new balance; a balance of 100 before the share gives
        // 金币余额130.
        AppServer.waitFor("the share reward", () -> ("金币余额" + (coins + 30)).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coins + 30, server.coinsOf("10001"));
        poster.sendBroadcast(new Intent("com.mivonor.benditoutiao.share_broadcast").putExtra("share_result", true));
        // Nothing signals that a second reward was refused, so the test waits a fixed 300 ms and
        // drains the main looper before checking the balance is unchanged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(coins + 30, server.coinsOf("10001"));
    }

    /** Whether a pixel of the colour is in the rows from top to bottom. */
    private static boolean drawn(Bitmap bitmap, int top, int bottom, int color) {
        // Rows run from top inclusive to bottom exclusive, and the scan stops at the first match.
        // Colours are compared as whole ARGB ints, so an anti-aliased or semi-transparent pixel
        // does not count.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void groupInviteComposesThePosterToo() throws Exception {
        TaskCenterActivity center = TaskCenterTest.openTaskCenter("10003", mControllers);
        AppServer.waitFor("the tabs", () -> Screens.shown(center, "推广任务") != null);
        Screens.shown(center, "推广任务").performClick();
        AppServer.waitFor("the invite tab", () -> Screens.shown(center, "BD10003C") != null);
        // The mass-invite image opens GroupInviteActivity, which is checked here only for a
        // composed picture.
        center.findViewById(R.id.task_center_spread_welfare_mass_rl_img).performClick();
        GroupInviteActivity group = Screens.next(center, GroupInviteActivity.class, mControllers);
        ImageView picture = group.findViewById(R.id.view_group_invite_picture_content);
        AppServer.waitFor("the poster", () -> picture.getDrawable() instanceof BitmapDrawable);
    }
}
