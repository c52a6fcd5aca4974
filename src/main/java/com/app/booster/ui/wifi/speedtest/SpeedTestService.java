/*
 * Runs a network test in phases from a bound service and reports every step to the rest of the app
 * as broadcast intents. startPingCheck clears the per-run flags and pings the hosts from a string
 * array resource; LatencyCallback broadcasts only the first outcome it receives. startLatencyTest
 * runs a LatencyTester whose progress goes to DownloadListener. When that completes, a delayed
 * handler post starts a SpeedTester whose progress goes to UploadListener. The stop flags are
 * shared by the listeners and stopAllTests, and they silence callbacks that arrive after a phase
 * has finished or been cancelled.
 */
package com.app.booster.ui.wifi.speedtest;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.core.LatencyListener;
import app.core.LatencyTester;
import app.core.PingChecker;
import app.core.SpeedListener;
import app.core.SpeedTester;
import app.core.StringDecoder;
import app.core.TestConfig;
import app.core.TestEngine;

public class SpeedTestService extends Service {
    /**
     * Action and extra names are decoded once at class load; receivers must filter and read the
     * intents with these same constants.
     */
    public static final String ACTION_LATENCY_RESULT = StringDecoder.a("");
    public static final String ACTION_DOWNLOAD_PROGRESS = StringDecoder.a("");
    public static final String ACTION_DOWNLOAD_FINISHED = StringDecoder.a("");
    public static final String ACTION_LATENCY_START = StringDecoder.a("");
    public static final String ACTION_SPEED_START = StringDecoder.a("");
    public static final String ACTION_UPLOAD_PROGRESS = StringDecoder.a("");
    public static final String ACTION_UPLOAD_FINISHED = StringDecoder.a("");
    public static final String ACTION_TEST_ERROR = StringDecoder.a("");
    public static final String ACTION_TEST_CANCELLED = StringDecoder.a("");
    public static final String ACTION_TEST_STARTED = StringDecoder.a("");
    public static final String EXTRA_SPEED = StringDecoder.a("");
    public static final String EXTRA_UNIT = StringDecoder.a("");
    public static final String EXTRA_PERCENT = StringDecoder.a("");
    public static final String EXTRA_AVERAGE = StringDecoder.a("");
    public static final String EXTRA_LATENCY = StringDecoder.a("");
    public static final String EXTRA_HOST = StringDecoder.a("");
    public static final String EXTRA_IP = StringDecoder.a("");
    /**
     * These hold the current testers so stopAllTests can stop them; each start method replaces the
     * previous instance.
     */
    public LatencyTester latencyTask;
    public SpeedTester speedTask;
    public LocalBinder binder = new LocalBinder();
    private LatencyListener pingListener = new LatencyCallback();
    private SpeedListener downloadListener = new DownloadListener();
    private SpeedListener uploadListener = new UploadListener();
    /**
     * latencyReported lets LatencyCallback act on only the first ping outcome per run, and
     * startPingCheck clears it. speedReported is set when the upload phase completes and cleared
     * by onNoAnswer when it broadcasts the finish.
     */
    private boolean latencyReported = false;
    private boolean speedReported = false;
    /**
     * Each flag is set when its phase completes, fails or is cancelled, after which the matching
     * listener ignores further progress and completion calls.
     */
    public boolean downloadStopped = false;
    public boolean uploadStopped = false;

    /**
     * Entry point for the delayed post in DownloadListener.onComplete; it only forwards to
     * startSpeedTest.
     */
    public static void runDelayedSpeedTest(SpeedTestService service) {
        service.startSpeedTest();
    }

    public static boolean isLatencyReported(SpeedTestService context) {
        return context.latencyReported;
    }

    /**
     * The setters return the value they store, so a call can be used as an expression.
     */
    public static boolean setLatencyReported(SpeedTestService context, boolean b) {
        context.latencyReported = b;
        return b;
    }

