/*
 * Sends the user to a system settings screen and reports through an activity result whether the
 * needed access was granted. The static starters launch JpWFRelayActivity for a result, with a
 * request code that picks the screen. RelayActivity opens that screen in onCreate and starts a
 * PermissionPollThread when paused; the thread checks the access every 300 ms and relaunches the
 * relay with EXTRA_RESTART once it is granted. On the next resume the activity stops the thread,
 * returns RESULT_OK if its intent has that flag and RESULT_CANCELED otherwise, and finishes. A
 * matching broadcast cancels it at once.
 */
package com.app.booster.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.booster.activity.JpWFRelayActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;

import app.core.AppInfoManager;
import app.core.ProcessUtils;
import app.core.StringDecoder;
import app.core.UsageAccessHelper;

public class SettingsPermissionHelper {
    /**
     * Each code picks the screen and the check PermissionPollThread runs: A calls
     * AppInfoManager.hasUsageAccess, B isAccessibilityEnabled, C checkSelfPermission on a decoded
     * permission name.
     */
    public static final int REQUEST_CODE_A = 100;
    public static final int REQUEST_CODE_B = 101;
    public static final int REQUEST_CODE_C = 102;
    private static final String EXTRA_REQUEST_CODE = StringDecoder.a("");
    private static final String EXTRA_RESULT_CODE = StringDecoder.a("");
    private static final String EXTRA_TITLE = StringDecoder.a("");
    private static final String EXTRA_MESSAGE = StringDecoder.a("");
    private static final String EXTRA_RESTART = StringDecoder.a("");
    private static final String TAG = SettingsPermissionHelper.class.getSimpleName();

