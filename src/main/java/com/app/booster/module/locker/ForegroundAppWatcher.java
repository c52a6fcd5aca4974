package com.app.booster.module.locker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import app.core.LockedAppStore;

/**
 * Watches which app comes to the foreground, from the usage events, and tells LockerService to
 * show the lock screen over a locked one. Locking the first app starts it (and LockerService); it
 * stops once no app is locked. This program's own screens (the lock screen among them) do not
 * count as a change, and an app that was just unlocked stays open until another app comes up.
 */
public class ForegroundAppWatcher implements Runnable {

    static final long INTERVAL_MS = 500;
    private static final long WINDOW_MS = 10_000;
    private static ForegroundAppWatcher instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String foregroundPackage;

    private ForegroundAppWatcher(Context context) {
        this.context = context;
    }

    public static synchronized void start(Context context) {
        if (instance == null) {
            instance = new ForegroundAppWatcher(context.getApplicationContext());
            context.startService(new Intent(context, LockerService.class));
            instance.handler.postDelayed(instance, INTERVAL_MS);
        }
    }

    public static synchronized void markUnlocked(String packageName) {
        if (instance != null) {
            instance.foregroundPackage = packageName;
        }
    }

    @Override
    public void run() {
        Set<String> locked = LockedAppStore.getLockedPackages(context);
        if (locked.isEmpty()) {
            synchronized (ForegroundAppWatcher.class) {
                instance = null;
            }
            return;
        }
        String top = lastForegroundPackage();
        if (top != null && !top.equals(context.getPackageName()) && !top.equals(foregroundPackage)) {
            foregroundPackage = top;
            if (locked.contains(top)) {
                Intent intent = new Intent(context, LockerService.class);
                intent.setAction(LockerService.ACTION_SHOW);
                intent.putExtra(LockerService.EXTRA_LOCKED_PACKAGE, top);
                context.startService(intent);
            }
        }
        handler.postDelayed(this, INTERVAL_MS);
    }

    /** The app of the last move to the foreground in the recent usage events, or null. */
    private String lastForegroundPackage() {
        UsageStatsManager manager =
                (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - WINDOW_MS, now);
        String top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        return top;
    }
}
