/*
 * Robolectric tests of the Wi-Fi security scan, reached through JpWFSecurityScanActivity, run
 * against a LocalServer on the loopback address. LocalServer.connectWifi and bindSpeedTestService
 * set up the environment before the activity is built. The tests then await the scan's next
 * started activity and read check rows, broadcasts and result extras from the application shadow.
 * Other tests cover a server that does not answer, the progress dots' measured height, and the
 * network receiver opening the scan.
 */
package com.app.booster.ui.wifi.security;

import static app.core.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFSecurityScanActivity;
import com.app.booster.ui.wifi.scene.NetworkChangeReceiver;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

import app.core.DimenUtil;
import app.core.LocalServer;
import app.core.SecurityState;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanActivityTest {
    /**
     * The application shadow records activities started and broadcasts sent from any context in
     * the test.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void checksMeasuresAndOpensTheResultPageWithTheSpeeds() throws Exception {
        // try-with-resources shuts the local server when the test ends.
        try (LocalServer server = new LocalServer()) {
            LocalServer.connectWifi();
            LocalServer.bindSpeedTestService();
            Activity activity = Robolectric.buildActivity(JpWFSecurityScanActivity.class, new Intent()).setup().get();
            // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
            // still returns it.
            await(() -> app.peekNextStartedActivity() != null);

            assertEquals("Passed", status(activity, "1"));
            assertEquals("Passed", status(activity, "6"));
            // Takes the first latency broadcast sent. Its IP extra must be the loopback address
            // the local server listens on.
            Intent latency = app.getBroadcastIntents().stream()
                    .filter(i -> SpeedTestService.ACTION_LATENCY_RESULT.equals(i.getAction())).findFirst().get();
            assertEquals("127.0.0.1", latency.getStringExtra(SpeedTestService.EXTRA_IP));
            Intent toResult = app.getNextStartedActivity();
            // Both speeds travel as strings and must parse to numbers above zero.
            assertTrue(Double.parseDouble(toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED)) > 0);
            assertTrue(Double.parseDouble(toResult.getStringExtra(SecurityResultActivity.PARAMS_UPLOAD_SPEED)) > 0);
        }
    }

    @Test
    public void theProgressDotsKeepTheirOwnHeightUnderAFullWidthParent() {
        ProcessPoints points = new ProcessPoints(RuntimeEnvironment.getApplication());
        // The width is exactly 600 and the height unspecified. The height must then equal
        // DEFAULT_SIZE converted from dp to px.
        points.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(DimenUtil.dp2px(RuntimeEnvironment.getApplication(), ProcessPoints.PointsPainter.DEFAULT_SIZE), points.getMeasuredHeight());
    }

    @Test
    public void serverDownEndsTheScanAsUnavailable() throws Exception {
        // Port 0 picks a free port. The socket closes at the end of the try, so nothing listens
        // where the settings now point.
        try (ServerSocket closed = new ServerSocket(0)) {
            LocalServer.pointSettingsAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        LocalServer.connectWifi();
        LocalServer.bindSpeedTestService();
        Robolectric.buildActivity(JpWFSecurityScanActivity.class, new Intent()).setup();
        await(() -> app.peekNextStartedActivity() != null);

        Intent toResult = app.getNextStartedActivity();
        assertEquals(SecurityState.Unavailable.key, toResult.getStringExtra(SecurityResultActivity.PARAMS_STATE));
        // The result carries the Unavailable state key and no download speed extra.
        assertNull(toResult.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED));
    }

    @Test
    public void aWifiConnectionOpensTheCheck() {
        LocalServer.connectWifi();
        // the connectivity action that the receiver watches is hidden: the broadcast carries it
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), NetworkChangeReceiver.class)
                .setAction(ReflectionHelpers.getStaticField(NetworkChangeReceiver.class, "WATCHED_ACTION")));
        // Idling the main looper delivers the broadcast, and the receiver must then start the scan
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JpWFSecurityScanActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the row in checking_list by its tag ("1", "6") and returns the text of its
     * check_status view.
     */
    private static String status(Activity activity, String row) {
        return ((TextView) activity.findViewById(R.id.checking_list).findViewWithTag(row)
                .findViewById(R.id.check_status)).getText().toString();
    }
}