    public static boolean isSpeedReported(SpeedTestService context) {
        return context.speedReported;
    }

    public static boolean setSpeedReported(SpeedTestService context, boolean b) {
        context.speedReported = b;
        return b;
    }

    /**
     * Second phase, launched 900 ms after the first completes: it builds a fresh tester from the
     * current settings and sends ACTION_SPEED_START before starting it.
     */
    private void startSpeedTest() {
        speedTask = new SpeedTester(TestConfig.fromSettings());
        speedTask.setListener(uploadListener);
        sendBroadcast(new Intent(ACTION_SPEED_START));
        speedTask.start();
    }

    /**
     * Within this class only onNoAnswer sends this, and only once the upload phase has reported;
     * the intent carries no extras.
     */
    public void broadcastTestFinished() {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.a(""));
        sendBroadcast(intent);
    }

    /**
     * @param result 延时测试结果
     */
    public void broadcastLatencyResult(LatencyResult result) {
        // Copies latency as an int extra and host and IP as string extras from the result.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LATENCY, result.getLatency());
        intent.putExtra(EXTRA_HOST, result.getHost());
        intent.putExtra(EXTRA_IP, result.getIp());
        intent.setAction(ACTION_LATENCY_RESULT);
        sendBroadcast(intent);
    }

    /**
     * First speed phase: the LatencyTester reports through downloadListener, whose onComplete
     * schedules startSpeedTest.
     */
    public void startLatencyTest() {
        latencyTask = new LatencyTester(TestConfig.fromSettings());
        latencyTask.setListener(downloadListener);
        sendBroadcast(new Intent(ACTION_LATENCY_START));
        latencyTask.start();
    }

    /**
     * Begins a run by clearing both stop flags and latencyReported, so this run's callbacks are
     * handled, then announces ACTION_TEST_STARTED before any ping.
     */
    public void startPingCheck() {
        downloadStopped = false;
        uploadStopped = false;
        latencyReported = false;
        sendBroadcast(new Intent(ACTION_TEST_STARTED));
        // The hosts go to PingChecker in resource array order, with pingListener as its callback.
        String[] datas = getResources().getStringArray(R.array.ping_cn_array);

        List<String> pingHosts = Arrays.asList(datas);
        PingChecker test = new PingChecker(pingHosts, pingListener);
        test.start();
    }

    /**
     * Raising both stop flags first turns any late progress or completion from either tester into
     * a no-op; each tester is stopped only if it was ever created.
     */
    public void stopAllTests() {
        downloadStopped = true;
        uploadStopped = true;
        if (latencyTask != null) {
            latencyTask.stop();
        }
        if (speedTask != null) {
            speedTask.stop();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Whichever of onNoAnswer or onFastest arrives first wins, since both return early once
     * latencyReported is set.
     */
    public class LatencyCallback implements LatencyListener {
        @Override
        public void onNoAnswer() {
            if (isLatencyReported(SpeedTestService.this)) {
                return;
            }
            setLatencyReported(SpeedTestService.this, true);
            // If the upload phase already completed, this clears speedReported so the finish is
            // broadcast once, then broadcasts it.
            if (isSpeedReported(SpeedTestService.this)) {
                setSpeedReported(SpeedTestService.this, false);
                broadcastTestFinished();
            }
        }

        @Override
        public void onFastest(LatencyResult result) {
            if (isLatencyReported(SpeedTestService.this)) {
                return;
            }
            setLatencyReported(SpeedTestService.this, true);
            broadcastLatencyResult(result);
        }

    }

    public class DownloadListener implements SpeedListener {
        @Override
        public void onProgress(float percent, long speedBps) {
            if (downloadStopped) {
                return;
            }

            // The engine's unit formatter splits bytes per second into value and unit strings. The
            // fraction is scaled to a whole percent and truncated, e.g. 0.456 gives 45.
            Map<String, String> pair = TestEngine.getInstance().units().format(speedBps);
            String speedValue = pair.get(TestEngine.KEY_VALUE);
            String speedUnit = pair.get(TestEngine.KEY_UNIT);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SPEED, speedValue);
            intent.putExtra(EXTRA_UNIT, speedUnit);
            intent.putExtra(EXTRA_PERCENT, (int) (percent * 100));
            intent.setAction(ACTION_DOWNLOAD_PROGRESS);
            sendBroadcast(intent);

        }

        @Override
        public void onComplete(long averageV, List<Long> speedBpsList) {
            // Reports only once, because the flag set below makes repeat calls return early. new
            // Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one.
            if (downloadStopped) {
                return;
            }
            downloadStopped = true;
            Map<String, String> pair = TestEngine.getInstance().units().format(averageV);
            String speedValue = pair.get(TestEngine.KEY_VALUE);
            String speedUnit = pair.get(TestEngine.KEY_UNIT);

            Intent intent = new Intent(ACTION_DOWNLOAD_FINISHED);
            intent.putExtra(EXTRA_SPEED, speedValue);
            intent.putExtra(EXTRA_UNIT, speedUnit);
            intent.putExtra(EXTRA_AVERAGE, averageV);
            sendBroadcast(intent);
            // the second test phase starts shortly after this one finishes
            new Handler().postDelayed(() -> runDelayedSpeedTest(SpeedTestService.this), 900);
        }

        @Override
        public void onError(Exception e) {
            // ACTION_TEST_ERROR is broadcast even if the phase had already stopped; this path
            // never schedules the upload phase.
            if (!downloadStopped) {
                downloadStopped = true;
            }
            Intent intent = new Intent(ACTION_TEST_ERROR);
            sendBroadcast(intent);

        }
    }

    /**
     * Works like DownloadListener for the upload phase; on completion it also sets speedReported,
     * which onNoAnswer checks before broadcasting the finish.
     */
    public class UploadListener implements SpeedListener {
        @Override
        public void onProgress(float percent, long speedBps) {
            if (uploadStopped) {
                return;
            }
            Map<String, String> pair = TestEngine.getInstance().units().format(speedBps);
            String speedValue = pair.get(TestEngine.KEY_VALUE);
            String speedUnit = pair.get(TestEngine.KEY_UNIT);

            Intent intent = new Intent();
            intent.putExtra(EXTRA_SPEED, speedValue);
            intent.putExtra(EXTRA_UNIT, speedUnit);
            intent.putExtra(EXTRA_PERCENT, (int) (percent * 100));
            intent.setAction(ACTION_UPLOAD_PROGRESS);
            sendBroadcast(intent);

        }

        @Override
        public void onComplete(long averageV, List<Long> speedBpsList) {
            if (uploadStopped) {
                return;
            }
            uploadStopped = true;
            setSpeedReported(SpeedTestService.this, true);
            Map<String, String> pair = TestEngine.getInstance().units().format(averageV);
            String speedValue = pair.get(TestEngine.KEY_VALUE);
            String speedUnit = pair.get(TestEngine.KEY_UNIT);

            Intent intent = new Intent(ACTION_UPLOAD_FINISHED);
            intent.putExtra(EXTRA_SPEED, speedValue);
            intent.putExtra(EXTRA_UNIT, speedUnit);
            intent.putExtra(EXTRA_AVERAGE, averageV);
            sendBroadcast(intent);

        }

        @Override
        public void onError(Exception e) {
            // As in the download listener, the error broadcast is sent whatever the flag was.
            if (!uploadStopped) {
                uploadStopped = true;
            }
            Intent intent = new Intent(ACTION_TEST_ERROR);
            sendBroadcast(intent);
        }
    }

    /**
     * Returned from onBind; getSpeedTestService hands back this service object, which only works
     * for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public SpeedTestService getSpeedTestService() {
            return SpeedTestService.this;
        }
    }

}
