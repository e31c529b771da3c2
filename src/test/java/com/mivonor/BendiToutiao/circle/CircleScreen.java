package com.mivonor.BendiToutiao.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import server.ServerData;

/** Finds the circle's cards on a screen and the server's posts behind them. */
final class CircleScreen {

    private final Activity mActivity;

    CircleScreen(Activity activity) {
        mActivity = activity;
    }

    /** Signs in a seed user the way the app's login stores one. */
    static void signIn(String uid, String nickname) {
        DBManager.getInstance().setUserToken("token-" + uid);
        DBManager.getInstance().setUserId(uid);
        DBManager.getInstance().setUserNickName(nickname);
    }

    static ServerData data() throws Exception {
        return AppServer.start().data();
    }

    /** The server's post, or null once it is deleted. */
    static JsonObject post(String feedId) throws Exception {
        for (JsonObject post : data().seed.circle_posts) {
            if (post.get("feed_id").getAsString().equals(feedId)) {
                return post;
            }
        }
        return null;
    }

    /** The server's newest post with this text, or null. */
    static JsonObject postWithContent(String content) throws Exception {
        for (JsonObject post : data().seed.circle_posts) {
            if (post.get("content").getAsString().equals(content)) {
                return post;
            }
        }
        return null;
    }

    /** The bytes the server stand-in serves at the URL. */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    static boolean postGone(String feedId) throws Exception {
        return post(feedId) == null;
    }

    /** Two seconds pass (the app's fast-click guards let a click through again, delayed tasks run). */
    static void pastFastClick() {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown list row (a RecyclerView's child) holding a TextView with exactly this text, or null. */
    View card(String text) {
        TextView found = find(mActivity.getWindow().getDecorView(), text);
        View view = found;
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    List<String> cardTexts(String text) {
        View card = card(text);
        return card == null ? java.util.Collections.<String>emptyList() : AppServer.texts(card);
    }

    /** Taps the comment row of the card that ends with the comment's content. */
    void clickComment(String cardText, String content) {
        TextView row = findEnding(card(cardText), ": " + content);
        row.performClick();
    }

    /** Types into the comment box and sends. */
    void send(String text) {
        View box = shownWithId(mActivity.getWindow().getDecorView(), R.id.editText_lyt);
        ((EditText) box.findViewById(R.id.circle_et)).setText(text);
        box.findViewById(R.id.send_tv).performClick();
    }

    /** The shown view with the id (a screen's pages may each hold one). */
    static View shownWithId(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownWithId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findEnding(View view, String end) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(end)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findEnding(group.getChildAt(i), end);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pull-to-refresh moves its header with a Scroller, which never ends while Robolectric's clock
     * stands still: the refresh the code starts itself (after a publish) then moves at once, as with
     * animations off on a device.
     */
    static void noPullAnimations(View view) {
        if (view instanceof in.srain.cube.views.ptr.PtrFrameLayout) {
            ((in.srain.cube.views.ptr.PtrFrameLayout) view).setDurationToClose(0);
            ((in.srain.cube.views.ptr.PtrFrameLayout) view).setDurationToCloseHeader(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                noPullAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
