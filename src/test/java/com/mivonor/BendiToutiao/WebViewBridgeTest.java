/*
 * Opens WebViewActivity through the router with a page from the local server, and plays the page's
 * side of the JavaScript bridge by hand. After onPageFinished makes the app inject its bridge
 * script, callFromPage sends a JSON message (handler name, data, callback id) to the _bridgeNative
 * interface. answer then parses the response from the script last evaluated on the WebView.
 * Robolectric runs no JavaScript, so both directions are read from the ShadowWebView. The first
 * test calls several handlers in turn on one page; the second checks that getUserInfo gets no
 * answer once the page has moved to another site.
 */
package com.mivonor.BendiToutiao;

import static com.mivonor.BendiToutiao.DetailTestSupport.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.mivonor.BendiToutiao.rebuild.module.imagebrowse.ImageBrowseActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.LocalServer;

/** A web page opened by a link, and the JS handlers the app registers, answering through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppServer.start();
    }

    @After
    public void close() {
        Screens.closeAll();
    }

    /** What the page's script sends through the bridge: a call of a Java handler. */
    private static void callFromPage(ShadowWebView page, String handler, String data, String callbackId) throws Exception {
        // A null data leaves the key out, since JSONObject.put with a null value removes the
        // mapping.
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        // Looked up by reflection because the interface object's class is not visible here;
        // setAccessible allows the call even if that class is not public.
        Object bridge = page.getJavascriptInterface("_bridgeNative");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, message.toString());
        // The condition holds at once; the call is made for what waitFor does before checking, and
        // the caller reads the answer afterwards.
        AppServer.waitFor(handler, () -> true);
    }

    /** The answer the bridge last handed to the page for this call. */
    private static String answer(ShadowWebView page, String callbackId) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        // The response is expected as one call with a single quoted JSON string as its argument,
        // as in f("{\"responseId\":\"cb_1\",...}"). The text between the first '(' and the last
        // ')' is wrapped in brackets so that JSONArray unquotes it, and element 0 is then parsed
        // as the message.
        String quoted = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        JSONObject message = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        // Fails if the last script answered a different call, so each answer must be read before
        // the next call is made.
        assertEquals(callbackId, message.getString("responseId"));
        return message.getString("responseData");
    }

    @Test
    public void pageLoadsAndHandlersAnswer() throws Exception {
        Screens.signIn(USER);
        String url = sServer.baseUrl() + "page/event-1006.html";
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).get();
        BdttRouter.bdttRouter(main, url, "");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Screens.open(WebViewActivity.class, intent);

        WebView webView = web.findViewById(R.id.ben_di_webview);
        ShadowWebView page = shadowOf(webView);
        assertEquals(url, page.getLastLoadedUrl());
        // the page has loaded: the bridge goes in
        page.getWebViewClient().onPageFinished(webView, url);
        assertTrue(page.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));

        callFromPage(page, "getSysInfo", null, "cb_1");
        assertEquals("20", new JSONObject(answer(page, "cb_1")).getString("platform"));

        callFromPage(page, "getUserInfo", null, "cb_2");
        assertEquals(USER, new JSONObject(answer(page, "cb_2")).getString("uid"));

        callFromPage(page, "copyToClickboard", "{\"text\":\"本地新闻\"}", "cb_3");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("本地新闻", clipboard.getText().toString());

        String next = sServer.baseUrl() + "page/event-1006-2.html";
        callFromPage(page, "loadUrl", "{\"webviewUrl\":\"" + next + "\"}", "cb_4");
        // loadUrl is expected to stay in the same WebView, so its effect shows as the shadow's
        // last loaded URL rather than as a new screen.
        assertEquals(next, page.getLastLoadedUrl());

        // images is itself a JSON array encoded as a string inside data, hence the doubled
        // escaping.
        callFromPage(page, "showImage", "{\"newsId\":\"1001\",\"index\":\"0\",\"images\":\"[\\\"" + sServer.baseUrl()
                + "img/body-1001-1.png\\\"]\"}", "cb_5");
        assertEquals(ImageBrowseActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        callFromPage(page, "closeWindow", null, "cb_6");
        // closeWindow is expected to finish the activity rather than only the page.
        assertTrue(web.isFinishing());
    }

    /** A page of another site, reached through the page's loadUrl call, gets no user info. */
    @Test
    public void otherSitesPageGetsNoUserInfo() throws Exception {
        Screens.signIn(USER);
        String url = sServer.baseUrl() + "page/event-1006.html";
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).get();
        BdttRouter.bdttRouter(main, url, "");
        WebViewActivity web = Screens.open(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
        WebView webView = web.findViewById(R.id.ben_di_webview);
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageFinished(webView, url);

        // A loadUrl call followed by a finished load moves the page off the local server before
        // getUserInfo is called.
        callFromPage(page, "loadUrl", "{\"webviewUrl\":\"http://other.example/\"}", "cb_1");
        page.getWebViewClient().onPageFinished(webView, "http://other.example/");
        callFromPage(page, "getUserInfo", null, "cb_2");
        // No evaluated script mentions cb_2, which means no answer was sent for that call.
        assertFalse(page.getLastEvaluatedJavascript().contains("cb_2"));
    }
}
