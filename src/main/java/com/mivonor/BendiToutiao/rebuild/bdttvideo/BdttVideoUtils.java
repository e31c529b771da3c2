/*
 * Static helpers for the video player. They find the Activity behind a Context, toggle the action
 * bar and the full-screen window flag, format durations, check for Wi-Fi, convert dp to px, and
 * store per-video play positions. The play-position methods take no Context and use the
 * application Context from LocalNewsApplication instead. When that Context is missing they do
 * nothing, or return 0.
 */
package com.mivonor.BendiToutiao.rebuild.bdttvideo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.WindowManager;

import com.mivonor.BendiToutiao.LocalNewsApplication;

import java.util.Locale;

/**
 * 播放器用到的工具方法
 */
public class BdttVideoUtils {

    /**
     * Name of the private SharedPreferences file whose keys are video ids and whose values are
     * positions in milliseconds.
     */
    private static final String SP_PLAY_POSITION = "bdtt_video_play_position";

    /**
     * 从 Context（可能是包了几层的 ContextWrapper）找到所在的 Activity，找不到返回 null
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            // Recurses through each wrapper layer's base context. A context that is neither an
            // Activity nor a wrapper ends the search with null.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    static void hideActionBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // Disabling the animation makes the bar hide at once instead of animating.
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
        if (activity != null) {
            // The window flag is set even for activities that are not AppCompat ones, so the
            // status bar is hidden in every case where an Activity is found.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    static void showActionBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.show();
            }
        }
        if (activity != null) {
            // Clears the flag that hideActionBar set, which brings the status bar back.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 毫秒转成 “分:秒”，一小时以上为 “时:分:秒”，例如 95000 → "01:35"
     */
    public static String formatTime(long milliseconds) {
        // Zero, negative values and anything from one day upward all show as "00:00". For example,
        // 86,400,000 ms gives "00:00".
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are neither padded nor wrapped. For example, 3,725,000 ms is 3725 s, which is 1 h,
        // 2 min and 5 s, giving "1:02:05".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only an active, connected network of Wi-Fi type counts. Mobile data, or no active
        // network, returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static int dp2px(Context context, float dpValue) {
        // For example, 10 dp at density 1.5 gives 15.0, so 15. The int cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 记下某个视频播到的位置（毫秒），下次播放时从这里继续
     */
    public static void savePlayPosition(String id, long position) {
        Context context = LocalNewsApplication.getContext();
        if (context == null || id == null) {
            return;
        }
        // apply() writes to disk in the background, but it updates the in-memory copy at once, so
        // an immediate getSavedPlayPosition already sees the new value.
        getPositionPreferences(context).edit().putLong(id, position).apply();
    }

    /**
     * @return 记下的播放位置（毫秒），没有记录时为 0
     */
    public static long getSavedPlayPosition(String id) {
        Context context = LocalNewsApplication.getContext();
        if (context == null || id == null) {
            return 0;
        }
        // An id that was never saved returns 0, which cannot be told apart from a position saved
        // as 0.
        return getPositionPreferences(context).getLong(id, 0);
    }

    private static SharedPreferences getPositionPreferences(Context context) {
        return context.getSharedPreferences(SP_PLAY_POSITION, Context.MODE_PRIVATE);
    }
}
