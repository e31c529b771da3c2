/*
 * Checks SQLiteManager's key-value cache. Values of several types, wrapped in NetCacheModel, are
 * written with insertOrReplaceAsync and read back with load. A second write under the same key
 * replaces the first instead of adding a row. Before each test a DaoManager built on the test
 * application is put into its holder's sInstance by reflection, and save blocks on a latch until
 * the asynchronous write reports completion.
 */
package com.mivonor.BendiToutiao.rebuild.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mivonor.BendiToutiao.rebuild.sqlite.async.AsyncOperationListener;
import com.mivonor.BendiToutiao.rebuild.sqlite.async.AsyncOperationModel;
import com.mivonor.BendiToutiao.rebuild.sqlite.gen.DaoManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SQLiteManagerTest {

    /**
     * An object value stored under a key and read back with load(key, Class).
     */
    public static class Channel {
        public int id;
        public String name;
    }

    @Before
    public void setUp() throws Exception {
        // A DaoManager on this test's context, in place of the one the application would make.
        Constructor<DaoManager> constructor = DaoManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        DaoManager manager = constructor.newInstance(RuntimeEnvironment.getApplication());
        // The instance lives in the nested DaoManagerHolder class, in the field sInstance.
        Field field = Class.forName(DaoManager.class.getName() + "$DaoManagerHolder").getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, manager);
    }

    @Test
    public void insertOrReplaceKeepsTheLatestValueUnderAKey() throws Exception {
        // A key never written loads as null.
        assertNull(SQLiteManager.load("feed_ad_close"));

        save(new NetCacheModel<>("feed_ad_close", false));
        save(new NetCacheModel<>("feed_ad_close", true));
        NetCacheModel<Boolean> flag = SQLiteManager.load("feed_ad_close");
        assertTrue(flag.getResultData());
        // Two writes to one key leave a single row, holding the later value true.
        assertEquals(1, DaoManager.getNetCacheModelDao().count());

        save(new NetCacheModel<>("device_key", "abc123"));
        NetCacheModel<String> device = SQLiteManager.load("device_key");
        assertEquals("abc123", device.getResultData());

        Channel channel = new Channel();
        channel.id = 5;
        channel.name = "本地";
        save(new NetCacheModel<>("home_cache_5", channel));
        Channel loaded = SQLiteManager.load("home_cache_5", Channel.class);
        assertEquals(5, loaded.id);
        assertEquals("本地", loaded.name);
        // load with a class also returns null when the key is absent.
        assertNull(SQLiteManager.load("home_cache_6", Channel.class));
    }

    /**
     * The raw NetCacheModel type lets one helper save Boolean, String and Channel values.
     */
    private static void save(NetCacheModel model) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        SQLiteManager.insertOrReplaceAsync(model, new AsyncOperationListener() {
            @Override
            public void onAsyncCompleted(AsyncOperationModel operation) {
                latch.countDown();
            }
        });
        // Fails if the completion callback has not arrived within 10 seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }
}
