/*
 * Checks that each start command given to FlashLightService flips a boolean in AdIntervalStore,
 * read through isLegalAccepted. The first start is expected to set it and the second to clear it.
 */
package com.app.booster.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.core.AdIntervalStore;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    @Test
    public void eachStartTogglesTheStoredTorchState() {
        // the camera service is looked up under a hidden name: the torch call fails and is caught
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<FlashLightService> service =
                Robolectric.buildService(FlashLightService.class, new Intent(app, FlashLightService.class)).create();

        service.startCommand(0, 1);
        assertTrue(AdIntervalStore.getInstance().isLegalAccepted());

        // A second start on the same service must reverse the first, so the stored state is
        // toggled rather than set.
        service.startCommand(0, 2);
        assertFalse(AdIntervalStore.getInstance().isLegalAccepted());
    }
}
