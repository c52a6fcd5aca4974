/*
 * Checks two startup steps. Restarting the application must load the quick-clean records into
 * QuickCleanDataStartup.cacheList. WebViewInitStartup must give WebView a data-directory suffix
 * when it runs in a process other than the main one.
 */
package com.app.booster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.booster.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Executors;

import app.core.CacheItem;

@RunWith(RobolectricTestRunner.class)
public class StartupsTest {

    /**
     * True only when a record with this key is listed and already has a value, so an entry that is
     * listed but not yet filled does not count.
     */
    private static boolean loaded(String key) {
        for (CacheItem item : QuickCleanDataStartup.cacheList) {
            if (key.equals(item.getKey()) && item.value != null) {
                return true;
            }
        }
        return false;
    }

    // The asset database is empty, and the database outlives a test's Application in the test JVM:
    // a record is put in first, then the application starts (again) as the process does.
    @Test
    public void atApplicationStartTheQuickCleanRecordsAreLoaded() throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance().getOpenHelper()
                .getWritableDatabase().execSQL("INSERT INTO CacheItem (`key`) VALUES (?)", new Object[]{"start"})).get();
        RuntimeEnvironment.getApplication().onCreate();
        // The loading finishes on another thread after onCreate returns, so the check is polled
        // every 20 ms for up to 30 seconds; the assertion below then reports a timeout as a
        // failure.
        for (long end = System.currentTimeMillis() + 30_000; !loaded("start") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(loaded("start"));
    }

    @Test
    public void inASecondaryProcessWebViewGetsADataDirectoryOfItsOwn() throws Exception {
        // A process name with a colon suffix is the platform's form for a secondary process of the
        // same package.
        ShadowApplication.setProcessName("com.app.booster:push");
        new WebViewInitStartup().create(RuntimeEnvironment.getApplication());
        // The suffix is read from WebViewFactory by reflection, and the whole process name is
        // expected as the suffix.
        assertEquals("com.app.booster:push", ReflectionHelpers.callStaticMethod(
                Class.forName("android.webkit.WebViewFactory"), "getDataDirectorySuffix"));
    }
}
