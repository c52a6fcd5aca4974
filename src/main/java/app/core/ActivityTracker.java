package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The program's live activities, registered by BaseActivity from creation to destruction. */
public class ActivityTracker {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void register(Activity activity, Class<?> clazz) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** The newest live activity of this class (or a subclass), or null. */
    public static synchronized Activity getActivity(Class<?> clazz) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (clazz.isInstance(activity) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static boolean isActive(Class<?> clazz) {
        return getActivity(clazz) != null;
    }

    public static boolean isActivityRunning(Class<?> clazz) {
        return getActivity(clazz) != null;
    }

    /** The newest live activity, or null. */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** True when this activity can no longer show a dialog. */
    public static boolean isBlocked(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Finishes every live activity. */
    public static synchronized void f() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
