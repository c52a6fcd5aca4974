package com.app.booster.ui.wifi.speedtest;

import static app.core.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestServiceTest {
    private final Map<String, Intent> seen = new ConcurrentHashMap<>();
    private SpeedTestService service;

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{SpeedTestService.ACTION_LATENCY_RESULT, SpeedTestService.ACTION_DOWNLOAD_FINISHED,
                SpeedTestService.ACTION_UPLOAD_FINISHED, SpeedTestService.ACTION_TEST_ERROR, SpeedTestService.ACTION_DOWNLOAD_START,
                SpeedTestService.ACTION_SPEED_START}) {
            filter.addAction(action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.put(intent.getAction(), intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        service = Robolectric.setupService(SpeedTestService.class);
    }

    @Test
    public void measuresLatencyThenDownloadThenUploadAgainstTheServer() throws Exception {
        try (LocalServer server = new LocalServer()) {
            service.startPingCheck();
            service.startDownloadTest();
            await(() -> seen.containsKey(SpeedTestService.ACTION_UPLOAD_FINISHED));

            Intent latency = seen.get(SpeedTestService.ACTION_LATENCY_RESULT);
            assertEquals("127.0.0.1", latency.getStringExtra(SpeedTestService.EXTRA_IP));
            assertTrue(latency.getIntExtra(SpeedTestService.EXTRA_LATENCY, -1) >= 0);
            Intent download = seen.get(SpeedTestService.ACTION_DOWNLOAD_FINISHED);
            assertTrue(download.getLongExtra(SpeedTestService.EXTRA_AVERAGE, 0) > 0);
            assertTrue(Double.parseDouble(download.getStringExtra(SpeedTestService.EXTRA_SPEED)) > 0);
            assertTrue(download.getStringExtra(SpeedTestService.EXTRA_UNIT).endsWith("B/s"));
            assertTrue(seen.get(SpeedTestService.ACTION_UPLOAD_FINISHED).getLongExtra(SpeedTestService.EXTRA_AVERAGE, 0) > 0);
            assertEquals(4 * 1024 * 1024, server.uploaded);
            assertTrue(SpeedTestService.isSpeedReported(service));
        }
    }

    @Test
    public void serverDownGivesTheErrorAndNoLatency() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        LocalServer.pointSettingsAt("http://127.0.0.1:" + port + "/");
        service.startPingCheck();
        service.startDownloadTest();
        await(() -> seen.containsKey(SpeedTestService.ACTION_TEST_ERROR));

        assertTrue(seen.containsKey(SpeedTestService.ACTION_TEST_ERROR));
        assertFalse(seen.containsKey(SpeedTestService.ACTION_LATENCY_RESULT));
        assertFalse(seen.containsKey(SpeedTestService.ACTION_DOWNLOAD_FINISHED));
    }
}
