/*
 * Hosts a password or pattern fragment, picked by the stored lock type, and listens to the same
 * LockViewModel as that fragment. A successful verification either posts LockNotOneSelfAppEvent or
 * opens the app list, and then closes this screen. The "forgot password" link appears only when a
 * security answer is stored.
 */
package com.app.booster.module.locker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.booster.R;
import com.app.booster.activity.JpWFLockAppListActivity;
import com.app.booster.activity.JpWFLockerAnswerSetActivity;
import com.app.booster.base.BaseActivity;
import com.app.booster.module.locker.assist.LockerAssistActivity;
import com.app.booster.module.locker.assist.PasswordAssistFragment;
import com.app.booster.module.locker.assist.PatternAssistFragment;

import org.greenrobot.eventbus.EventBus;

import app.core.LockNotOneSelfAppEvent;
import app.core.LockPrefs;
import app.core.LockViewModel;
import app.core.SecurityAnswerStore;

/**
 * Asks for the lock password before the app list (or, from the lock screen, before an app stops
 * being locked). "Forgot password" leads to the security question.
 */
public class LockVerifyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_verify);
        // The model is scoped to this activity, so the fragment's
        // ViewModelProvider(requireActivity()) returns this same instance; that shared instance is
        // how its verify() result reaches the observer below.
        LockViewModel viewModel = new ViewModelProvider(this).get(LockViewModel.class);
        // After a recreation the fragment manager restores the fragment itself, and adding it
        // again would stack a second pad.
        if (savedInstanceState == null) {
            Fragment fragment = viewModel.getLockType() == LockPrefs.STYLE_PASSWORD ? new PasswordAssistFragment() : new PatternAssistFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.lock_lock_view, fragment).commitNow();
        }
        View forgetView = findViewById(R.id.tv_forget_password);
        // Without a stored answer there is nothing to reset the password with, so the link is
        // hidden.
        forgetView.setVisibility(SecurityAnswerStore.getAnswer() == null ? View.GONE : View.VISIBLE);
        forgetView.setOnClickListener(v -> startActivity(new Intent(this, JpWFLockerAnswerSetActivity.class)
                .putExtra(LockerAnswerSetActivity.EXTRA_RESET, true)));
        viewModel.getUnlockState().observe(this, this::onUnlockStateChanged);
    }

    private void onUnlockStateChanged(Boolean unlocked) {
        // A wrong entry is left to the fragment, which clears and shakes the input.
        if (!unlocked) {
            return;
        }
        // When the extra is set, the app list is not opened; the event reports the unlock to the
        // caller, the lock screen.
        if (getIntent().getBooleanExtra(LockerAssistActivity.IS_NOT_LOCK_ONESELF_APP, false)) {
            EventBus.getDefault().post(new LockNotOneSelfAppEvent(true));
        } else {
            startActivity(new Intent(this, JpWFLockAppListActivity.class));
        }
        // Both branches finish, so this screen never stays on the back stack after a correct
        // entry.
        finish();
    }
}
