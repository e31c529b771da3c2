package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.manager.MainMineManager;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginHelper;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens the screens that links and clicks start, and finds their shown texts. */
final class Screens {

    static final String BDTT = "bdtt://bdttNativeApi?";

    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private Screens() {
    }

    /** Opens the screen the intent names, as Android would, and keeps it to close later. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Starts the screen of the intent, as Android would, and keeps it to close later. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sOpen.add(controller);
        return controller.get();
    }

    /** Follows the app's own link (bdtt://bdttNativeApi?query) and opens the screen it starts. */
    static Activity openLink(String query) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        BdttRouter.bdttRouter(app, BDTT + query, "test");
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** Closes the screens opened, newest first, and wipes the stored settings. */
    static void closeAll() {
        AppServer.finishRequests();
        for (int i = sOpen.size() - 1; i >= 0; i--) {
            try {
                sOpen.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the screen itself
            }
        }
        sOpen.clear();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    /** Taps the view; the screens take no two taps within a short time. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a user of seed.json as signed in, the way the login screen stores the login answer. */
    static void signIn(String uid) {
        DBManager.getInstance().setUserToken("token-" + uid);
        DBManager.getInstance().setUserId(uid);
        DBManager.getInstance().setUserLoginType(LoginHelper.LOGIN_WAY_PHONE);
    }

    /** Stores a signed-in user as the app's LoginActivity does after account/login and appuser/userinfo. */
    static void signIn(String uid, String nickname) {
        signIn(uid);
        UserModel user = new UserModel();
        user.setUid(Integer.parseInt(uid));
        user.setNick_name(nickname);
        MainMineManager.saveUserInfo(user);
    }

    /** Opens the main screen on the Hangzhou feed with the user signed in, kept in the test's list to close. */
    static MainFragmentActivity signedInMain(String uid, List<ActivityController<?>> controllers) {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101010");
        signIn(uid);
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        controllers.add(main);
        return main.get();
    }

    /** Builds the activity the screen started last, which must be of the class. */
    static <T extends Activity> T next(Activity from, Class<T> type, List<ActivityController<?>> controllers) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Closes the test's screens, newest first, and wipes the stored settings. */
    static void closeScreens(List<ActivityController<?>> controllers) {
        AppServer.finishRequests();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
    }

    /** The shown TextView whose text is exactly this, or null. */
    static TextView shown(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** The shown TextView under the view whose text is exactly this, or null. */
    static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    /** The TextView under the view whose text is exactly this, shown or not, or null. */
    static TextView findEvenHidden(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findEvenHidden(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
