/*
 * Checks that QuickCleanDataStartup.create fills its static cacheList from the CacheItem table.
 * One row is inserted with only a key, then create runs, and the row must come back holding a
 * value.
 */
package com.app.booster.app;

import static org.junit.Assert.assertNotNull;

import com.app.booster.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import app.core.CacheItem;

@RunWith(RobolectricTestRunner.class)
public class QuickCleanDataStartupTest {

    @Test
    public void readsTheCacheRecordsOfTheAssetDatabase() throws Exception {
        // Both the insert and create run on a worker thread. get() blocks until both are done and
        // rethrows any failure from that thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            AppDatabase.getInstance().getOpenHelper().getWritableDatabase()
                    .execSQL("INSERT INTO CacheItem (`key`) VALUES (?)", new Object[]{"k1"});
            return new QuickCleanDataStartup().create(RuntimeEnvironment.getApplication());
        }).get();
        CacheItem read = null;
        for (CacheItem item : QuickCleanDataStartup.cacheList) {
            if ("k1".equals(item.getKey())) {
                read = item;
            }
        }
        assertNotNull(read);
        // The insert set only the key, so a non-null value must have been filled in by create.
        assertNotNull(read.value);
    }
}
