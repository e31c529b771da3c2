/*
 * Checks that a region id, region name and host state written through one DBManager are read back
 * by a new instance made after both singleton fields are nulled by reflection, and that clear
 * resets them to "" and 0.
 */
package com.mivonor.BendiToutiao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // No test starts with an instance cached by an earlier test.
        dropInstances();
    }

    @Test
    public void chosenRegionIsKeptForANewInstance() throws Exception {
        DBManager first = DBManager.getInstance(mContext);
        // A fresh store reports "" as the region id.
        assertEquals("", first.getRegionId());
        first.setRegionId("330109");
        first.setRegionName("萧山区");
        first.setHostState(2);

        // Both singletons are dropped, so the second getInstance builds new objects and reads the
        // values from storage rather than from memory.
        dropInstances();
        DBManager second = DBManager.getInstance(mContext);
        // Proves the second manager is a new object, not the cached one.
        assertNotSame(first, second);
        assertEquals("330109", second.getRegionId());
        assertEquals("萧山区", second.getRegionName());
        assertEquals(2, second.getHostState());

        second.clear();
        assertEquals("", second.getRegionId());
        assertEquals(0, second.getHostState());
    }

    private static void dropInstances() throws Exception {
        // DBManager and MyPreferenceManager each keep a static "instance" field, which is nulled
        // here through reflection.
        for (Class<?> clazz : new Class<?>[]{DBManager.class, MyPreferenceManager.class}) {
            Field f = clazz.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
