package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;
import android.content.Context;

import com.app.booster.app.BoostApplication;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AdIntervalStoreTest {

    @Test
    public void settingsReadBackAfterTheProcessRestarts() throws Exception {
        startProcess();
        AdIntervalStore store = AdIntervalStore.getInstance();
        store.setSyncInterval(1234L);          // first use, read by the main and me screens
        store.setLastPing(5000L);              // freed bytes, read as getBytesSent
        store.setUseCache(false);              // temperature unit, read as isAutoPlay
        store.setStreakCount(3);
        store.setPermissionDialogShown(true);  // read as isOfflineMode
        AppPreferences.setNetTestCount(2);
        AppPreferences.setAdAllowed(false);    // the settings screen's lock-screen switch
        AppPreferences.markAgreed();           // read as isGuideShown

        startProcess();

        AdIntervalStore after = AdIntervalStore.getInstance();
        assertNotSame(store, after);
        assertEquals(1234L, after.getSyncInterval());
        assertEquals(5000L, after.getBytesSent());
        assertFalse(after.isAutoPlay());
        assertEquals(3, after.getStreakCount());
        assertTrue(after.isOfflineMode());
        assertEquals(2, AppPreferences.getNetTestCount());
        assertFalse(AppPreferences.isAdAllowed());
        assertFalse(AppPreferences.isGuideShown());
    }

    /** Forgets the remote configuration client's state: it waits for the next start's init again. */
    public static void forgetRemoteConfig() {
        ReflectionHelpers.setStaticField(RemoteConfig.class, "options", null);
        ReflectionHelpers.setStaticField(RemoteConfig.class, "ready", new CountDownLatch(1));
    }

    /**
     * Writes what is pending, forgets the process's state (the stores outlive one test's
     * Application in the test JVM) and starts a new Application on this test's files.
     */
    public static void startProcess() throws Exception {
        QueuedWork.waitToFinish();
        ReflectionHelpers.setStaticField(AdIntervalStore.class, "instance", null);
        forgetRemoteConfig();
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        BoostApplication app = new BoostApplication();
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        app.onCreate();
        for (String field : new String[] {"prefs", "statePrefs"}) {   // AppPreferences' static start
            File file = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AppPreferences.class, field), "mFile");
            ReflectionHelpers.setStaticField(AppPreferences.class, field,
                    app.getSharedPreferences(file.getName().replace(".xml", ""), Context.MODE_PRIVATE));
        }
    }
}
