/*
 * Sends real requests through OkHttpManager.post to a JDK HttpServer on a free loopback port, with
 * one fixed reply per path, and records in an Outcome what a JsonCallback receives. The success
 * test checks that data is parsed into the callback's type argument, both a single object and a
 * List. The error test checks the code and message handed to onFailure for a server error code,
 * data that does not fit the type, an HTTP 500 and a stopped server. Every request blocks in
 * await, which runs the main looper until the callback has recorded its result.
 */
package com.mivonor.BendiToutiao.rebuild.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.db.MyPreferenceManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Real calls through OkHttpManager to a server on 127.0.0.1. Requests are tagged LOG_HTTP, so the
 * error handler shows nothing and only the callback is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {

    /**
     * Public and static with public fields, so it can be created and filled by reflection; name
     * and count match the keys in the fixed replies.
     */
    public static class Item {
        public String name;
        public int count;
    }

    /** What a callback received. */
    private static class Outcome<T> {
        /**
         * Polled by await; volatile, so a write from another thread is seen. finish sets it last.
         */
        volatile boolean done;
        T result;
        int code;
        String msg;
        boolean failed;
        boolean onMainThread;
    }

    private HttpServer mServer;
    private String mBase;

    @Before
    public void setUp() throws Exception {
        // The common parameters added to every request are read through the application context.
        LocalNewsApplication.appContext = RuntimeEnvironment.getApplication();
        // The singletons are rebuilt on this test's application, so none carries over from an
        // earlier test.
        reset(DBManager.class, "instance");
        reset(MyPreferenceManager.class, "instance");
        DBManager.getInstance(RuntimeEnvironment.getApplication());

        // Port 0 makes the system pick a free port, which is read back into mBase once the server
        // starts.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        respond("/item", 200, "{\"code\":1,\"msg\":\"\",\"data\":{\"name\":\"news\",\"count\":3}}");
        respond("/list", 200, "{\"code\":1,\"msg\":\"\",\"data\":[{\"name\":\"a\",\"count\":1},{\"name\":\"b\",\"count\":2}]}");
        // An empty object as data, unlike the "/item" reply.
        respond("/empty", 200, "{\"code\":1,\"msg\":\"\",\"data\":{}}");
        respond("/denied", 200, "{\"code\":15001,\"msg\":\"no right\",\"data\":null}");
        // The data is a string, which cannot become an Item.
        respond("/baddata", 200, "{\"code\":1,\"msg\":\"\",\"data\":\"text\"}");
        // A non-JSON body with status 500.
        respond("/broken", 500, "oops");
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void successParsesDataIntoTheCallbacksType() throws Exception {
        Outcome<Item> item = post("/item");
        assertTrue(item.onMainThread);
        assertEquals("news", item.result.name);
        assertEquals(3, item.result.count);

        // An anonymous subclass is needed to carry List<Item> as the type argument; it is final so
        // the callback methods can reach it.
        final Outcome<List<Item>> list = new Outcome<>();
        OkHttpManager.post(mBase + "/list", params(), HttpValue.LOG_HTTP, new JsonCallback<List<Item>>() {
            @Override
            public void onResponse(List<Item> result) {
                list.result = result;
                finish(list);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                fail(list, code, errorMsg);
            }
        });
        await(list);
        assertEquals(2, list.result.size());
        assertEquals("b", list.result.get(1).name);

        Outcome<Item> empty = post("/empty");
        assertTrue(empty.done && !empty.failed);
        // Data of {} ends in onResponse, not onFailure, yet the result is null rather than an Item
        // with default fields.
        assertNull(empty.result);
    }

    @Test
    public void errorsGoToOnFailureWithCodeAndMessage() throws Exception {
        Outcome<Item> denied = post("/denied");
        assertTrue(denied.failed && denied.onMainThread);
        assertEquals(15001, denied.code);
        assertEquals("no right", denied.msg);

        Outcome<Item> badData = post("/baddata");
        assertTrue(badData.failed);
        // -100 is passed when the data does not fit the type; for "/broken" the HTTP status 500 is
        // passed through instead.
        assertEquals(-100, badData.code);

        Outcome<Item> broken = post("/broken");
        assertTrue(broken.failed);
        assertEquals(500, broken.code);

        // With the server stopped the connection fails, which gives -99.
        mServer.stop(0);
        Outcome<Item> down = post("/item");
        assertTrue(down.failed);
        assertEquals(-99, down.code);
    }

    /** A named subclass, so getType has to read the type argument from the class itself. */
    private static class ItemCallback extends JsonCallback<Item> {
        final Outcome<Item> outcome;

        ItemCallback(Outcome<Item> outcome) {
            this.outcome = outcome;
        }

        @Override
        public void onResponse(Item result) {
            outcome.result = result;
            finish(outcome);
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            fail(outcome, code, errorMsg);
        }
    }

    /**
     * Blocks until the callback has run, so the returned Outcome is complete.
     */
    private Outcome<Item> post(String path) throws Exception {
        Outcome<Item> outcome = new Outcome<>();
        OkHttpManager.post(mBase + path, params(), HttpValue.LOG_HTTP, new ItemCallback(outcome));
        await(outcome);
        return outcome;
    }

    private static void finish(Outcome<?> outcome) {
        outcome.onMainThread = Looper.myLooper() == Looper.getMainLooper();
        // Set after every other field, so await never returns before the result is written.
        outcome.done = true;
    }

    private static void fail(Outcome<?> outcome, int code, String msg) {
        outcome.failed = true;
        outcome.code = code;
        outcome.msg = msg;
        finish(outcome);
    }

    /** Waits for the OkHttp thread to post the callback, then runs it on the main looper. */
    private static void await(Outcome<?> outcome) throws InterruptedException {
        // The deadline is 15 seconds, polled every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Work posted to the main looper runs only when the test idles it; without this the
            // callback would never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback", outcome.done);
    }

    /**
     * The handlers never read the request, so this body does not affect the reply.
     */
    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("news_id", "1");
        return params;
    }

    private void respond(String path, final int status, String body) {
        // Encoded once; the UTF-8 byte count, not the character count, is sent as the content
        // length.
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        mServer.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                // The headers must be sent before the body stream is written; closing the stream
                // ends the exchange.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream os = exchange.getResponseBody();
                os.write(bytes);
                os.close();
            }
        });
    }

    /**
     * Nulls a static field by reflection, so the next getInstance builds a new object.
     */
    static void reset(Class<?> clazz, String field) throws Exception {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
