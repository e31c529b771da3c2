package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.qrcode.activity.CodeUtils;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.ui.activity.QRcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import device.CameraFrame;
import server.TaskApi;

/**
 * The scan button of the home tab: the camera's frame (a picture file) is decoded, and the text goes
 * to the server's check. Pictures are decoded for real, so the graphics are the native ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    /**
     * The app's own site (seed.json's home_tab.own_hosts), without the server's port: zxing does not
     * read back the code of some texts from the picture, and with the port in the link that would be
     * about one port in forty, so the scan would fail by the port the server was given.
     */
    private static final String OWN_SITE = "http://127.0.0.1/";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ActivityController<MainFragmentActivity> mMainController;
    private ActivityController<QRcodeActivity> mScanController;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showMainScreen() {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        mMainController = Robolectric.buildActivity(MainFragmentActivity.class).setup();
    }

    @After
    public void closeScreens() {
        AppServer.finishRequests();
        if (mScanController != null) {
            mScanController.pause().stop().destroy();
        }
        mMainController.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(CameraFrame.FRAME_PROPERTY);
        DBManager.getInstance().clear();
    }

    @Test
    public void linkOfTheAppsOwnSiteOpensInTheWebView() throws Exception {
        String link = OWN_SITE + "page/event-7";
        QRcodeActivity scan = scan(code(link));
        AppServer.waitFor("the web page", scan::isFinishing);
        Intent web = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("intent_url"));
    }

    /** An invite link of the app's own site goes to the invite code, not to the web page. */
    @Test
    public void inviteLinkGoesToTheInviteCode() throws Exception {
        DBManager.getInstance().setUserToken("token-10001");
        DBManager.getInstance().setUserId("10001");
        TaskApi.Account account = TaskApi.latest().account("10001");
        String inviter = account.inviter;
        account.inviter = null;
        try {
            String link = OWN_SITE + "page/invite?qccode=BD10002B&invite-share=true";
            QRcodeActivity scan = scan(code(link));
            AppServer.waitFor("the invite answer", scan::isFinishing);
            assertEquals("邀请码填写成功", ShadowToast.getTextOfLatestToast());
            assertEquals("10002", account.inviter);
            assertNull(shadowOf(scan).getNextStartedActivity());
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            account.inviter = inviter;
        }
    }

    /** The server's check: a link elsewhere, or a plain text, is not supported. */
    @Test
    public void otherTextIsNotSupported() throws Exception {
        QRcodeActivity scan = scan(code("https://shop.example.org/item?id=3"));
        AppServer.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("暂不支持该二维码", message());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void pictureWithoutCodeFailsToAnalyze() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        scan(save(blank));
        AppServer.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("二维码解析失败", message());
    }

    /** Taps the scan button and opens the scanner it starts, the camera seeing the picture. */
    private QRcodeActivity scan(File picture) {
        System.setProperty(CameraFrame.FRAME_PROPERTY, picture.getPath());
        MainFragmentActivity main = mMainController.get();
        main.findViewById(R.id.home_fragment_iv_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QRcodeActivity.class.getName(), intent.getComponent().getClassName());
        mScanController = Robolectric.buildActivity(QRcodeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return mScanController.get();
    }

    private File code(String text) throws Exception {
        return save(CodeUtils.create(text, 300, 300));
    }

    private File save(Bitmap bitmap) throws Exception {
        File file = mFolder.newFile("frame.png");
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
