package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.Screens.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

/** What the detail tests share: the signed-in user, the feed item click, finding shown texts, asking the server. */
final class DetailTestSupport {

    static final String USER = "10001";

    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    private DetailTestSupport() {
    }

    /** Opens the main screen on the Hangzhou feed. */
    static MainFragmentActivity mainScreen() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        sOpened.add(controller);
        final MainFragmentActivity main = controller.get();
        AppServer.waitFor("the feed", () -> shown(main, "西湖景区周末客流创新高，景区提醒错峰出行") != null);
        return main;
    }

    /** Clicks the feed item with this title and returns the intent it starts. */
    static Intent clickFeedItem(Activity main, String title) throws Exception {
        AppServer.waitFor("the item " + title, () -> shown(main, title) != null);
        View view = shown(main, title);
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts the screen of the intent, as Android would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /** Closes the opened screens and wipes the stored settings. */
    static void closeAll() {
        for (ActivityController<?> controller : sOpened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the test
            }
        }
        sOpened.clear();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    /** Asks the server stand-in directly, as the app would (form POST); returns the answer's JSON. */
    static String ask(LocalServer server, String path, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
