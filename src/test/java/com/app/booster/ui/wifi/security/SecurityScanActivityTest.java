package com.app.booster.ui.wifi.security;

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
import com.app.booster.activity.JpWFSecurityScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.net.ServerSocket;

import app.core.LocalServer;
import app.core.SecurityState;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanActivityTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void scanMeasuresThenResultAndDetailShowTheSpeedsAndExternalIp() throws Exception {
        try (LocalServer server = new LocalServer()) {
            LocalServer.connectWifi();
            LocalServer.bindSpeedTestService();
            Robolectric.buildActivity(JpWFSecurityScanActivity.class, new Intent()).setup();
            await(() -> app.peekNextStartedActivity() != null
                    && app.peekNextStartedActivity().getComponent().getClassName().equals(JpWFSecurityResultActivity.class.getName()));

            Intent toResult = app.getNextStartedActivity();
            String download = toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED);
            assertTrue(Double.parseDouble(download) > 0);
            assertTrue(toResult.getLongExtra(SecurityResultActivity.UPLOAD_SPEED_BIT, 0) > 0);
            Activity result = Robolectric.buildActivity(JpWFSecurityResultActivity.class, toResult).setup().get();
            assertEquals(download, text(result, R.id.tv_download_value));

            result.findViewById(R.id.tv_unlock).performClick();
            Intent toDetail = shadowOf(result).getNextStartedActivity();
            assertEquals(JpWFNetworkResultDetailInfoActivity.class.getName(), toDetail.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(JpWFNetworkResultDetailInfoActivity.class, toDetail).setup().get();
            View externalIp = detail.findViewById(R.id.layout_external_ip);
            await(() -> "127.0.0.1".contentEquals(((TextView) externalIp.findViewById(R.id.tv_value)).getText()));
            assertEquals("127.0.0.1", ((TextView) externalIp.findViewById(R.id.tv_value)).getText().toString());
            assertEquals(download + toResult.getStringExtra(SecurityResultActivity.DOWNLOAD_UNIT), text(detail, R.id.tv_download_speed));
        }
    }

    @Test
    public void serverDownEndsTheScanAsUnavailable() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            LocalServer.pointSettingsAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        LocalServer.connectWifi();
        LocalServer.bindSpeedTestService();
        Robolectric.buildActivity(JpWFSecurityScanActivity.class, new Intent()).setup();
        await(() -> app.peekNextStartedActivity() != null);

        Intent toResult = app.getNextStartedActivity();
        assertEquals(SecurityState.Unavailable.key, toResult.getStringExtra(SecurityResultActivity.PARAMS_STATE));
        assertNull(toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
