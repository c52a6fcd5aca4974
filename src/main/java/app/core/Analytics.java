/*
 * Builds analytics events as JSON objects and posts them through StatsReporter; each static helper
 * fills a fixed set of keys from its arguments and sends one event. trackDetailedEvent also
 * reports the elapsed time to MobclickAgent for two particular source values and writes AdLogger
 * lines. trackThrottledEvent shares a static timestamp across calls and drops any event that comes
 * within 500 ms of the previous call. updateStatusFlags bumps a launch counter kept in
 * AdIntervalStore and logs one-off milestone events through Analytics2 when the counter reaches
 * set values.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.booster.app.BoostApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {
    private static final String TAG = BoostApplication.class.getSimpleName();

    /**
     * Time of the latest trackThrottledEvent call in epoch milliseconds, shared by all callers; it
     * starts at 0, so the first call passes the 500 ms check.
     */
    private static long lastEventTime;

    /**
     * Fluent builder: each setter writes one key into payload and returns this so calls can chain.
     * Writing the same key twice keeps the later value, because JSONObject.put replaces an
     * existing entry.
     */
    public static class EventBuilder {
        public JSONObject payload = new JSONObject();

        public EventBuilder() { }

        /**
         * Stores the action under a fixed key before the caller adds any other field.
         */
        public EventBuilder(String action) {
            this();

            putString(Strings.decode(""), action);
        }

        public EventBuilder setName(String name) {
            putString(Strings.decode(""), name);

            return this;
        }

        public EventBuilder setCategory(String category) {
            putString(Strings.decode(""), category);

            return this;
        }

        /**
         * A JSONException from put is dropped, so a failed put leaves that key out of the payload
         * and the chain keeps going.
         */
        public EventBuilder putBoolean(String key, boolean value) {
            try {
                payload.put(key, value);
            } catch (JSONException e) { }

            return this;
        }

        public EventBuilder putInt(String key, int value) {
            try {
                payload.put(key, value);
            } catch (JSONException e) { }

            return this;
        }

        public EventBuilder putLong(String key, long value) {
            try {
                payload.put(key, value);
            } catch (JSONException e) { }

            return this;
        }

        /**
         * With org.json, a null value removes the key instead of storing a null entry.
         */
        public EventBuilder putString(String key, String value) {
            try {
                payload.put(key, value);
            } catch (JSONException e) { }

            return this;
        }

        /**
         * The payload is not reset after posting, so later puts and sends on the same builder post
         * the keys gathered so far again.
         */
        public void send() {
            StatsReporter.getInstance(BoostApplication.getInstance()).postEvent(Strings.decode(""), payload);
        }
    }

    /**
     * Sends one event with both flags, both tags, the item code and the elapsed time. The time is
     * stored as a string, so 1500 ms becomes "1500".
     */
    public static void trackDetailedEvent(String rawSource, String methodTag, String deviceTag, boolean switchFlag, boolean currentFlag, int itemCode, long elapsedMs) {
        new Analytics.EventBuilder(rawSource).setCategory(Strings.decode(""))
                .putBoolean(Strings.decode(""), switchFlag)
                .putString(Strings.decode(""), deviceTag)
                .putBoolean(Strings.decode(""), currentFlag)
                .putString(Strings.decode(""), methodTag)
                .putInt(Strings.decode(""), itemCode)
                .putString(Strings.decode(""), elapsedMs + "")
                .send();

        // rawSource must be non-null here, or equals throws after the event has already been sent.
        if (rawSource.equals(Strings.decode("")) || rawSource.equals(Strings.decode(""))) {
            // The map holds one entry, the elapsed milliseconds as a decimal string, which is
            // passed to MobclickAgent.onEvent.
            Map<String, String> eventParams = new HashMap<String, String>() {{
                put(Strings.decode(""), String.valueOf(elapsedMs));
            }};
            MobclickAgent.onEvent(BoostApplication.getInstance(),
                    Strings.decode(""),
                    eventParams);
            AdLogger.log(Strings.decode(""),
                    Strings.decode("") + elapsedMs);
        }

        // Runs after the event has been sent; it logs only when takePendingNotice returns true.
        if (AdIntervalStore.getInstance().takePendingNotice()) {
            AdLogger.log(TAG, Strings.decode(""));
        }
    }

    /**
     * The label goes in through setName, not putString; the two tags and the flag fill fixed keys.
     */
    public static void trackEventWithFlag(String action, String label, String devta, String device, boolean firstLoad) {
        new Analytics.EventBuilder(action).setCategory(Strings.decode(""))
                .setName(label)
                .putString(Strings.decode(""), devta)
                .putBoolean(Strings.decode(""), firstLoad)
                .putString(Strings.decode(""), device)
                .send();
    }

    public static void trackEventWithCount(String action, String label, String deviceTag, boolean flag, int count) {
        new Analytics.EventBuilder(action).setCategory(Strings.decode(""))
                .putString(Strings.decode(""), label)
                .putBoolean(Strings.decode(""), flag)
                .putString(Strings.decode(""), deviceTag)
                .putInt(Strings.decode(""), count)
                .send();
    }

    public static void trackEventWithStatus(String action, String label, String deviceTag, boolean status) {
        new Analytics.EventBuilder(action).setCategory(Strings.decode(""))
                .putBoolean(Strings.decode(""), status)
                .putString(Strings.decode(""), label)
                .putString(Strings.decode(""), deviceTag)
                .send();
    }

    /**
     * The value of AdEnabledChecker.isEnabled() is read when the event is built, not passed in by
     * the caller.
     */
    public static void trackEventWithTime(String action, String label, String category, boolean value, int count) {
        new Analytics.EventBuilder(action).setCategory(Strings.decode(""))
                .putBoolean(Strings.decode(""), value)
                .putString(Strings.decode(""), category)
                .putString(Strings.decode(""), label)
                .putBoolean(Strings.decode(""), AdEnabledChecker.isEnabled())
                .putInt(Strings.decode(""), count)
                .send();
    }

    public static void trackEventWithPayload(String action, String label, String category, String deviceTag, boolean firstLoad, int count) {
        new Analytics.EventBuilder(action).setCategory(Strings.decode(""))
                .setName(label)
                .putString(Strings.decode(""), category)
                .putBoolean(Strings.decode(""), firstLoad)
                .putString(Strings.decode(""), deviceTag)
                .putInt(Strings.decode(""), count)
                .send();
    }

    /**
     * The first argument becomes the builder's action and the second is stored through setName.
     */
    public static void trackFullEvent(String name, String action, String deviceTag, String category, boolean firstLoad, int count) {
        new Analytics.EventBuilder(name).setCategory(Strings.decode(""))
                .setName(action)
                .putString(Strings.decode(""), deviceTag)
                .putBoolean(Strings.decode(""), firstLoad)
                .putString(Strings.decode(""), category)
                .putInt(Strings.decode(""), count)
                .send();
    }

    /**
     * Sends an event that carries only the action and the category.
     */
    public static void trackPlainEvent(String name) {
        new EventBuilder(name).setCategory(Strings.decode("")).send();
    }

    public static void trackBareEvent(String name) {
        new EventBuilder(name).setCategory(Strings.decode("")).send();
    }

    public static void trackSimpleEvent(String name, String value) {
        new EventBuilder(name).setCategory(Strings.decode("")).putString(Strings.decode(""), value).send();
    }

    /**
     * The window restarts on every call, even a suppressed one. With lastEventTime at 1000, a call
     * at 1300 is dropped (300 ms) and moves it to 1300; a call at 1700 is dropped too (400 ms).
     * Calls that keep coming every 400 ms send nothing after the first.
     */
    public static void trackThrottledEvent(String name, String key, String value) {
        long currentTime = System.currentTimeMillis();

        // The test is strict, so a gap of exactly 500 ms is also dropped.
        if (currentTime - lastEventTime > 500) {
            new EventBuilder(name).setCategory(Strings.decode(""))
                    .putString(Strings.decode(""), key)
                    .putString(Strings.decode(""), value)
                    .putBoolean(Strings.decode(""), AdEnabledChecker.isEnabled())
                    .send();
        }

        lastEventTime = currentTime;
    }

    /**
     * Returns null for null or empty input or when no prefix matches. Prefixes are tried in order
     * and the first match wins, which matters if one prefix starts another.
     */
    @Nullable
    public static String resolveSourceType(String val) {
        if (TextUtils.isEmpty(val)) {
            return null;
        }

        if (val.startsWith(Strings.decode(""))) {
            return Strings.decode("");
        } else if (val.startsWith(Strings.decode(""))) {
            return Strings.decode("");
        } else if (val.startsWith(Strings.decode(""))) {
            return Strings.decode("");
        } else if (val.startsWith(Strings.decode(""))) {
            return Strings.decode("");
        } else if (val.startsWith(Strings.decode(""))) {
            return Strings.decode("");
        } else {
            return null;
        }
    }

    /**
     * Milestones compare the count with ==, so each one fires only on the call where the count
     * equals its value. Its shown-flag then stops it from firing again.
     */
    public static void updateStatusFlags() {
        AdIntervalStore.incrementLaunchCount();

        // Sets the dismissed flag before the check below reads it.
        AdIntervalStore.getInstance().setDismissed(true);

        // The reviewed flag limits this log and event to a single run.
        if (AdIntervalStore.getInstance().isDismissed() && !AdIntervalStore.getInstance().isReviewed()) {
            AdLogger.log(TAG, Strings.decode(""));
            AdIntervalStore.getInstance().setReviewed(true);
            Analytics2.getInstance().logEvent(Strings.decode(""));
        }

        if (AdIntervalStore.getLaunchCount() == 3 && !AdIntervalStore.isWelcomeShown()) {
            AdIntervalStore.markWelcomeShown();
            Analytics2.getInstance().logEvent(Strings.decode(""));
        }

        if (AdIntervalStore.getLaunchCount() == 5 && !AdIntervalStore.isIntroShown()) {
            AdIntervalStore.markIntroShown();
            Analytics2.getInstance().logEvent(Strings.decode(""));
        }

        if (AdIntervalStore.getLaunchCount() == 8 && !AdIntervalStore.isRatingPrompted()) {
            AdIntervalStore.markRatingPrompted();
            Analytics2.getInstance().logEvent(Strings.decode(""));
        }

        if (AdIntervalStore.getLaunchCount() == 10 && !AdIntervalStore.isTutorialDone()) {
            AdIntervalStore.markTutorialDone();
            Analytics2.getInstance().logEvent(Strings.decode(""));
        }

        // Sets paused once, when data is migrated and the dismissed flag is set; the isPaused
        // check skips the write if it is already paused.
        if (AdIntervalStore.getInstance().isDataMigrated()
                && AdIntervalStore.getInstance().isDismissed()
                && !AdIntervalStore.getInstance().isPaused()) {
            AdIntervalStore.getInstance().setPaused(true);
        }
    }
}
