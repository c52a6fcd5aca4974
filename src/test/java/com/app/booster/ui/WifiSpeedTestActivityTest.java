/*
 * Runs the Wi-Fi speed test with a LocalServer open and Wi-Fi connected, then follows the intents
 * from the test screen to the result screen and on to the detail screen. Each captured Intent is
 * used to build the next activity, so the extras it carries are what that screen shows. The other
 * tests cover the case with no Wi-Fi, where the result opens at once without a speed, and the
 * unbinding of the speed test service when the screen is destroyed.
 */
package com.app.booster.ui;

import static app.core.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFNetworkResultDetailInfoActivity;
import com.app.booster.activity.JpWFSecurityResultActivity;
import com.app.booster.activity.JpWFWifiSpeedTestActivity;
import com.app.booster.ui.wifi.security.SecurityResultActivity;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.core.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedTestActivityTest {
    /**
     * The shadow application records started activities, broadcasts and service bindings for the
     * whole test.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void measuresLatencyDownloadAndUploadThenResultAndDetailShowThemWithTheExternalIp() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = new LocalServer()) {
            LocalServer.connectWifi();
            LocalServer.bindSpeedTestService();
            Robolectric.buildActivity(JpWFWifiSpeedTestActivity.class, new Intent()).setup();
            // peek leaves the Intent in place, so getNextStartedActivity below still returns it.
            await(() -> app.peekNextStartedActivity() != null);

            // The latency result was broadcast before the result screen was opened.
            assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> SpeedTestService.ACTION_LATENCY_RESULT.equals(i.getAction())));
            Intent toResult = app.getNextStartedActivity();
            assertEquals(JpWFSecurityResultActivity.class.getName(), toResult.getComponent().getClassName());
            String download = toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED);
            assertTrue(Double.parseDouble(download) > 0);
            assertTrue(Double.parseDouble(toResult.getStringExtra(SecurityResultActivity.PARAMS_UPLOAD_SPEED)) > 0);
            // A positive upload count shows the upload phase reached the local server.
            assertTrue(server.uploaded > 0);

            Activity result = Robolectric.buildActivity(JpWFSecurityResultActivity.class, toResult).setup().get();
            assertEquals(download, text(result, R.id.tv_download_value));
            result.findViewById(R.id.tv_unlock).performClick();
            Intent toDetail = shadowOf(result).getNextStartedActivity();
            assertEquals(JpWFNetworkResultDetailInfoActivity.class.getName(), toDetail.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(JpWFNetworkResultDetailInfoActivity.class, toDetail).setup().get();
            TextView externalIp = detail.findViewById(R.id.layout_external_ip).findViewById(R.id.tv_value);
            // The external IP fills in after setup, so the test waits for it before asserting.
            await(() -> "127.0.0.1".contentEquals(externalIp.getText()));
            assertEquals("127.0.0.1", externalIp.getText().toString());
            // The detail screen shows the download value with the unit appended directly, with no
            // space.
            assertEquals(download + toResult.getStringExtra(SecurityResultActivity.DOWNLOAD_UNIT), text(detail, R.id.tv_download_speed));
        }
    }

    @Test
    public void withoutWifiTheResultOpensAtOnceWithNoSpeed() {
        // connectWifi is not called, so the screen finds no Wi-Fi.
        LocalServer.bindSpeedTestService();
        Robolectric.buildActivity(JpWFWifiSpeedTestActivity.class, new Intent()).setup();

        Intent toResult = app.getNextStartedActivity();
        assertEquals(JpWFSecurityResultActivity.class.getName(), toResult.getComponent().getClassName());
        // With no Wi-Fi there is no download speed extra at all.
        assertNull(toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED));
    }

    @Test
    public void closingTheScreenUnbindsTheSpeedTestService() {
        LocalServer.bindSpeedTestService();
        Robolectric.buildActivity(JpWFWifiSpeedTestActivity.class, new Intent()).setup().pause().stop().destroy();
        // Once the activity is destroyed, no service connection is left bound.
        assertTrue(app.getBoundServiceConnections().isEmpty());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
