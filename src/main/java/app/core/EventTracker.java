/*
 * Counts named events in a persistent counter store and notifies a listener when a counter reaches
 * certain milestones; its many track and log methods only write a line to the ad logger.
 * reportDuration picks a category and two thresholds from the group that contains the type. It
 * then records one counter per threshold passed, once with no suffix and once more with a suffix
 * chosen by the type's prefix. By default the listener saves milestone events to the statistics
 * reporter, and setListener replaces it for every caller.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public class EventTracker {

    private static final String TAG = "EventTracker";
    private static EventTracker instance;
    // milestone counts go to the statistics unless a listener is set
    private static Listener listener = (eventName, value) ->
            StatsReporter.getInstance(com.app.booster.app.BoostApplication.getInstance()).saveValue(eventName, value);

    private static final String FIRST_EVENT_KEY = Strings.decode("");
    private static final String SECOND_EVENT_KEY = Strings.decode("");
    private static final String THIRD_EVENT_KEY = Strings.decode("");

    private static final String KEY_PREFIX = Strings.decode("");
    private static final String KEY_SEPARATOR = Strings.decode("");

    private static final String SUFFIX_A = Strings.decode("");
    private static final String SUFFIX_B = Strings.decode("");
    public static final String EVENT_A = Strings.decode("");
    public static final String EVENT_B = Strings.decode("");

    private static final String CATEGORY_C = Strings.decode("");
    private static final String CATEGORY_B = Strings.decode("");
    private static final String CATEGORY_A = Strings.decode("");

    private static final String PREFIX_A = Strings.decode("");
    private static final String PREFIX_B = Strings.decode("");

    /**
     * Duration thresholds: group A uses 50 and 100, group B 100 and 150, group C 100 and 200.
     */
    private static final int THRESHOLD_A = 50;
    private static final int THRESHOLD_B = 100;
    private static final int THRESHOLD_C = 150;
    private static final int THRESHOLD_D = 200;


    private static final List<String> GROUP_A = Arrays.asList(
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""));

    private static final List<String> GROUP_B = Arrays.asList(
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""));

    private static final List<String> GROUP_C = Arrays.asList(
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""));


    private EventTracker(){}

    /**
     * Records up to three counters: one for any positive duration, then one for each threshold
     * reached. A duration of 120 with thresholds 50 and 100 records all three keys; 70 records the
     * first two.
     */
    private void reportThresholds(double duration, String videoId, String category,
                                  int threshold1, int threshold2, String eventPrefix) {
        if (duration > 0) {
            recordEvent(buildKey(eventPrefix, -1, videoId, category));
        }
        if (duration >= threshold1) {
            recordEvent(buildKey(eventPrefix, threshold1, videoId, category));
        }
        if (duration >= threshold2) {
            recordEvent(buildKey(eventPrefix, threshold2, videoId, category));
        }
    }

    private void reportWithPrefixes(String type, double duration, String videoId, String category,
                                    int threshold1, int threshold2) {
        if (duration <= 0) {
            return;
        }
        // The unsuffixed keys are recorded for every positive duration; a type starting with
        // PREFIX_A or PREFIX_B records the same keys again under its suffix, so 120 with a
        // PREFIX_A type in group A touches six counters.
        reportThresholds(duration, videoId, category, threshold1, threshold2, "");


        if (type.startsWith(PREFIX_A)) {
            if (duration <= 0) {
                return;
            }
            reportThresholds(duration, videoId, category, threshold1, threshold2, SUFFIX_A);
        }
        else if (type.startsWith(PREFIX_B)) {
            if (duration <= 0) {
                return;
            }
            reportThresholds(duration, videoId, category, threshold1, threshold2, SUFFIX_B);
        }
    }

    private String buildKey(String suffix, int progress, String videoId, String category) {
        // A progress of -1 leaves the threshold out, giving the key for any positive duration;
        // otherwise the threshold number sits between the separator and the video id.
        return KEY_PREFIX + suffix + KEY_SEPARATOR + (progress == -1 ? "" : progress) + videoId + category;
    }

    public static EventTracker getInstance() {
        // Lazily creates the single instance, checking again under the lock so two racing threads
        // do not both create one.
        if (instance == null) {
            synchronized (AdSdkClient.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The context is ignored.
     */
    public static EventTracker getInstance(android.content.Context context) {
        return getInstance();
    }

    /** A user-action event; these only record, to the log. */
    public static void track(String event, String value) {
        AdLogger.info(TAG, event + " " + value);
    }

    public void track(String event) {
        AdLogger.info(TAG, event);
    }

    public void track(String event, int category, int type, int level, String message) {
        AdLogger.info(TAG, event + " " + category + " " + type + " " + level + " " + message);
    }

    public void trackClick(String event) {
        AdLogger.info(TAG, event);
    }

    public void logEvent(String event) {
        AdLogger.info(TAG, event);
    }

    public void reportEvent(String event) {
        AdLogger.info(TAG, event);
    }

    public void logEvent(String category, String action, String label, String page) {
        AdLogger.info(TAG, category + " " + action + " " + label + " " + page);
    }

    public void trackEvent(String category, String action, String label, String page) {
        logEvent(category, action, label, page);
    }

    public void logPageEvent(String category, String action, String label, String page) {
        logEvent(category, action, label, page);
    }

    public void logSwitchEvent(String category, String action, boolean on) {
        AdLogger.info(TAG, category + " " + action + " " + on);
    }

    public void flush() {
        AdLogger.info(TAG, "flush");
    }

    public void send() {
        AdLogger.info(TAG, "send");
    }

    /**
     * Replaces the static listener, so the change affects every later milestone from any caller.
     */
    public static void setListener(Listener newListener) {
        listener = newListener;
    }

    private void recordEvent(String key) {
        // Each call adds one to the stored count; the listener fires only when the count becomes 3
        // or 5, with the count appended to the key as the event name.
        int count = CounterStore.getInstance().getInt(key, 0) + 1;
        CounterStore.getInstance().putInt(key, count);
        if (count == 3 || count == 5) {
            listener.onEvent(key + count, Strings.decode(""));
        }
    }

    public void reportDuration(String type, double duration, String videoId) {
        // Types in none of the three groups record nothing; the first group that contains the type
        // wins.
        if (GROUP_A.contains(type)) {
            reportWithPrefixes(type, duration, videoId, CATEGORY_A, THRESHOLD_A, THRESHOLD_B);
        } else if (GROUP_B.contains(type)) {
            reportWithPrefixes(type, duration, videoId, CATEGORY_B, THRESHOLD_B, THRESHOLD_C);
        } else if (GROUP_C.contains(type)) {
            reportWithPrefixes(type, duration, videoId, CATEGORY_C, THRESHOLD_B, THRESHOLD_D);
        }
    }

    public void reportFirstEvent() {
        // Same counting scheme as recordEvent, with milestones 3, 5 and 8 for this key.
        int count = CounterStore.getInstance().getInt(FIRST_EVENT_KEY, 0) + 1;
        CounterStore.getInstance().putInt(FIRST_EVENT_KEY, count);
        if (count == 3 || count == 5 || count == 8) {
            listener.onEvent(FIRST_EVENT_KEY + count, Strings.decode(""));
        }
    }

    public void reportSecondEvent() {
        int count = CounterStore.getInstance().getInt(SECOND_EVENT_KEY, 0) + 1;
        CounterStore.getInstance().putInt(SECOND_EVENT_KEY, count);
        // This counter fires only at 5 and 8.
        if (count == 5 || count == 8) {
            listener.onEvent(SECOND_EVENT_KEY + count, Strings.decode(""));
        }
    }

    public void reportThirdEvent() {
        int count = CounterStore.getInstance().getInt(THIRD_EVENT_KEY, 0) + 1;
        CounterStore.getInstance().putInt(THIRD_EVENT_KEY, count);
        // Milestones 3, 5 and 8, like reportFirstEvent.
        if (count == 3 || count == 5 || count == 8) {
            listener.onEvent(THIRD_EVENT_KEY + count, Strings.decode(""));
        }
    }

    public interface Listener {
        void onEvent(String eventName, String value);
    }

}
