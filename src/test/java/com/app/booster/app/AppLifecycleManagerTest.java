/*
 * Checks that the process-wide lifecycle reaches the ad SDK client. A single activity is driven
 * through stop and restart with Robolectric, and the client's background flag is read after each
 * move. The before-method installs the lifecycle content provider first, because that provider is
 * what sets up the process lifecycle.
 */
package com.app.booster.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.core.AdSdkClient;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleManagerTest {

    /** The host's part: the system creates the manifest's providers, Robolectric does not. */
    @Before
    public void startProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.app.booster.lifecycle-process");
    }

    @Test
    public void goingToTheBackgroundAndBackIsReportedToTheAdSdk() {
        AdSdkClient ads = AdSdkClient.getClient(BoostApplication.getInstance());
        ActivityController<EptActivity> screen = Robolectric.buildActivity(EptActivity.class).setup();
        assertFalse(ads.isInBackground());

        screen.pause().stop();
        // The process lifecycle reports the background only after a short delay once the last
        // activity stops, so the main looper is advanced a second before the flag is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ads.isInBackground());

        // No idling is needed here: the flag is expected back to false as soon as the activity
        // resumes.
        screen.restart().start().resume();
        assertFalse(ads.isInBackground());
        // the process lifecycle outlives the test: leave it in the background, as it was found
        screen.pause().stop();
        // The same one-second wait lets the delayed background event land before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
