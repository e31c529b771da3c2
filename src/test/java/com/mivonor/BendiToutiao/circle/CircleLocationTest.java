/*
 * Drives the circle's publish location screen and the city switch under Robolectric, against the
 * AppServer, with a GPS last-known location set on the shadow LocationManager. Each test sets that
 * fix before it opens any location screen. Two tests reach the publish screen through
 * publishScreen(), which sets a Binjiang fix, then get the intent to LocationActivity from
 * openLocation(). They build that activity from the intent and pass its result back with
 * receiveResult, as the system would when it finishes. The other two tap the main screen's title
 * with a Ningbo fix to open LocationSwitchActivity, and wait for its header to show the located
 * district.
 */
package com.mivonor.BendiToutiao.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.poisearch.PoiSearch;
import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.ChoosePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.ui.activity.LocationActivity;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The publish screen's location: places near the device's fix, the one picked goes with the post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CircleLocationTest {

    private ActivityController<MainFragmentActivity> mMain;

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Before
    public void showMainScreen() throws Exception {
        AppServer.grantPermissions();
        DBManager.getInstance().setFirstLoaded(false);
        DBManager.getInstance().setRegionId("101020");
        CircleScreen.signIn("10003", "钱塘观潮");
        AppServer.forgetLastTap();
        mMain = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        mMain.get().findViewById(R.id.ll_circle_container).performClick();
        // Waits for a seeded post of this region, so the circle's first page has loaded before a
        // test taps publish.
        AppServer.waitFor("the circle", () -> CircleScreen.find(mMain.get().getWindow().getDecorView(), "请问滨江哪里有好吃的早餐店？") != null);
        CircleScreen.noPullAnimations(mMain.get().getWindow().getDecorView());
    }

    @After
    public void close() throws Exception {
        AppServer.finishRequests();
        mMain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        DBManager.getInstance().clear();
        // FileProvider keeps the folders of its first use in a static cache, while each test has its own folders
        AppServer.forgetFileProviderRoots();
        // the post of this test would push the seeded posts other tests look for off the first screen
        CircleScreen.data().seed.circle_posts.removeIf(post -> post.get("content").getAsString().equals("星光大道新开了书店"));
    }

    @Test
    public void pickedPlaceNearTheFixGoesWithThePost() throws Exception {
        CirclePublishActivity publish = publishScreen();
        Intent toLocation = openLocation(publish);
        ActivityController<LocationActivity> location = Robolectric.buildActivity(LocationActivity.class, toLocation).setup();
        View screen = location.get().getWindow().getDecorView();
        // a search answers after its round trip on the looper's clock; each wait lets one page come
        AppServer.waitFor("the places near the fix", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PoiSearch.ROUND_TRIP_MS));
            // Both names must show, not just one: with one page per wait, a check on a single name
            // could pass before the list is complete.
            return CircleScreen.find(screen, "星光大道") != null && CircleScreen.find(screen, "滨江区政府") != null;
        });
        // places far away are not listed
        assertEquals(null, CircleScreen.find(screen, "天一广场"));

        // Tapping the card sets LocationActivity's result. receiveResult then delivers that result
        // to the publish screen, as onActivityResult, under the intent that started it.
        new CircleScreen(location.get()).card("星光大道").performClick();
        shadowOf(publish).receiveResult(toLocation, shadowOf(location.get()).getResultCode(), shadowOf(location.get()).getResultIntent());
        assertEquals("星光大道", ((TextView) publish.findViewById(R.id.publish_tv_location_address)).getText().toString());

        ((EditText) publish.findViewById(R.id.et_content)).setText("星光大道新开了书店");
        // The post is sent by delayed work, so the clock is moved past the fast-click guard and
        // those tasks before the server is polled.
        publish.findViewById(R.id.tv_publish).performClick();
        CircleScreen.pastFastClick();
        AppServer.waitFor("the post on the server", () -> CircleScreen.postWithContent("星光大道新开了书店") != null);
        // The server stores the picked place's name as the post's address.
        assertEquals("星光大道", CircleScreen.postWithContent("星光大道新开了书店").get("address").getAsString());
    }

    @Test
    public void aTypedWordFindsPlacesOfTheLocatedCity() throws Exception {
        CirclePublishActivity publish = publishScreen();
        Intent toLocation = openLocation(publish);
        ActivityController<LocationActivity> location = Robolectric.buildActivity(LocationActivity.class, toLocation).setup();
        AppServer.waitFor("the places near the fix", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PoiSearch.ROUND_TRIP_MS));
            return CircleScreen.find(location.get().getWindow().getDecorView(), "星光大道") != null;
        });

        // The search button opens a popup window, a window of its own. Its content view is
        // therefore taken from the shadow application rather than found in the activity's views.
        location.get().findViewById(R.id.location_tv_search).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popup_location_et_search)).setText("广场");
        popup.findViewById(R.id.popup_tv_search).performClick();
        AppServer.waitFor("the places named", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PoiSearch.ROUND_TRIP_MS));
            return CircleScreen.find(popup, "运河广场") != null;
        });
        // the word's place in another city is not found
        assertEquals(null, CircleScreen.find(popup, "天一广场"));

        View row = CircleScreen.find(popup, "运河广场");
        // Result rows are the popup list's direct children, so the tap goes to the row and not to
        // its TextView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(publish).receiveResult(toLocation, shadowOf(location.get()).getResultCode(), shadowOf(location.get()).getResultIntent());
        assertEquals("运河广场", ((TextView) publish.findViewById(R.id.publish_tv_location_address)).getText().toString());
    }

    @Test
    public void theCitySwitchOffersTheLocatedCity() throws Exception {
        // the device is in Ningbo, by 天一广场 (海曙区)
        setFix(29.8720, 121.5550);
        CircleScreen.pastFastClick();
        // The title icon opens the city list; pastFastClick just before it lets the fast-click
        // guard accept the tap.
        mMain.get().findViewById(R.id.home_fragment_iv_title).performClick();
        Intent toCities = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(LocationSwitchActivity.class.getName(), toCities.getComponent().getClassName());
        LocationSwitchActivity cities = Robolectric.buildActivity(LocationSwitchActivity.class, toCities).setup().get();
        TextView located = cities.findViewById(R.id.location_switch_header_tv_location);
        // The header fills in only after locating finishes, so the test polls for the district's
        // name.
        AppServer.waitFor("the located city", () -> "海曙区".equals(located.getText().toString()));

        // lts/getRegionId places a district it doesn't serve in its city's first area
        located.performClick();
        // Tapping the located city stores both the area id and the district's name as the current
        // region.
        assertEquals("102010", DBManager.getInstance().getRegionId());
        assertEquals("海曙区", DBManager.getInstance().getRegionName());
    }

    @Test
    public void theCitySwitchLocatesOnceThePermissionIsGranted() throws Exception {
        setFix(29.8720, 121.5550);
        // With location denied, the city list asks for the permissions when it starts; that
        // request is read back from the shadow so the test can answer it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        CircleScreen.pastFastClick();
        mMain.get().findViewById(R.id.home_fragment_iv_title).performClick();
        LocationSwitchActivity cities = Robolectric.buildActivity(LocationSwitchActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(cities).getLastRequestedPermission();

        // the reader allows locating in the system's dialog
        AppServer.grantPermissions();
        // The callback is called directly with the request's own code and permissions and two
        // grants, one per permission, as the system would after its dialog. The header must then
        // locate.
        cities.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TextView located = cities.findViewById(R.id.location_switch_header_tv_location);
        AppServer.waitFor("the located city", () -> "海曙区".equals(located.getText().toString()));
    }

    /**
     * Sets the fix as the GPS provider's last known location on the shadow LocationManager; later
     * reads of getLastKnownLocation for GPS return it.
     */
    private static void setFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device is in Binjiang; the circle's publish button, then plain text. */
    private CirclePublishActivity publishScreen() {
        setFix(30.2070, 120.2120);
        mMain.get().findViewById(R.id.ll_publish_container).performClick();
        // Robolectric launches nothing by itself, so each step builds the next activity from the
        // intent the previous one started.
        ActivityController<ChoosePublishActivity> choose = Robolectric.buildActivity(ChoosePublishActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup();
        choose.get().findViewById(R.id.choose_publish_tv_text).performClick();
        return Robolectric.buildActivity(CirclePublishActivity.class,
                shadowOf(choose.get()).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the location row and checks that it starts LocationActivity. The same intent is later
     * passed to receiveResult so the result matches the request.
     */
    private static Intent openLocation(CirclePublishActivity publish) {
        publish.findViewById(R.id.publish_rl_location).performClick();
        Intent toLocation = shadowOf(publish).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), toLocation.getComponent().getClassName());
        return toLocation;
    }

}
