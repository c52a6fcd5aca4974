package com.app.booster.ui;

import static app.core.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.booster.activity.JpWFSecurityResultActivity;
import com.app.booster.activity.JpWFWifiSpeedTestActivity;
import com.app.booster.ui.wifi.security.SecurityResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.core.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedTestActivityTest {

    @Test
    public void measuresDownloadAndUploadThenOpensTheResult() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        try (LocalServer server = new LocalServer()) {
            LocalServer.connectWifi();
            LocalServer.bindSpeedTestService();
            Robolectric.buildActivity(JpWFWifiSpeedTestActivity.class, new Intent()).setup();
            await(() -> app.peekNextStartedActivity() != null);

            Intent toResult = app.getNextStartedActivity();
            assertEquals(JpWFSecurityResultActivity.class.getName(), toResult.getComponent().getClassName());
            assertTrue(Double.parseDouble(toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED)) > 0);
            assertTrue(Double.parseDouble(toResult.getStringExtra(SecurityResultActivity.PARAMS_UPLOAD_SPEED)) > 0);
            assertTrue(toResult.getStringExtra(SecurityResultActivity.UPLOAD_UNIT).endsWith("B/s"));
        }
    }

    @Test
    public void withoutWifiTheResultOpensAtOnceWithNoSpeed() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(JpWFWifiSpeedTestActivity.class, new Intent()).setup();

        Intent toResult = app.getNextStartedActivity();
        assertEquals(JpWFSecurityResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals(null, toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED));
    }
}
