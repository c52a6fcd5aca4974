/*
 * Watches the app's own package for about a day after a change to it has been recorded, keeping
 * the record in private SharedPreferences. recordPackageChange saves the time, version code and
 * replace flag, resets the state, and then starts hourly checks on the main thread plus two
 * alarms. Within the first ten minutes of each hour since the record, an hourly check builds a
 * status entry once per whole-day count. Once the window has passed, init or the daily alarm
 * builds a final entry with day count -1. All state is static and is set once by init, so the
 * other entry points depend on init having run in the process.
 */
package com.app.booster.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.AppConstants;
import app.core.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a receiver, handles the two alarm actions this class schedules for itself.
 */
public class PackageRetainedMonitor extends BroadcastReceiver {

    private static final String PLACEHOLDER_KEY = StringDecoder.decode("");
    private static final String PREFS_NAME = StringDecoder.decode("");
    private static final String KEY_LAST_TIME = StringDecoder.decode("");
    private static final String KEY_VERSION_CODE = StringDecoder.decode("");
    private static final String KEY_STATE = StringDecoder.decode("");
    private static final String KEY_FLAG = StringDecoder.decode("");

    /**
     * VERSION_UNKNOWN is both the "no version" value and the day count stored by the final report.
     * STATE_NOT_SET sits below every day count, so the first in-window check always passes
     * curTimes > latestState.
     */
    private static final int VERSION_UNKNOWN = -1;
    private static final int STATE_NOT_SET = -2;

    /**
     * Both actions are explicit broadcasts to this class via setClass. Their different actions
     * keep the two PendingIntents distinct even though both use request code 0.
     */
    private static final String ACTION_CHECK = AppConstants.PACKAGE_ACTION_PREFIX + StringDecoder.decode("");
    private static final String ACTION_RETRY = AppConstants.PACKAGE_ACTION_PREFIX + StringDecoder.decode("");

    /**
     * Status entries are built only in minutes 0 to 9 of each hour counted from the record time.
     */
    private static final int MINUTE_WINDOW = 10;

    /**
     * These stay null until init runs. Any method that reads prefs or appContext before then
     * throws NullPointerException.
     */
    private static Context appContext;
    private static SharedPreferences prefs;
    private static String packageName;
    private static boolean initialized = false;
    private static Handler handler;
    /**
     * The Runnable is created once and reused, so removeCallbacks(this) in run also drops any
     * other pending post of it.
     */
    private static Runnable hourlyTask;

    // ─── Accessors ─────────────────────────────────────────────────────────────
    public static Handler getHandler() { return handler; }
    public static boolean runPeriodicCheck() { return checkElapsedAndReschedule(); }

    // ─── Check-and-reschedule ──────────────────────────────────────────────────
    private static boolean checkElapsedAndReschedule() {
        long elapsed = getElapsedSinceRecord();
        if (elapsed < 0) return false;

        // Worked example: elapsed 3h07m gives rem = 7 min, minOfHour = 7 (inside the window) and
        // curTimes = 0. Elapsed 24h05m gives curTimes = 1 and minOfHour = 5.
        long rem = elapsed % (60 * 60 * 1000L);
        int minOfHour = (int) (rem / (60 * 1000L));

        if (minOfHour < MINUTE_WINDOW) {
            int latestState = prefs.getInt(KEY_STATE, STATE_NOT_SET);
            int curTimes = (int) (elapsed / (24 * 60 * 60 * 1000L));

            // KEY_STATE holds the last day count reported, so each day count is reported once. At
            // 0h02m the count 0 beats -2 and is reported; at 1h03m the count 0 is not greater than
            // 0 and is skipped.
            if (curTimes > latestState) {
                int versionCode = getVersionCode(packageName);
                // A non-negative code means the package still resolves. Otherwise the version
                // stored with the record is reported instead.
                if (versionCode >= 0) {
                    reportStatus(true, curTimes, minOfHour, versionCode);
                } else {
                    int cachedVersion = prefs.getInt(KEY_VERSION_CODE, VERSION_UNKNOWN);
                    reportStatus(false, curTimes, minOfHour, cachedVersion);
                }
            }
        }

        // Schedule the next check at the next full hour since the record
        if (hourlyTask == null) {
            hourlyTask = new Runnable() {
                @Override
                public void run() {
                    // Removing pending copies first means that when both init and
                    // recordPackageChange posted the task, only one chain of hourly checks
                    // continues.
                    getHandler().removeCallbacks(this);
                    runPeriodicCheck();
                }
            };
        }
        // With rem = 7 min the delay is 53 min, so the next check lands on the next whole hour
        // since the record.
        long delay = (60 * 60 * 1000L) - rem;  // remaining ms to next hour
        handler.postDelayed(hourlyTask, delay);
        return true;
    }

