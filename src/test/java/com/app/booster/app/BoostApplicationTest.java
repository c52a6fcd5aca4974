/*
 * Checks what the manifest-declared application does when Robolectric creates it. It must be the
 * very instance that BoostApplication.getInstance returns, and it must have registered a
 * RemoteConfigLoader.StartupReceiver.
 */
package com.app.booster.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.core.RemoteConfigLoader;

@RunWith(RobolectricTestRunner.class)
public class BoostApplicationTest {

    @Test
    public void manifestCreatesTheApplicationAndPublishesIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BoostApplication);
        // assertSame, not equals: the static accessor must hand back the exact object Robolectric
        // built.
        assertSame(RuntimeEnvironment.getApplication(), BoostApplication.getInstance());
    }

    // A configuration served at start is MainActivityTest's; the loader's rules are RemoteConfigLoaderTest's.
    @Test
    public void atStartTheRemoteConfigurationIntakeIsSetUp() {
        boolean intake = false;
        // Scans every receiver registered on the application. The OR keeps the flag true once any
        // one matches, so neither order nor duplicates change the result.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            intake |= w.broadcastReceiver instanceof RemoteConfigLoader.StartupReceiver;
        }
        assertTrue(intake);
    }
}
