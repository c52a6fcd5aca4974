/*
 * A foreground service that tracks the lock screen's state and opens JpWFLockerAssistActivity for
 * a locked package. Intents sent to onStartCommand drive show, hide and dismiss. Other code can
 * reach the running service by binding and calling fromBinder, or through the static instance,
 * which is set in onCreate and cleared in onDestroy. show registers the home-key receiver, at most
 * once per process. Static fields hold process-wide flags and a usage counter that other classes
 * read and write.
 */
package com.app.booster.module.locker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.booster.R;
import com.app.booster.activity.JpWFLockerAssistActivity;

import app.core.FullScreenLauncher;
import app.core.LockState;
import app.core.StringDecoder;

public class LockerService extends Service {

    private static final String TAG = LockerService.class.getSimpleName();
    public static final String ACTION_SHOW = TAG + StringDecoder.decode("");
    public static final String ACTION_DISMISS_IF_SHOWN = TAG + StringDecoder.decode("");
    public static final String ACTION_HIDE = TAG + StringDecoder.decode("");
    public static final String ACTION_UNLOCK = TAG + StringDecoder.decode("");
    public static final String EXTRA_LOCKED_PACKAGE = TAG + StringDecoder.decode("");
    public static final String ACTION_REFRESH = TAG + StringDecoder.decode("");
    private static final String CHANNEL_ID = StringDecoder.decode("");
    /**
     * These static fields are shared across the process and are changed only through direct
     * assignment or the static setters below.
     */
    public static boolean sLockEnabled = false;
    public static boolean sSetupComplete = false;
    public static int sUsageCount = 0;
    private static LockerService instance = null;
    private static boolean sTemporarilyUnlocked = false;

    private static final int REQUEST_SHOW_LOCK = 11;
    private static final int REQUEST_VERIFY = 13;
    private static final int REQUEST_HIDE = 14;
    private static final int REQUEST_DISMISS = 15;

    /**
     * Static so that at most one receiver is registered per process, whatever the number of show
     * calls.
     */
    private static LockerHomeKeyReceiver homeKeyReceiver = null;

    /**
     * Moves HIDDEN to SHOWING in show, SHOWING to SHOWN in markAsShown, and back to HIDDEN in
     * hide.
     */
    private LockState state = LockState.HIDDEN;
    /**
     * Kept so that onConfigurationChanged can reopen the lock screen for the same package.
     */
    private String lockedPackage = "";

    private final IBinder binder = new LockerBinder(this);
    public static class LockerBinder extends Binder {

        private final LockerService service;

        public LockerBinder(LockerService service) {
            this.service = service;
        }

        public LockerService getService() {
            return service;
        }
    }

    public static void incrementUsage() {
        ++sUsageCount;
    }

    /**
     * Only a binder from this process is a LockerBinder; any other binder causes an
     * IllegalArgumentException naming it.
     */
    public static LockerService fromBinder(IBinder iBinder) {
        if (iBinder instanceof LockerBinder) {
            return ((LockerBinder) iBinder).getService();
        }
        throw new IllegalArgumentException(StringDecoder.decode("") + iBinder);
    }

    public static LockerService getInstance() {
        return instance;
    }

    public static int getUsageCount() {
        return sUsageCount;
    }

    private void startForegroundNotification() {
        // A notification channel exists only from Android O, so the foreground notification is
        // posted only on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    this.getString(R.string.applock), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            // A fixed id means repeated calls update the same notification rather than adding
            // more.
            int id = 123;
            Notification notification = (new NotificationCompat.Builder(this))
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(this.getString(R.string.applock))
                    .setOngoing(true).setPriority(NotificationCompat.PRIORITY_MAX)
                    .setChannelId(CHANNEL_ID)
                    .setContentText(this.getString(R.string.is_running,
                            this.getString(R.string.applock)))
                    .build();
            this.startForeground(id, notification);
        }
    }

    public LockState getState() {
        return state;
    }

    public static boolean isTemporarilyUnlocked() {
        return sTemporarilyUnlocked;
    }

    /**
     * Returns early once registered, so later show calls do not register again.
     */
    public static void registerHomeKeyReceiver(Context c) {
        if (homeKeyReceiver != null)
            return;
        homeKeyReceiver = new LockerHomeKeyReceiver();
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            c.registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            c.registerReceiver(homeKeyReceiver, filter);
        }
    }

    public static void setTemporarilyUnlocked(boolean b) {
        sTemporarilyUnlocked = b;
    }

    public static void setUsageCount(int i) {
        sUsageCount = i;
    }

    /**
     * Leaves the state unchanged when the lock is already hidden; otherwise it has the same effect
     * as hide.
     */
    public void hideIfVisible() {
        if (!state.equals(LockState.HIDDEN)
        ) {
            hide();
        }
    }

    /**
     * Only changes the state; it does not close any activity.
     */
    public void hide() {
        state = LockState.HIDDEN;
    }

    public void show(String lockedPackage) {
        // The state stays SHOWING until some other code calls markAsShown.
        state = LockState.SHOWING;
        this.lockedPackage = lockedPackage;
        registerHomeKeyReceiver(getApplicationContext());
        Intent intent = new Intent(this, JpWFLockerAssistActivity.class);
        intent.putExtra(EXTRA_LOCKED_PACKAGE, lockedPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A service has no activity task, so NEW_TASK is required to start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FullScreenLauncher.getInstance()
                .launchActivity(this, JpWFLockerAssistActivity.class, intent);
    }

    public void markAsShown() {
        state = LockState.SHOWN;
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // For example, after a rotation while the lock is up, the lock screen is launched again
        // for the same package.
        if (state == LockState.SHOWING || state == LockState.SHOWN) {
            show(lockedPackage);
        }
    }

    public void onCreate() {
        super.onCreate();
        LockerService.instance = this;
        startForegroundNotification();
    }

    public void onDestroy() {
        super.onDestroy();
        LockerService.instance = null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; in that case no action is
        // taken.
        if (intent != null) {
            String action = intent.getAction();
            // May be null for actions other than show, which do not use it.
            String packageName = intent.getStringExtra(EXTRA_LOCKED_PACKAGE);
            if (ACTION_DISMISS_IF_SHOWN.equals(action)) {
                hideIfVisible();
            } else if (LockerService.ACTION_SHOW.equals(action)) {
                show(packageName);
            } else if (LockerService.ACTION_HIDE.equals(action)) {
                hide();
            }
        }
        // The default Service implementation returns START_STICKY, which is why a restart can
        // bring a null intent.
        return super.onStartCommand(intent, flags, startId);
    }
}
