/*
 * Marks one scan item as in progress in the activity's checking list. ScanCallback posts it to the
 * UI thread when that item starts.
 */
package com.app.booster.ui.wifi.security;

public class ItemStartRunnable implements Runnable {
    private final ScanCallback scanCallback;
    private final int index;

    public ItemStartRunnable(ScanCallback scanCallback, int index) {
        this.scanCallback = scanCallback;
        this.index = index;
    }

    @Override
    public void run() {
        SecurityScanActivity.getCheckingList(scanCallback.activity).setChecking(index);
    }
}
