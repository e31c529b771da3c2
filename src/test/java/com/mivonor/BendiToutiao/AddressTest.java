/*
 * Robolectric tests drive the delivery-address screens against the LocalServer that AppServer
 * starts once for the class. One test has the city-members web page call its native bridge, which
 * opens AddAddressActivity with the stored phone already filled in. Saving there finishes the
 * screen with RESULT_OK, and a fresh UpdateAddressActivity then loads the same name, phone and
 * address. Another test checks the update screen's input checks before a save, and a third expects
 * a refusal toast when nobody is signed in. After each test, signOut settles the pending requests
 * and then clears DBManager, so every test starts signed out.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.address.AddAddressActivity;
import com.mivonor.BendiToutiao.rebuild.module.address.UpdateAddressActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.widget.BenDiWebView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The delivery address of a city member: added from the web page, then changed. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Runs once per class; AppServer.start reuses a server that is already running, so a later
     * start call returns the same base URL.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void signOut() {
        // The order matters: answers still in flight are delivered to this test's screens first,
        // so none of them lands in the next test or writes into the store after it is cleared.
        AppServer.finishRequests();
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets the signed-in user and the stored phone, which the no-login test depends on.
        DBManager.getInstance().clear();
    }

    @Test
    public void webPageJoinOpensAddAddressWhoseAddressIsThenLoaded() throws Exception {
        Screens.signIn("10003", "钱塘观潮");
        // The phone is stored apart from the sign-in because the add screen's phone field is
        // expected to start with exactly this value.
        DBManager.getInstance().setUserPhone("13800000003");
        // launch only starts an intent; Robolectric does not run it, so the test takes the intent
        // from the application's queue and builds the activity itself.
        WebViewActivity.launch(RuntimeEnvironment.getApplication(), "城市会员", AppServer.start().baseUrl() + "city-members.html", null);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WebViewActivity> webController = Robolectric.buildActivity(WebViewActivity.class, web).setup();
        WebViewActivity page = webController.get();
        // the page calls joinCityMembers with status 1 through the bridge
        BenDiWebView webView = (BenDiWebView) page.findViewById(R.id.ben_di_webview);
        // The page's JavaScript interface is registered under this name, and calling its send
        // method by reflection does what a script call from the page would do.
        Object bridge = shadowOf(webView).getJavascriptInterface("_bridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // The message is JSON whose data field is itself a JSON string, so the inner quotes are
        // escaped twice; it asks the joinCityMembers handler with status 1.
        send.invoke(bridge, "{\"handlerName\":\"joinCityMembers\",\"data\":\"{\\\"status\\\":1}\"}");
        // The bridge's handler work is posted to the main looper; idling runs it before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(page.isFinishing());
        ActivityController<AddAddressActivity> controller = Robolectric.buildActivity(AddAddressActivity.class, intent).setup();
        AddAddressActivity add = controller.get();
        assertEquals("13800000003", text(add, R.id.activity_add_address_phone));
        type(add, R.id.activity_add_address_name, "钱先生");
        type(add, R.id.activity_add_address_address, "宁波市海曙区中山西路1号");
        add.findViewById(R.id.activity_add_address_submit).performClick();
        // Saving needs a server answer, so waitFor runs the main looper until the screen finishes,
        // for up to thirty seconds.
        AppServer.waitFor("the address saved", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Built with no intent, the update screen loads the address on its own; waiting for the
        // address field shows that the add really reached the server.
        ActivityController<UpdateAddressActivity> update = Robolectric.buildActivity(UpdateAddressActivity.class).setup();
        AppServer.waitFor("the saved address", () -> "宁波市海曙区中山西路1号".equals(text(update.get(), R.id.activity_update_address_address)));
        assertEquals("钱先生", text(update.get(), R.id.activity_update_address_name));
        assertEquals("13800000003", text(update.get(), R.id.activity_update_address_phone));
        update.pause().stop().destroy();
        controller.pause().stop().destroy();
        webController.pause().stop().destroy();
    }

    @Test
    public void updateAddressRefusesBadInputAndSavesGoodInput() throws Exception {
        Screens.signIn("10002", "西湖边的猫");
        // Only a signed-in user is needed here; the screen's form is then filled by hand.
        ActivityController<UpdateAddressActivity> controller = Robolectric.buildActivity(UpdateAddressActivity.class).setup();
        UpdateAddressActivity update = controller.get();
        // Runs the tasks posted while the screen was set up before the fields are typed over.
        shadowOf(Looper.getMainLooper()).idle();

        // An empty name is checked before the phone, so the first toast asks for the recipient.
        type(update, R.id.activity_update_address_name, "");
        type(update, R.id.activity_update_address_phone, "13800000002");
        type(update, R.id.activity_update_address_address, "杭州市西湖区北山街2号");
        update.findViewById(R.id.activity_update_address_submit).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        type(update, R.id.activity_update_address_name, "猫先生");
        // Ten digits, one short of the eleven-digit number used elsewhere: the phone check rejects
        // it and the screen stays open.
        type(update, R.id.activity_update_address_phone, "1380000000");
        update.findViewById(R.id.activity_update_address_submit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());

        type(update, R.id.activity_update_address_phone, "13800000002");
        update.findViewById(R.id.activity_update_address_submit).performClick();
        // Only valid input reaches the server; the success toast is read after the screen
        // finishes.
        AppServer.waitFor("the address saved", update::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A second screen reads the saved values back from the server, which shows that they were
        // stored and not only kept on the first screen.
        ActivityController<UpdateAddressActivity> again = Robolectric.buildActivity(UpdateAddressActivity.class).setup();
        AppServer.waitFor("the saved address", () -> "13800000002".equals(text(again.get(), R.id.activity_update_address_phone)));
        assertEquals("猫先生", text(again.get(), R.id.activity_update_address_name));
        assertEquals("杭州市西湖区北山街2号", text(again.get(), R.id.activity_update_address_address));
        again.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void addressOfNobodySignedInIsRefused() throws Exception {
        // No extras and, because signOut cleared the store after any earlier test, no signed-in
        // user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        ActivityController<AddAddressActivity> controller = Robolectric.buildActivity(AddAddressActivity.class, intent).setup();
        AddAddressActivity add = controller.get();
        type(add, R.id.activity_add_address_name, "路人");
        type(add, R.id.activity_add_address_phone, "13900000009");
        type(add, R.id.activity_add_address_address, "杭州市上城区");
        add.findViewById(R.id.activity_add_address_submit).performClick();
        // The refusal is awaited rather than read at once, because it may arrive after an
        // asynchronous step.
        AppServer.waitFor("the refusal", () -> ShadowToast.showedToast("请先登录"));
        assertFalse(add.isFinishing());
        controller.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        // Assumes the id belongs to an EditText; any other view type throws ClassCastException.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
