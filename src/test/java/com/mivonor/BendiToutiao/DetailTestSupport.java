package com.mivonor.BendiToutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.LocalServer;

/** What the detail tests share: the main screen on the feed, the feed item click, asking the server. */
final class DetailTestSupport {

    static final String USER = "10001";

    private DetailTestSupport() {
    }

    /** Opens the main screen on the Hangzhou feed. */
    static MainFragmentActivity mainScreen() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        final MainFragmentActivity main = Screens.open(MainFragmentActivity.class, null);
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

    /** Screens.open, under the name tests written on other branches at the same time call. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Screens.open(type, intent);
    }

    /** Screens.closeAll, under the name tests written on other branches at the same time call. */
    static void closeAll() {
        Screens.closeAll();
    }

    /** Screens.shown, under the name tests written on other branches at the same time call. */
    static TextView shown(Activity activity, String text) {
        return Screens.shown(activity, text);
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
