package com.app.booster.module.locker;

import android.app.Activity;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import app.core.LockFinishEvent;

/**
 * Invisible screen that the home and recent-apps keys start while the lock screen shows: it closes
 * the lock screen and goes.
 */
public class LockerTransActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new LockFinishEvent());
        finish();
        overridePendingTransition(0, 0);
    }
}
