/*
 * Bridges ScanTask listener events to the UI by posting a runnable to the activity's UI thread for
 * each started and each finished item. Prepared and progress events are ignored.
 */
package com.app.booster.ui.wifi.security;

import app.core.ItemResult;
import app.core.ScanListener;

public class ScanCallback implements ScanListener {
    final SecurityScanActivity activity;
    final int totalCount;
    boolean anyPassed;
    int completedCount;

    public ScanCallback(SecurityScanActivity activity) {
        this.activity = activity;
        // The total is fixed here, so the scan task must already exist and its item count must
        // stay unchanged.
        totalCount = SecurityScanActivity.getScanTask(activity).getItemCount();
        completedCount = 0;
    }

    @Override
    public void onItemPrepared(int index) {
    }


    @Override
    public void onItemStarted(int index) {
        activity.runOnUiThread(new ItemStartRunnable(this, index));
    }

    @Override
    public void onItemProgress(int index, ItemResult result) {

    }


    @Override
    public void onItemFinished(int index, ItemResult result) {
        activity.runOnUiThread(new ItemResultRunnable(this, result,
                index));
    }
}
