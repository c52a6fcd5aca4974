/*
 * Handles the broadcast registered by LockerService.registerHomeKeyReceiver. It reads a reason
 * extra, and for either of two reasons it reports to LockSession, resets the session and opens
 * JpWFLockerTransActivity through FullScreenLauncher. Any other reason, or a missing one, does
 * nothing.
 */
package com.app.booster.module.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.booster.activity.JpWFLockerTransActivity;

import app.core.FullScreenLauncher;
import app.core.LockSession;
import app.core.StringDecoder;

public class LockerHomeKeyReceiver extends BroadcastReceiver {

    private static final String TAG = LockerHomeKeyReceiver.class.getSimpleName();
    static final String EXTRA_REASON = StringDecoder.decode("");
    static final String REASON_HOME_KEY = StringDecoder.decode("");
    static final String REASON_RECENT_APPS = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra(EXTRA_REASON);
        Intent lockIntent = new Intent(context, JpWFLockerTransActivity.class);
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // from an activity.
        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The constant is the receiver of equals, so a missing extra (null) simply matches neither
        // branch.
        if (REASON_HOME_KEY.equals(reason)) {
            LockSession.getInstance().report(StringDecoder.decode(""));
            LockSession.getInstance().reset();
            FullScreenLauncher.getInstance()
                    .launchActivity(context, JpWFLockerTransActivity.class, lockIntent);
        } else if (REASON_RECENT_APPS.equals(reason)) {
            LockSession.getInstance().report(StringDecoder.decode(""));
            LockSession.getInstance().reset();
            FullScreenLauncher.getInstance()
                    .launchActivity(context, JpWFLockerTransActivity.class, lockIntent);
        }
    }
}
