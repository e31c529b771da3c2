/*
 * Runs the app under Robolectric from its launcher screen to the main screen, with native graphics
 * at a fixed 400x800dp, and reports what it shows. It starts AppServer, grants permissions and
 * marks the first load done, then builds SplashActivity. The main looper is advanced a second at a
 * time until the splash starts its next activity, and that intent builds MainFragmentActivity.
 * Once a shown RecyclerView has rows, it prints the stored city, the tab texts and each visible
 * feed row's texts. Finally it draws the decor view into a bitmap and writes it as a PNG.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.splash.SplashActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program (README: "Run it"): the server's stand-in, then the launcher under
 * Robolectric as Android starts it, from SplashActivity to the main screen. Prints what the home
 * feed shows and saves a picture of the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + AppServer.start().baseUrl());
        AppServer.grantPermissions();
        // a later run: the city was chosen on the first run
        DBManager.getInstance().setFirstLoaded(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the lambda hand out the intent. Each poll advances looper time
        // by one second so the splash's delayed steps run.
        final android.content.Intent[] next = new android.content.Intent[1];
        AppServer.waitFor("the main screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next[0]).setup().get();
        final View root = main.getWindow().getDecorView();
        // The feed is ready once the first shown RecyclerView in tree order exists and has at
        // least one child.
        AppServer.waitFor("the home feed", () -> feed(root) != null && feed(root).getChildCount() > 0);

        System.out.println("city: " + DBManager.getInstance().getRegionName());
        TabLayout tabs = find(root, TabLayout.class);
        assertNotNull(tabs);
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            channels.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println("channels: " + channels);
        RecyclerView list = feed(root);
        // Only rows laid out on the 800dp-high screen are children, so only those are printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("feed item " + i + ": " + AppServer.texts(list.getChildAt(i)));
        }

        // The bitmap takes the decor view's laid-out size, which the qualifiers fix. The path is
        // relative to the working directory, so target must exist there. PNG ignores the quality
        // value of 100.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the main screen: " + file.getAbsolutePath());
    }

    private static RecyclerView feed(View root) {
        return find(root, RecyclerView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, parent before children. A match that is not shown is skipped, but its
        // children are still searched.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
