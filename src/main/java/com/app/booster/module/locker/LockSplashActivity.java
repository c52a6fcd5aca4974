package com.app.booster.module.locker;

import android.content.Intent;
import android.os.Bundle;

import com.app.booster.R;
import com.app.booster.activity.JpWFLockSetActivity;
import com.app.booster.base.BaseActivity;

/**
 * First screen of the app lock, before any password is set: it leads to setting one.
 */
public class LockSplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_splash);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            startActivity(new Intent(this, JpWFLockSetActivity.class));
            finish();
        });
    }
}
