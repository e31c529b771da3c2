/*
 * Drives the app's update check under Robolectric against a local server. Each test publishes a
 * latest and a minimum version into the server's seed data and sets the installed versionName
 * through the shadowed package manager. It then triggers the check from a settings screen and
 * waits for a toast or a dialog that holds a given text. The seed version and the package file are
 * shared by every test, so setUp copies the seeded version and deletes the package, and tearDown
 * puts that copy back and deletes the package again.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.findEvenHidden;
import static com.mivonor.BendiToutiao.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.EncodeUtils;
import com.mivonor.BendiToutiao.ui.activity.MySettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.LocalServer;
import server.ServerData;

/** The update check (UpdateManager), asked from the settings screen, against the server's latest version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final File APK = new File(Constants.BASE_PATH + "downLoad/bdtt_apk.apk");
    /**
     * Started once for the class; its seed data is changed by publish and reset after each test.
     */
    private static LocalServer sServer;
    private ServerData.AppVersion mSeeded;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @Before
    public void setUp() throws Exception {
        AppServer.forgetLastTap();
        AppServer.grantPermissions();
        // A field-by-field copy rather than the reference, so that later edits to a published
        // version (such as the forced-update message) cannot reach the values tearDown restores.
        ServerData.AppVersion latest = sServer.data().seed.app_version;
        mSeeded = new ServerData.AppVersion();
        mSeeded.new_version = latest.new_version;
        mSeeded.min_version = latest.min_version;
        mSeeded.address = latest.address;
        mSeeded.content = latest.content;
        mSeeded.forcedUpdateMsg = latest.forcedUpdateMsg;
        // Removes a package left by an earlier test, so the first ask in each test cannot find a
        // finished download already on disk.
        APK.delete();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        // Puts the copied seed version back, because publish replaced the server's object with a
        // new one.
        sServer.data().seed.app_version = mSeeded;
        APK.delete();
    }

    @Test
    public void noNewerVersionSaysSo() throws Exception {
        // 1.2.0 installed against 1.2.0 published, with 1.0.0 as the minimum: no offer and no
        // forced update are expected, only the toast.
        publish("1.2.0", "1.0.0");
        install("1.2.0");
        askByHand();
        AppServer.waitFor("the answer", () -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndThenOfferedForInstall() throws Exception {
        publish("1.2.0", "1.0.0");
        install("1.1.0");
        askByHand();
        AppServer.waitFor("the offer", () -> dialogWith("发现新版本") != null);
        tap(findEvenHidden(dialogWith("发现新版本"), "立即更新"));
        // 64 * 1024 = 65536 bytes is the size the test expects for the served package; checking
        // the length as well as existence keeps the wait going until the whole file is written.
        AppServer.waitFor("the download", () -> APK.exists() && APK.length() == 64 * 1024);
        assertTrue(new String(Files.readAllBytes(APK.toPath()), StandardCharsets.UTF_8).startsWith("package 1.2.0\n"));
        // the package's address and the installed version, as the code keys a finished download
        String address = sServer.baseUrl() + "apk/app-1.2.0.apk";
        // With the relative address resolved against the base URL and the installed 1.1.0, the
        // expected value is md5(base + "apk/app-1.2.0.apk" + "1.1.0"); the second ask below
        // expects a match to turn the offer into an install offer.
        AppServer.waitFor("the stored key", () -> EncodeUtils.md5(address + "1.1.0").equals(DBManager.getInstance().getUpdateMD5()));

        // asked again: the package is here, so it offers to install it
        askByHand();
        AppServer.waitFor("the install offer", () -> dialogWith("免流量更新") != null);
    }

    /** The older settings screen downloads the package and hands it to the installer through the app's file provider. */
    @Test
    public void olderSettingsHandTheDownloadedPackageToTheInstaller() throws Exception {
        publish("1.2.0", "1.0.0");
        install("1.1.0");
        // the download folder was fixed by the first test of this run: the storage the provider shares is that one's
        ShadowEnvironment.setExternalStorageDirectory(APK.getParentFile().getParentFile().getParentFile().toPath());
        // Called after the storage directory changes and before the screen opens, and called again
        // at the end so later tests start without these roots.
        AppServer.forgetFileProviderRoots();
        Activity screen = Screens.open(MySettingsActivity.class, null);
        tap(screen.findViewById(R.id.layout_update_version));
        AppServer.waitFor("the offer", () -> dialogWith("发现新版本 1.2.0") != null);
        tap(findEvenHidden(dialogWith("发现新版本 1.2.0"), "立即更新"));
        // Waits with peek so the intent stays queued for getNextStartedActivity to take on the
        // next line.
        AppServer.waitFor("the installer", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent installer = shadowOf(screen).getNextStartedActivity();
        // A content scheme together with the read grant shows the package reached the installer as
        // a provider URI rather than a file URI.
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        AppServer.forgetFileProviderRoots();
    }

    @Test
    public void versionBelowTheMinimumMustUpdate() throws Exception {
        // 1.0.5 is below the 1.1.0 minimum, so the dialog is expected to show the message set on
        // the published version together with its forced-update button.
        publish("1.2.0", "1.1.0");
        sServer.data().seed.app_version.forcedUpdateMsg = "此版本已停用，请更新";
        install("1.0.5");
        askByHand();
        AppServer.waitFor("the forced update", () -> dialogWith("此版本已停用，请更新") != null);
        assertNotNull(findEvenHidden(dialogWith("此版本已停用，请更新"), "强制更新"));
    }

    /** The server publishes a version and its package. */
    private static void publish(String version, String minVersion) {
        // Builds a new object instead of editing the seeded one, so the copy taken in setUp is
        // never touched; the address is relative to the server's base URL.
        ServerData.AppVersion latest = new ServerData.AppVersion();
        latest.new_version = version;
        latest.min_version = minVersion;
        latest.address = "apk/app-" + version + ".apk";
        latest.content = "新功能";
        latest.forcedUpdateMsg = "";
        sServer.data().seed.app_version = latest;
    }

    /** The version of the app installed here. */
    private static void install(String version) {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the versionName the shadow package manager reports for the app's own package, so
        // the check compares the published version against this value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    /** 检查更新 on the settings screen. */
    private static void askByHand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Routing type 541 starts the settings activity; Robolectric only records that start, so
        // the intent is taken from the application's shadow and opened by hand.
        BdttRouter.bdttRouter(app, "bdtt://bdttNativeApi?type=541", "test");
        Intent settings = shadowOf(app).getNextStartedActivity();
        Activity screen = Screens.open(settings);
        tap(screen.findViewById(R.id.activity_personal_setting_update));
    }

    private static View dialogWith(String text) {
        // Only the latest dialog is checked: it returns that dialog's decor view when the dialog
        // is showing and contains the text (hidden views included), and otherwise returns null so
        // the callers' waits keep polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View root = dialog.getWindow().getDecorView();
        return findEvenHidden(root, text) != null ? root : null;
    }
}
