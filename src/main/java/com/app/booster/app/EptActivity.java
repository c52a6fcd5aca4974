/*
 * Forwards an Intent carried in this activity's own extras: it starts that Intent in a new task,
 * reports the event, and closes itself three seconds later through a main-thread handler. The
 * handler keeps only a weak reference, so a pending message does not hold on to the activity; if
 * the activity has been collected, the message does nothing.
 */
package com.app.booster.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import app.core.EventReporter;
import app.core.StatsReporter;
import app.core.Strings;

public class EptActivity extends AppCompatActivity {

    public static final String EXTRA_INTENT = Strings.decode("");

    private final FinishHandler handler = new FinishHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent originIntent = null;
        if (getIntent() != null) {
            originIntent = getIntent().getParcelableExtra(EXTRA_INTENT);
            if (originIntent != null) {
                originIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(originIntent);
                } catch (Exception e) {
                    StatsReporter.getInstance(this).saveValue(Strings.decode(""), Strings.decode(""));
                }
                EventReporter.report(Strings.decode(""), Strings.decode(""), "");
            }
        }

        // Scheduled even when there was no Intent to forward, so the activity closes either way;
        // the handler ignores the message code 0.
        handler.sendEmptyMessageDelayed(0, 3000);
        // Passing 0 for both animations turns off the transition for this activity.
        overridePendingTransition(0, 0);
    }

    public static class FinishHandler extends Handler {

        private final WeakReference<Activity> activityRef;

        public FinishHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
