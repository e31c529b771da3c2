package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.LocalServer;

/**
 * Starts the stand-in of the app's server on a free port and points the app's hosts at it, and
 * waits for the answers that OkHttp delivers to the main looper.
 */
public final class AppServer {

    private static LocalServer sServer;

    private AppServer() {
    }

    public static synchronized LocalServer start() throws IOException {
        if (sServer == null) {
            sServer = LocalServer.start(0);
        }
        System.setProperty(HttpValue.SERVER_PROPERTY, sServer.baseUrl());
        // HttpValue reads the setting again, in case it was loaded before the server ran
        HttpValue.setBakeHost();
        return sServer;
    }

    /** The user allows what the splash screen asks for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Runs the main looper until the condition holds, or fails after thirty seconds (a first answer in a loaded machine can take over ten). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * FileProvider keeps the roots it found in a static cache, while each test has its own data
     * directory: a test that shares files (camera, album crop) forgets them before and after.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Waits until the app's requests (OkHttpManager's) are answered and the answers delivered to the
     * open screens. An answer left over would be delivered in the next test, to its screens and
     * stored state, or while its setup runs the main looper before the application is there.
     */
    public static void finishRequests() {
        okhttp3.Dispatcher calls;
        try {
            java.lang.reflect.Field client = OkHttpManager.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            calls = ((okhttp3.OkHttpClient) client.get(OkHttpManager.getInstances())).dispatcher();
            waitFor("the app's requests", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // the last answers were posted to the main looper as their calls ended
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the steps while the server answers the endpoint (a path as LocalServer.on takes it) with
     * a failure, then gives the endpoint its own handler back.
     */
    @SuppressWarnings("unchecked")
    public static void whileFailing(String path, Callable<?> steps) throws Exception {
        java.lang.reflect.Field field = LocalServer.class.getDeclaredField("mHandlers");
        field.setAccessible(true);
        LocalServer.Handler own = ((java.util.Map<String, LocalServer.Handler>) field.get(start())).get(path.toLowerCase());
        sServer.on(path, request -> {
            throw new LocalServer.ApiException(0, "服务繁忙");
        });
        try {
            steps.call();
        } finally {
            sServer.on(path, own);
        }
    }

    /**
     * The clock starts again with each test (at a tenth of a second) while the app keeps the times
     * of the last taps it took (Utils.isNotFastClick, isNotFastClick1), so a new test's first tap
     * would count as too fast: set them to a minute before the clock's start.
     */
    public static void forgetLastTap() throws ReflectiveOperationException {
        for (String name : new String[] {"sLastClickTime", "sLastClickTime1"}) {
            java.lang.reflect.Field last = com.mivonor.BendiToutiao.utils.Utils.class.getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(null, -60000L);
        }
    }
}
