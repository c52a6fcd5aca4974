package com.app.booster.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.core.AdIntervalStore;
import app.core.AppPreferences;

/** Starts the program as the launcher does, in this test's host. */
final class Launcher {

    private Launcher() {
    }

    /**
     * A first start: the stores that the test JVM keeps across tests (AppPreferences,
     * AdIntervalStore) forget what earlier tests wrote. Notifications are not allowed yet, as on Android 13 and later before the
     * user allows them (README: with them allowed, the main screen stops at a hidden service name).
     */
    static void firstStart() {
        for (String field : new String[] {"prefs", "statePrefs"}) {
            ((SharedPreferences) ReflectionHelpers.getStaticField(AppPreferences.class, field)).edit().clear().commit();
        }
        ((SharedPreferences) ReflectionHelpers.getField(AdIntervalStore.getInstance(), "prefs")).edit().clear().commit();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    }

    /** Opens the launcher activity. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the activity an intent names. */
    static Activity open(Intent intent) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper for {@code seconds} of program time. */
    static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Launches the program, agrees to the privacy dialog if it asks, and opens the main screen it goes to. */
    static MainActivity toMain() throws Exception {
        launch();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        run(5);
        MainActivity main = (MainActivity) open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        run(1);
        return main;
    }
}
