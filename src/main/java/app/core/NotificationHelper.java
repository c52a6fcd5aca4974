/*
 * Two jobs share this file. Item objects hold notifications captured from other apps, and record
 * adds each one's own click so the item can open it later. createBuilder prepares the program's
 * own low-importance, ongoing notification on a channel it makes sure exists. Callers add their
 * own content to the returned builder and post it.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.booster.R;

/**
 * Notifications of the program: the captured notifications of other apps (their items) and the
 * builder of the program's own ongoing notification.
 */
public final class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    /**
     * Every notification from createBuilder goes to this one channel.
     */
    private static final String CHANNEL_ID = "toolbar";

    /** One captured notification. */
    public static final class Item {
        public final String packageName;
        public final String title;
        public final String text;
        public final long time;
        /**
         * The only field that isn't final, because record fills it in after create. It stays null
         * when the captured notification had no content intent.
         */
        public PendingIntent contentIntent;

        Item(String packageName, String title, String text, long time) {
            this.packageName = packageName;
            this.title = title;
            this.text = text;
            this.time = time;
        }
    }

    private NotificationHelper() {
    }

    public static Item create(String packageName, String title, String text, long time) {
        return new Item(packageName, title, text, time);
    }

    /** Keeps the captured notification's own click with its item, so the item can still open it. */
    public static void record(Item item, StatusBarNotification sbn) {
        // Copies the notification's content intent, so tapping the item later runs the other app's
        // own action.
        item.contentIntent = sbn.getNotification().contentIntent;
        Log.d(TAG, "captured " + item.packageName + " at " + item.time);
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call. Creating a channel that already exists keeps its importance and
            // only updates the name.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.notification_toolbar_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one pending intent.
        // FLAG_IMMUTABLE is needed from Android 12 onward.
        PendingIntent open = PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe it away. The caller must cancel it.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.notice_clean_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(open)
                .setOngoing(true);
    }
}
