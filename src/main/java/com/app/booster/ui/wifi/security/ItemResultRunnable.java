/*
 * Applies one finished scan item's outcome on the UI thread. It marks the item's row in the
 * checking list and downgrades the activity's security state on certain failures. It also counts
 * completions in the shared ScanCallback. When the last item reports, it swaps the scanner view
 * for the dashboard and shows the final state. After 600 ms it asks the bound speed-test service
 * to start its latency test.
 */
package com.app.booster.ui.wifi.security;

import android.os.Handler;
import android.view.View;

import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import app.core.ItemResult;
import app.core.SecurityState;

public class ItemResultRunnable implements Runnable {
    private final ScanCallback scanCallback;
    private final ItemResult result;
    private final int index;

    public ItemResultRunnable(ScanCallback scanCallback, ItemResult result, int index) {
        this.scanCallback = scanCallback;
        this.result = result;
        this.index = index;
    }

    private void startLatencyTest() {
        SpeedTestService service = scanCallback.activity.speedTestService;
        if (service != null) {
            service.startLatencyTest();
        }
    }

    @Override
    public void run() {
        // result.value must hold a Boolean: any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        boolean success = (Boolean) result.value;
        scanCallback.anyPassed |= (Boolean) result.value;
        SecurityScanActivity.getCheckingList(scanCallback.activity).setResult(index, success);

        if (!success) {
            // Failures only overwrite the state, so if item 0 sets Unencrypted and item 1 later
            // fails, Unavailable replaces it.
            if (index == 0) {
                SecurityScanActivity.setSecurityState(scanCallback.activity, SecurityState.Unencrypted);
            }
        }
        // if current connection is not available, then no need detect any more
        if (!success) {
            if (index == 1) {
                SecurityScanActivity.setSecurityState(scanCallback.activity, SecurityState.Unavailable);
                SecurityScanActivity.launchResult(scanCallback.activity);
            }
        }

        // Increments happen only on the UI thread, so items never race here, and the dashboard
        // switch fires exactly once.
        scanCallback.completedCount++;
        if (scanCallback.completedCount == scanCallback.totalCount) {
            new Handler().postDelayed(() -> startLatencyTest(), 600);

            // show checking results
            scanCallback.activity.loadAnimation.playAnimation();
            SecurityScanActivity.getProcessPoints1(scanCallback.activity).startAnimation(600L);
            SecurityScanActivity.getScannerView(scanCallback.activity).setVisibility(View.GONE);
            SecurityScanActivity.getDashboardView(scanCallback.activity).setVisibility(View.VISIBLE);
            // show safety state
            SecurityScanActivity.getModuleAnimator(scanCallback.activity)
                    .showSecurityState(SecurityScanActivity.getSecurityState(scanCallback.activity));
        }
    }
}
