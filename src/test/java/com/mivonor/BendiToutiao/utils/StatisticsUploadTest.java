package com.mivonor.BendiToutiao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivonor.BendiToutiao.AppServer;
import com.mivonor.BendiToutiao.db.DBManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import server.LocalServer;

/**
 * The screens record their events with CountNumUtils.saveCount; the stored queue goes to
 * useraction/batchlog once it holds three records and two seconds have passed since the last send.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    private LocalServer mServer;
    private Field mSending;

    @Before
    public void startServer() throws Exception {
        mServer = AppServer.start();
        DBManager.getInstance().clear();
        CountNumUtils.page = "000";
        // An upload that an earlier test left on its way never answers in this one
        mSending = CountNumUtils.class.getDeclaredField("isSending");
        mSending.setAccessible(true);
        mSending.set(null, false);
    }

    @After
    public void forgetTheQueue() {
        DBManager.getInstance().clear();
    }

    @Test
    public void eventsComingSteadilyAreSentAndOnesSavedDuringTheUploadKept() throws Exception {
        List<String> uploads = mServer.data().statistics;
        int before = uploads.size();
        // the third record qualifies and starts the two seconds; the events keep coming meanwhile,
        // less than a second apart, until a send starts (however late the saving threads run)
        int saved = 0;
        while (!(Boolean) mSending.get(null) && saved < 12) {
            save(++saved);
            Thread.sleep(700);
        }
        assertTrue("an upload started", (Boolean) mSending.get(null));
        // its payload is built; the request waits for the main looper, which only the wait below runs
        save(++saved);
        AppServer.waitFor("the upload answered", () -> uploads.size() == before + 1 && !(Boolean) mSending.get(null));

        int sent = new JSONObject(uploads.get(before)).getJSONArray("params").length();
        assertTrue("sent " + sent, sent >= 4);
        assertEquals(saved - sent, (int) DBManager.getInstance().getCount_num());
        assertEquals(saved - sent, DBManager.getInstance().getDataList(CountNumUtils.COUNTNUMMODLE_LIST).size());
    }

    /** Saves one event and waits, without running the main looper, until it is stored. */
    private static void save(int stored) throws InterruptedException {
        CountNumUtils.saveCount(CountNumUtils.UNIQUECODE_BOTTOM_CLICK, "1", "0", "", "", "", "");
        long end = System.currentTimeMillis() + 10000;
        while (DBManager.getInstance().getCount_num() < stored && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
