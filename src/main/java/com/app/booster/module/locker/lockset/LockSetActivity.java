package com.app.booster.module.locker.lockset;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFLockAppListActivity;
import com.app.booster.activity.JpWFLockerAnswerSetActivity;
import com.app.booster.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.core.AppLockSetPasswordEvent;
import app.core.LockSettings;

/**
 * Sets the lock password: at least 4 digits, entered twice. On first use it then opens the app
 * list with the security question over it; after a reset it tells the lock screen (which unlocks).
 */
public class LockSetActivity extends BaseActivity implements View.OnClickListener {

    private static final int MIN_LENGTH = 4;
    private EditText passwordInput;
    private TextView tipView;
    private String firstInput;

    /** Whether the lock screen shows; the lock screen sets it, and clears it to reset the password. */
    public static final class Companion {
        private static boolean lockScreenActive;

        public static void setLockScreenActive(boolean active) {
            lockScreenActive = active;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_set);
        tipView = findViewById(R.id.top_tip);
        passwordInput = findViewById(R.id.et_password);
        findViewById(R.id.bottom_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String input = passwordInput.getText().toString().trim();
        passwordInput.setText("");
        if (firstInput == null) {
            if (input.length() < MIN_LENGTH || !TextUtils.isDigitsOnly(input)) {
                tipView.setText(R.string.lock_password_short);
            } else {
                firstInput = input;
                tipView.setText(R.string.lock_confirm_password);
            }
            return;
        }
        if (!input.equals(firstInput)) {
            firstInput = null;
            tipView.setText(R.string.lock_password_mismatch);
            return;
        }
        boolean firstUse = TextUtils.isEmpty(LockSettings.getInstance().getPassword());
        LockSettings.getInstance().setPassword(input);
        EventBus.getDefault().post(new AppLockSetPasswordEvent(true));
        if (firstUse) {
            startActivity(new Intent(this, JpWFLockAppListActivity.class));
            startActivity(new Intent(this, JpWFLockerAnswerSetActivity.class));
        }
        finish();
    }
}
