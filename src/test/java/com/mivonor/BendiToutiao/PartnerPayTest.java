/*
 * Drives the partner purchase under Robolectric against the local AppServer, which is started once
 * for the class. Each test signs a user in on the main screen and routes to the partner page in
 * the in-app browser. It then fires the joinCityMembers bridge call to open PartnerPayActivity,
 * taps a pay option, and checks the toast and the server's order list. Every screen opened is
 * collected in mControllers and closed after the test, together with any PayTask result a test has
 * set.
 */
package com.mivonor.BendiToutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mivonor.BendiToutiao.rebuild.module.pay.PartnerPayActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.TaskApi;

/**
 * The partner purchase, opened by a web page through the JS bridge's joinCityMembers, against the
 * server's stand-in and the pay stand-ins, which never pay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PartnerPayTest {

    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @After
    public void closeScreens() {
        // Clears the pay result that theServerSaysUnpaidEvenWhenThePaySdkSaysPaid sets, so it
        // cannot reach later tests.
        PayTask.setTestResult(null);
        Screens.closeScreens(mControllers);
    }

    /** A page in the in-app browser calls the bridge as its script does. */
    static void callBridge(WebViewActivity page, String handler, String data) throws Exception {
        // Looks up the object the page's WebView registered under "_bridgeNative", the name a page
        // script calls.
        Object receiver = shadowOf(page.<android.webkit.WebView>findViewById(R.id.ben_di_webview))
                .getJavascriptInterface("_bridgeNative");
        // The receiver is typed only as Object, so send is found and invoked by reflection.
        Method send = receiver.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // Builds {"handlerName":...,"data":"..."}; data is JSON-quoted, so an object such as
        // {"status":0} travels as a string inside the message.
        send.invoke(receiver, "{\"handlerName\":\"" + handler + "\",\"data\":" + org.json.JSONObject.quote(data) + "}");
        // Runs what the bridge posted to the main looper, so the activity it starts is recorded
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes from a signed-in main screen to a loaded PartnerPayActivity, and fails unless the
     * screen shows the gift's name and the 99.00 price.
     */
    private PartnerPayActivity openPartnerPay(String uid) throws Exception {
        MainFragmentActivity main = Screens.signedInMain(uid, mControllers);
        BdttRouter.bdttRouter(main, AppServer.start().baseUrl() + "partner.html", "");
        WebViewActivity page = Screens.next(main, WebViewActivity.class, mControllers);
        callBridge(page, "joinCityMembers", "{\"status\":0}");
        PartnerPayActivity pay = Screens.next(page, PartnerPayActivity.class, mControllers);
        // The gift arrives from the server asynchronously, so the test waits for its name before
        // checking the price.
        AppServer.waitFor("the gift", () -> "城市合伙人·保温杯".equals(text(pay, R.id.partner_pay_tv_name)));
        assertEquals("99.00元", text(pay, R.id.partner_pay_tv_price));
        return pay;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        // Counting first lets the test find the order this run adds, at index ordersBefore.
        int ordersBefore = TaskApi.latest().orders.size();
        PartnerPayActivity pay = openPartnerPay("10002");
        pay.findViewById(R.id.partner_pay_tv_alipay).performClick();
        // Waiting for the cancel toast means the order request has already reached the server.
        AppServer.waitFor("Alipay's answer", () -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ordersBefore + 1, TaskApi.latest().orders.size());
        TaskApi.Order order = TaskApi.latest().orders.get(ordersBefore);
        assertEquals("10002", order.uid);
        // 9900 is the 99.00 price in hundredths.
        assertEquals(9900, order.value);
        assertFalse(order.paid);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theServerSaysUnpaidEvenWhenThePaySdkSaysPaid() throws Exception {
        PartnerPayActivity pay = openPartnerPay("10002");
        // Set after the screen opens, this makes the pay SDK answer resultStatus 9000. The test
        // still expects the unpaid toast, so the screen goes by the server's pay status.
        PayTask.setTestResult(Collections.singletonMap("resultStatus", "9000"));
        pay.findViewById(R.id.partner_pay_tv_alipay).performClick();
        AppServer.waitFor("the pay status", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatIsNotInstalled() throws Exception {
        int ordersBefore = TaskApi.latest().orders.size();
        PartnerPayActivity pay = openPartnerPay("10002");
        pay.findViewById(R.id.partner_pay_tv_wechat).performClick();
        // The WeChat tap ends in this toast and creates no order, as the unchanged count shows.
        assertEquals(pay.getString(R.string.share_not_install_wx), ShadowToast.getTextOfLatestToast());
        assertEquals(ordersBefore, TaskApi.latest().orders.size());
    }
}