    /**
     * Returns -1 for an empty name or a package that is not installed, and the int versionCode
     * field otherwise.
     */
    private static int getVersionCode(String pkg) {
        if (TextUtils.isEmpty(pkg)) return VERSION_UNKNOWN;
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(pkg, 0);
            return info != null ? info.versionCode : VERSION_UNKNOWN;
        } catch (PackageManager.NameNotFoundException e) {
            return VERSION_UNKNOWN;
        }
    }

    // ─── Shared validity check; returns -1 when elapsed is out of range ───────
    private static long getElapsedSinceRecord() {
        // A missing record or a stored time of 0 or less counts as no record.
        long lastUninstallTime = prefs.getLong(KEY_LAST_TIME, -1L);
        if (lastUninstallTime > 0) {
            long elapsed = System.currentTimeMillis() - lastUninstallTime;
            // The range [0, 24h10m) lets the hour-24 check land inside its ten-minute window. A
            // clock set before the record time gives a negative value, which returns -1.
            if (elapsed >= 0 && elapsed < (24 * 60 * 60 * 1000L + 10 * 60 * 1000L)) {
                return elapsed;
            }
        }
        return -1L;
    }

    // ─── Public API ───────────────────────────────────────────────────────────
    public static void init(android.app.Application app, String selfPackageName) {
        if (app == null || selfPackageName == null) {
            throw new IllegalArgumentException();
        }
        if (initialized) {
            return;
        }
        initialized = true;
        handler = new Handler(Looper.getMainLooper());
        packageName = selfPackageName;
        appContext = app.getApplicationContext();
        prefs = app.getSharedPreferences(PREFS_NAME, Application.MODE_PRIVATE);

        // True means a record is inside its window, and the hourly chain has already been posted
        // by the call.
        if (checkElapsedAndReschedule()) {
            // Only arm the alarms if the hourly checks are running
            scheduleRetryAlarm(false);
            scheduleDailyCheck();
        } else {
            int state = prefs.getInt(KEY_STATE, STATE_NOT_SET);
            // Nothing is reported when no change was ever recorded (-2) or when the final entry
            // was already built (-1).
            if (state == STATE_NOT_SET || state == VERSION_UNKNOWN) {
                return;
            }
            // The check window has passed with a state recorded; report the final state.
            reportRetained();
        }
    }

    /**
     * Ignored before init, for any other package, and when the own package no longer resolves to a
     * version.
     */
    public static void recordPackageChange(String pkg, boolean isReplace) {
        if (!initialized) return;
        if (!packageName.equals(pkg)) return;
        int versionCode = getVersionCode(pkg);
        if (versionCode < 0) return;

        // Resetting KEY_STATE to -2 lets the new record report day 0 again. The flag stores 1 for
        // a replacement and 0 otherwise.
        prefs.edit()
                .putLong(KEY_LAST_TIME, System.currentTimeMillis())
                .putInt(KEY_STATE, STATE_NOT_SET)
                .putInt(KEY_VERSION_CODE, versionCode)
                .putInt(KEY_FLAG, isReplace ? 1 : 0)
                .apply();
        // Start the hourly check window now that a record exists
        checkElapsedAndReschedule();
        scheduleRetryAlarm(false);
        scheduleDailyCheck();
    }

    /**
     * Builds a JSON entry with the stored flag, day count, installed bit, version and minute. It
     * then stores the day count as KEY_STATE; a JSONException skips that store.
     */
    private static void reportStatus(boolean stillInstalled, int curTimes, int minOfHour, int versionCode) {
        try {
            JSONObject param = new JSONObject();
            param.put(StringDecoder.decode(""), prefs.getInt(KEY_FLAG, 0));
            param.put(StringDecoder.decode(""), curTimes);
            param.put(StringDecoder.decode(""), stillInstalled ? 1 : 0);
            param.put(StringDecoder.decode(""), versionCode);
            param.put(StringDecoder.decode(""), minOfHour);
            prefs.edit().putInt(KEY_STATE, curTimes).apply();
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Runs at most once per record, because it passes -1 as the day count, which reportStatus then
     * stores as KEY_STATE.
     */
    private static void reportRetained() {
        if (prefs.getInt(KEY_STATE, STATE_NOT_SET) == VERSION_UNKNOWN) return;
        long lastUninstallTime = prefs.getLong(KEY_LAST_TIME, -1L);
        long remMillis = System.currentTimeMillis() - lastUninstallTime - 24 * 60 * 60 * 1000L;
        // The minute is measured past the 24-hour mark: 24h30m after the record gives 30.
        int minOfHour = (int) (remMillis / (60 * 1000L));

        int versionCode = getVersionCode(packageName);
        if (versionCode >= 0) {
            reportStatus(true, VERSION_UNKNOWN, minOfHour, versionCode);
        } else {
            int cachedVersion = prefs.getInt(KEY_VERSION_CODE, VERSION_UNKNOWN);
            reportStatus(false, VERSION_UNKNOWN, minOfHour, cachedVersion);
        }
    }

    // ─── Alarm scheduling ─────────────────────────────────────────────────────
    private static void scheduleRetryAlarm(boolean forceReschedule) {
        Intent intent = new Intent(ACTION_RETRY).setClass(appContext, PackageRetainedMonitor.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Lets the broadcast reach the app even while it is in the stopped state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        PendingIntent pending = PendingIntent.getBroadcast(
                appContext, 0, intent,
                (forceReschedule ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_NO_CREATE) | PendingIntent.FLAG_IMMUTABLE);
        if (!forceReschedule && pending != null) return;

        AlarmManager am = (AlarmManager) appContext.getSystemService(
                StringDecoder.decode(""));
        // FLAG_CANCEL_CURRENT discards any existing PendingIntent for this intent before creating
        // a new one.
        pending = PendingIntent.getBroadcast(
                appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Fire again 30 minutes from now
        long triggerTime = System.currentTimeMillis() + (30 * 60 * 1000L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // RTC does not wake the device; the alarm is delivered once the device is next awake.
            am.setExact(AlarmManager.RTC, triggerTime, pending);
        } else {
            am.set(AlarmManager.RTC, triggerTime, pending);
        }
    }

    /**
     * Sets one wakeup alarm 24 hours after the record time, unless an ACTION_CHECK alarm is
     * already pending.
     */
    private static void scheduleDailyCheck() {
        Intent intent = new Intent(ACTION_CHECK).setClass(appContext, PackageRetainedMonitor.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        if (PendingIntent.getBroadcast(appContext, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }

        AlarmManager am = (AlarmManager) appContext.getSystemService(
                StringDecoder.decode(""));
        PendingIntent pending = PendingIntent.getBroadcast(
                appContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A record made at time T gives an alarm at T + 24h, within the last hourly window.
        long triggerTime = prefs.getLong(KEY_LAST_TIME, 0) + 24 * 60 * 60 * 1000L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pending);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, pending);
        }
    }

    // ─── BroadcastReceiver ────────────────────────────────────────────────────
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both branches use the static fields, so they rely on init having run in this process.
        if (ACTION_CHECK.equals(action)) {
            reportRetained();
        } else if (ACTION_RETRY.equals(action)) {
            scheduleRetryAlarm(true);
        }
    }
}
