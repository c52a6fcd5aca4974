package com.app.booster.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.core.AdIntervalStore;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    @Test
    public void firstStartTurnsTheTorchOnSecondTurnsItOffAndTheStoredStateFollows() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera(FlashLightService.torchCameraId, ShadowCameraCharacteristics.newCameraCharacteristics());
        ServiceController<FlashLightService> service =
                Robolectric.buildService(FlashLightService.class, new Intent(app, FlashLightService.class)).create();

        service.startCommand(0, 1);
        assertTrue(shadowOf(cameras).getTorchMode(FlashLightService.torchCameraId));
        assertTrue(AdIntervalStore.getInstance().isLegalAccepted());

        service.startCommand(0, 2);
        assertFalse(shadowOf(cameras).getTorchMode(FlashLightService.torchCameraId));
        assertFalse(AdIntervalStore.getInstance().isLegalAccepted());
    }
}
