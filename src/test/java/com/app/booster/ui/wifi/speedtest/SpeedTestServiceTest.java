/*
 * Robolectric test of SpeedTestService when its server cannot be reached. Before the service is
 * set up, a receiver is registered that keeps the last intent of each of three result actions,
 * keyed by action. The test then checks which actions arrive after the service is pointed at a
 * closed port.
 */
package com.app.booster.ui.wifi.speedtest;

import static app.core.LocalServer.await;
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
    /**
     * Keyed by action, so a repeated broadcast replaces the earlier intent.
     */
    private final Map<String, Intent> seen = new ConcurrentHashMap<>();
    private SpeedTestService service;

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{SpeedTestService.ACTION_LATENCY_RESULT, SpeedTestService.ACTION_DOWNLOAD_FINISHED,
                SpeedTestService.ACTION_TEST_ERROR}) {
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
    public void serverDownGivesTheErrorAndNoLatency() throws Exception {
        int port;
        // Gets a free port and closes it, so the URL below reaches no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        LocalServer.pointSettingsAt("http://127.0.0.1:" + port + "/");
        // Starts the ping check and then the latency test, and waits for the error. At that point
        // neither a latency result nor a finished download may have been seen.
        service.startPingCheck();
        service.startLatencyTest();
        await(() -> seen.containsKey(SpeedTestService.ACTION_TEST_ERROR));

        assertTrue(seen.containsKey(SpeedTestService.ACTION_TEST_ERROR));
        assertFalse(seen.containsKey(SpeedTestService.ACTION_LATENCY_RESULT));
        assertFalse(seen.containsKey(SpeedTestService.ACTION_DOWNLOAD_FINISHED));
    }
}