    /**
     * startActivityForResult receives resultCode as its request code, so the caller's
     * onActivityResult sees that value; the relay reads both codes from the extras.
     */
    public static void startRelayForResult(Activity context, @RequestCode int requestCode,
                                           @ResultCode int resultCode) {
        Intent intent = new Intent(context, JpWFRelayActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        context.startActivityForResult(intent, resultCode);
    }

    /**
     * EXTRA_MESSAGE is added; for REQUEST_CODE_C it holds the package whose app settings page the
     * relay opens.
     */
    public static void startRelayWithMessage(Activity context, @RequestCode int requestCode,
                                             @ResultCode int resultCode, @NonNull String message) {
        Intent intent = new Intent(context, JpWFRelayActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivityForResult(intent, resultCode);
    }

    public static void startRelayFromFragment(Fragment fragment, @RequestCode int requestCode,
                                              @ResultCode int resultCode, @NonNull String message) {
        // A fragment with no context is not attached, so nothing is launched.
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(fragment.requireContext(), JpWFRelayActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_MESSAGE, message);
        fragment.startActivityForResult(intent, resultCode);
    }

    /**
     * These are source-only markers that document which ints are meant; nothing checks their
     * values.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    @Target(value = {ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    public @interface RequestCode {
    }

    @Retention(value = RetentionPolicy.SOURCE)
    @Target(value = {ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    public @interface ResultCode {
    }

    public static class RelayActivity extends Activity {
        /**
         * Any broadcast matching the filter registered in onCreate ends the relay with
         * RESULT_CANCELED.
         */
        private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RelayActivity.this.setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
        /**
         * This stays 0 when the relay started without extras or as a restart, which keeps onPause
         * from polling.
         */
        private int requestCode;
        private PermissionPollThread watcherThread;

        /**
         * The polling thread calls this once access is granted: CLEAR_TOP with SINGLE_TOP brings
         * the existing relay back to the front, and EXTRA_RESTART marks the grant.
         */
        public void restartRelay() {
            Intent intent = new Intent(this, JpWFRelayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_RESTART, true);
            startActivity(intent);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();

            Bundle extras = intent.getExtras();
            // A restart intent, or one without extras, skips opening a settings screen; in every
            // other case the request code extra is required.
            if (extras != null && !extras.containsKey(EXTRA_RESTART)) {
                if (!extras.containsKey(EXTRA_REQUEST_CODE)) {
                    throw new IllegalArgumentException(StringDecoder.a(""));
                }

                // Codes other than the three constants open nothing, but onPause still starts
                // polling, and hasRequiredPermission throws for them.
                requestCode = extras.getInt(EXTRA_REQUEST_CODE, -1);
                if (requestCode == REQUEST_CODE_A) {
                    startActivity(new Intent(StringDecoder.a("")));
                } else if (requestCode == REQUEST_CODE_B) {
                    startActivity(new Intent(StringDecoder.a("")));
                } else if (requestCode == REQUEST_CODE_C) {
                    // The package name for the app settings intent comes from EXTRA_MESSAGE.
                    String pkgId = extras.getString(EXTRA_MESSAGE);
                    if (TextUtils.isEmpty(pkgId)) {
                        finish();
                    }
                    startActivity(ProcessUtils.getAppSettingsIntent(pkgId));
                }
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.a(""));
            // Registered here and unregistered in onDestroy; the two must stay paired, because
            // unregistering a receiver that was never registered throws.
            registerReceiver(resultReceiver, filter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(resultReceiver);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Polling starts when the relay leaves the foreground, such as after it opens the
            // settings screen; a finishing relay, or one with no request code, does not poll.
            if (!isFinishing() && requestCode != 0) {
                watcherThread = new PermissionPollThread(this, requestCode);
                watcherThread.start();
            }

        }

        @Override
        public void onResume() {
            super.onResume();
            // A non-null thread means the relay is resuming after a pause. Any such return
            // finishes it, with OK only when it was relaunched with EXTRA_RESTART.
            if (watcherThread != null) {
                watcherThread.stopWatching();
                watcherThread = null;

                if (getIntent().getBooleanExtra(EXTRA_RESTART, false)) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }

                finish();
            }
        }

        /**
         * Holds the activity weakly so a running poll does not keep a destroyed relay in memory;
         * the loop ends once the reference clears.
         */
        public static class PermissionPollThread extends Thread {
            private final int requestCode;
            // true while the thread is not polling
            public boolean stopped = true;
            private final WeakReference<RelayActivity> activityRef;

            public PermissionPollThread(RelayActivity activity, int requestCode) {
                activityRef = new WeakReference<>(activity);
                this.requestCode = requestCode;
            }

            /**
             * Each of the three request codes maps to one check; any other code throws
             * IllegalStateException on this thread.
             */
            private boolean hasRequiredPermission(Context context) {
                if (requestCode == REQUEST_CODE_A) {
                    return AppInfoManager.hasUsageAccess(context);
                } else if (requestCode == REQUEST_CODE_B) {
                    return AppInfoManager.isAccessibilityEnabled(context);
                } else if (requestCode == REQUEST_CODE_C) {
                    int res = ContextCompat.checkSelfPermission(context,
                            StringDecoder.a(""));
                    return res == PackageManager.PERMISSION_GRANTED;
                }

                throw new IllegalStateException(StringDecoder.a("") + requestCode);
            }

            public void stopWatching() {
                stopped = true;
            }

            @Override
            public void run() {
                // With no Runnable given, Thread.run does nothing, so the work is the loop below.
                super.run();
                // polls until the permission is granted, the activity is gone or polling is stopped
                while (!stopped) {
                    RelayActivity activity = activityRef.get();
                    if (null == activity) {
                        break;
                    }
                    if (!hasRequiredPermission(activity.getApplicationContext())) {
                        // Not granted yet, so it waits 300 ms before the next check, about three
                        // checks a second.
                        SystemClock.sleep(300);
                    } else {
                        // For REQUEST_CODE_A the grant is also reported to UsageAccessHelper
                        // before the relay is relaunched.
                        if (requestCode == REQUEST_CODE_A) {
                            UsageAccessHelper.reportGranted();
                        }
                        activity.restartRelay();
                        break;
                    }
                }
                // Marks the thread idle however the loop ended: grant, lost activity or
                // stopWatching.
                stopped = true;
            }

            @Override
            public synchronized void start() {
                // stopped starts true, and clearing it before super.start ensures run sees false
                // when the loop begins.
                stopped = false;
                super.start();
            }
        }

    }

}
