package com.app.booster.module.locker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.booster.activity.JpWFLockerTransActivity;

import app.core.FullScreenLauncher;
import app.core.LockSessionTracker;
import app.core.StringDecoder;

public class LockerHomeKeyReceiver extends BroadcastReceiver {

    private static final String TAG = LockerHomeKeyReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra(StringDecoder.decode(""));
        Intent lockIntent = new Intent(context, JpWFLockerTransActivity.class);
        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (StringDecoder.decode("").equals(reason)) {
            LockSessionTracker.getInstance().track(StringDecoder.decode(""));
            LockSessionTracker.getInstance().reset();
            FullScreenLauncher.getInstance()
                    .launchActivity(context, JpWFLockerTransActivity.class, lockIntent);
        } else if (StringDecoder.decode("").equals(reason)) {
            LockSessionTracker.getInstance().track(StringDecoder.decode(""));
            LockSessionTracker.getInstance().reset();
            FullScreenLauncher.getInstance()
                    .launchActivity(context, JpWFLockerTransActivity.class, lockIntent);
        }
    }
}
