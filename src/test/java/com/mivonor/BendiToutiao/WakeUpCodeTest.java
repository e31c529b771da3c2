/*
 * Runs both sides of a wake-up code in one process. The master's web page, reached through the
 * router and driven by a bridge call, opens ShareWakeCodeDialog, whose WeChat button puts the text
 * and the code on the clipboard. The test then switches the local user in DBManager and calls
 * SevenUtils.getWakeUpAward, which reads that same clipboard. The clipboard afterwards, "OK" or
 * the unchanged code, tells whether the code was taken. Screens opened along the way are collected
 * and closed after each test.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.ShareWakeCodeDialog;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.WakeUpDialog;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.SevenUtils;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ServerData;
import server.TaskApi;

/**
 * Wake-up codes: a master's web page shares one through ShareWakeCodeDialog; SevenUtils.getWakeUpAward
 * reads it from the clipboard on the disciple's side. Nothing in the program calls getWakeUpAward, so the
 * tests call it where the program would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WakeUpCodeTest {

    /**
     * Each activity controller opened through signedInMain and shareCodeFor, so the After method
     * can close all of them.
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

    private MainFragmentActivity signedInMain(String uid) {
        return Screens.signedInMain(uid, mControllers);
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String clip() {
        // Reads the first item's text; this needs something on the clipboard already, so it is
        // called only after a share or setPrimaryClip.
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The master's page shares a code for the disciple through the dialog's WeChat button. */
    private void shareCodeFor(MainFragmentActivity main, String disciple, long expireSeconds) throws Exception {
        // Opens the disciples page from the local server through the router, as a link in the app
        // would.
        BdttRouter.bdttRouter(main, AppServer.start().baseUrl() + "disciples.html", "");
        WebViewActivity page = Screens.next(main, WebViewActivity.class, mControllers);
        // The expiry is given in seconds, and the text becomes the readable part of the clipboard,
        // followed by a space and the code, as the check below expects.
        PartnerPayTest.callBridge(page, "wakeUpDisciple",
                "{\"uid\":\"" + disciple + "\",\"expire\":\"" + expireSeconds + "\",\"text\":\"师父喊你回来看新闻\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareWakeCodeDialog);
        dialog.findViewById(R.id.share_wake_wx).performClick();
        assertTrue(clip().startsWith("师父喊你回来看新闻 "));
    }

    @Test
    public void aDiscipleWokenByTheMastersCodeGetsTheCoins() throws Exception {
        // Coins are read from this same object before and after the award, so the assertion relies
        // on the server updating it in place.
        ServerData.User disciple = TaskApi.latest().data.user("10002");
        // the disciple entered the master's invite code before
        TaskApi.latest().account("10002").inviter = "10001";
        MainFragmentActivity main = signedInMain("10001");
        shareCodeFor(main, "10002", 3600);
        // Read after sharing, so only the award call counts: 70 coins before must become 100.
        int coinsBefore = disciple.coins;

        // Switches the local user to the disciple, so the same process now acts as the receiving
        // side.
        DBManager.getInstance().setUserId("10002");
        SevenUtils.getWakeUpAward();

        AppServer.waitFor("the wake-up reward", () -> ShadowDialog.getLatestDialog() instanceof WakeUpDialog);
        assertEquals(coinsBefore + 30, disciple.coins);
        assertEquals("OK", clip());
    }

    @Test
    public void codesAreRefusedWhenLoggedOutOwnOthersOrExpired() throws Exception {
        MainFragmentActivity main = signedInMain("10001");
        shareCodeFor(main, "10002", 3600);
        // The full clipboard text (readable part and code), kept to tell later whether the award
        // call replaced it.
        String code = clip();

        // the master's own code: left alone
        SevenUtils.getWakeUpAward();
        // The master (10001) is still the local user and the code names 10002, so the clipboard
        // must be unchanged.
        assertEquals(code, clip());

        // someone else's code
        DBManager.getInstance().setUserId("10003");
        SevenUtils.getWakeUpAward();
        assertEquals("这不是你的口令", ShadowToast.getTextOfLatestToast());
        assertEquals("OK", clip());

        // logged out
        clipboard().setPrimaryClip(ClipData.newPlainText("bdtt", code));
        DBManager.getInstance().setUserId("");
        SevenUtils.getWakeUpAward();
        assertEquals(main.getString(R.string.wake_needs_login), ShadowToast.getTextOfLatestToast());

        // expired an hour ago
        DBManager.getInstance().setUserId("10001");
        // The second argument is the current epoch time in seconds minus 3600; it gets the same
        // "prefix, space, code" shape as a shared text, so only the time differs from a valid
        // code.
        clipboard().setPrimaryClip(ClipData.newPlainText("bdtt",
                "x " + SevenUtils.encryptCode("10002", String.valueOf(System.currentTimeMillis() / 1000 - 3600))));
        DBManager.getInstance().setUserId("10002");
        SevenUtils.getWakeUpAward();
        assertEquals(main.getString(R.string.wake_out_date), ShadowToast.getTextOfLatestToast());
    }
}
