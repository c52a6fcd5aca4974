/*
 * Keeps flags, timestamps, counters, strings and percentages in one preferences file, through read
 * and write helpers inherited from PrefsStore3. Each value is stored under a key built once by
 * Strings.decode. A single store is created lazily by getInstance; some accessors are static and
 * go through that instance, others are instance methods on it. Several methods join stored numbers
 * with the shared random generator to make weighted random choices. getDailyCount resets a counter
 * once 24 hours have passed. createPrefs opens the file through the application instance, so that
 * instance must exist before the first read or write.
 */
package app.core;

import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

import java.util.Random;

public class PrefsStore extends PrefsStore3 {
    private static PrefsStore instance;
    /**
     * Default for getInterval when no interval is stored.
     */
    private static final long DEFAULT_DELAY = 30L;
    /**
     * Default for getLimit when no limit is stored.
     */
    public static final int DEFAULT_WINDOW = 300;
    /**
     * Default for getMaxCount when no maximum is stored.
     */
    public static final int DEFAULT_MAX_COUNT = 600;
    /**
     * Public and shared by every roll method, so replacing or seeding it changes all of their
     * outcomes.
     */
    public static Random random = new Random();

    /**
     * Return codes of rollResult.
     */
    public static final int RESULT_NONE = 0;
    public static final int RESULT_FIRST = 1;
    public static final int RESULT_SECOND = 2;
    /**
     * Every key is computed once when the class loads; if a key's text changes, values saved under
     * the old key are no longer read.
     */
    private static final String PREFS_FILE_NAME = Strings.decode("");
    private static final String KEY_PRIMARY_ENABLED = Strings.decode("");
    private static final String KEY_SECONDARY_ENABLED = Strings.decode("");
    private static final String KEY_PRIMARY_TEXT = Strings.decode("");
    private static final String KEY_LAST_TIME_A = Strings.decode("");
    private static final String KEY_FIRST_TIME = Strings.decode("");
    private static final String KEY_LIMIT = Strings.decode("");
    private static final String KEY_MAX_COUNT = Strings.decode("");
    private static final String KEY_FLAG_B = Strings.decode("");
    private static final String KEY_FLAG_C = Strings.decode("");
    private static final String KEY_FLAG_ONCE = Strings.decode("");
    private static final String KEY_DAY_START = Strings.decode("");
    private static final String KEY_DAILY_COUNT = Strings.decode("");
    private static final String KEY_PREFIX = Strings.decode("");
    private static final String KEY_TIME_B = Strings.decode("");
    private static final String KEY_TIME_C = Strings.decode("");
    private static final String KEY_TIME_D = Strings.decode("");
    private static final String KEY_TIME_E = Strings.decode("");
    private static final String KEY_TIME_F = Strings.decode("");
    private static final String KEY_INTERVAL = Strings.decode("");
    private static final String KEY_TIME_G = Strings.decode("");
    private static final String KEY_TIME_H = Strings.decode("");
    private static final String KEY_TIME_I = Strings.decode("");
    private static final String KEY_TIME_J = Strings.decode("");
    private static final String KEY_TIME_K = Strings.decode("");
    private static final String KEY_STRING_A = Strings.decode("");
    public static final String KEY_FLAG_D = Strings.decode("");
    public static final String KEY_INT_A = Strings.decode("");
    private static final String KEY_FLAG_E = Strings.decode("");
    private static final String KEY_INT_B = Strings.decode("");
    private static final String KEY_INT_C = Strings.decode("");
    public static final String KEY_PERCENT_A = Strings.decode("");
    public static final String KEY_PERCENT_B = Strings.decode("");
    public static final String KEY_PERCENT_C = Strings.decode("");
    private static final String KEY_STRING_B = Strings.decode("");
    private static final String KEY_STRING_C = Strings.decode("");
    private static final String KEY_FLAG_F = Strings.decode("");
    private static final String KEY_TIME_L = Strings.decode("");
    private static final String KEY_EVENT_SAMPLE = Strings.decode("");

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                // The null check is repeated inside the lock so that two threads racing past the
                // first check still create only one store.
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public static boolean isEligible() {
        // Case by case: with neither key stored, the result is isSecondaryEnabled, which defaults
        // to true; with only the primary key stored, the primary value; with only the secondary
        // key stored, the secondary value; with both stored, true if either is true.
        if (getInstance().contains2(KEY_PRIMARY_ENABLED)) {
            if (getInstance().contains2(KEY_SECONDARY_ENABLED)) {
                return isPrimaryEnabled() || isSecondaryEnabled();
            }
            return isPrimaryEnabled();
        }
        return isSecondaryEnabled();
    }

    public static String getPrimaryText() {
        // Returns null when no text has been stored.
        return getInstance().getString2(KEY_PRIMARY_TEXT, null);
    }

    public static boolean isPrimaryEnabled() {
        return getInstance().getBoolean2(KEY_PRIMARY_ENABLED, true);
    }

    public static boolean isSecondaryEnabled() {
        return getInstance().getBoolean2(KEY_SECONDARY_ENABLED, true);
    }

    public static void setPrimaryConfig(boolean primaryEnabled, String text, String secondaryEnabledKey) {
        // Once this runs, the primary key exists, so isEligible starts to use the stored primary
        // value instead of falling back to the secondary one.
        getInstance().putBoolean2(KEY_PRIMARY_ENABLED, primaryEnabled);
        getInstance().putString2(KEY_PRIMARY_TEXT, text);
    }

    public static void setSecondaryEnabled(boolean enabled) {
        getInstance().putBoolean2(KEY_SECONDARY_ENABLED, enabled);
    }

    public static long getLastTimeA() {
        return getInstance().getLong2(KEY_LAST_TIME_A, 0L);
    }

    public static void setLastTimeA(long timeMs) {
        getInstance().putLong2(KEY_LAST_TIME_A, timeMs);
    }

    public static void setFirstTime(long timeMs) {
        getInstance().putLong2(KEY_FIRST_TIME, timeMs);
    }

    public static boolean hasFirstTime() {
        // Only a strictly positive stored time counts as set, so a stored 0 or a negative value
        // reads as unset.
        return getInstance().getLong2(KEY_FIRST_TIME, 0L) > 0L;
    }

    public static int getLimit() {
        return getInstance().getInt2(KEY_LIMIT, DEFAULT_WINDOW);
    }

    public static void setLimit(int limit) {
        getInstance().putInt2(KEY_LIMIT, limit);
    }

    public static int getMaxCount() {
        return getInstance().getInt2(KEY_MAX_COUNT, DEFAULT_MAX_COUNT);
    }

    public static void setMaxCount(int maxCount) {
        getInstance().putInt2(KEY_MAX_COUNT, maxCount);
    }

    public static boolean isFlagB() {
        return getInstance().getBoolean2(KEY_FLAG_B, false);
    }

    public static void setFlagB(boolean enabled) {
        getInstance().putBoolean2(KEY_FLAG_B, enabled);
    }

    public static boolean isFlagC() {
        // Defaults to true until clearFlagC stores false; nothing in this class sets it back to
        // true.
        return getInstance().getBoolean2(KEY_FLAG_C, true);
    }

    public static void clearFlagC() {
        getInstance().putBoolean2(KEY_FLAG_C, false);
    }

    public static boolean consumeFlagOnce() {
        // Reads the old value and then stores true, so the first call ever returns false and every
        // later call returns true.
        boolean current = getInstance().getBoolean2(KEY_FLAG_ONCE, false);
        getInstance().putBoolean2(KEY_FLAG_ONCE, true);
        return current;
    }

    // The counter starts over once a full day has passed since the stored start time.
    public static int getDailyCount() {
        long now = System.currentTimeMillis();
        long start = getInstance().getLong2(KEY_DAY_START, 0L);
        // The day is a rolling 86,400,000 ms from the stored start, not a calendar day. On the
        // first call the start is 0, so the difference is at least a day: now becomes the new
        // start and the count resets to 0.
        if (now - start >= 86400000L) {
            getInstance().putLong2(KEY_DAY_START, now);
            getInstance().putInt2(KEY_DAILY_COUNT, 0);
            return 0;
        }
        return getInstance().getInt2(KEY_DAILY_COUNT, 0);
    }

    public static void incrementDailyCount() {
        // Reads through getDailyCount so that an expired day is reset before the increment. For
        // example, a stored 3 within the same day becomes 4; after the day runs out it becomes 1.
        int count = getDailyCount();
        getInstance().putInt2(KEY_DAILY_COUNT, count + 1);
    }

    public void setFlagF(boolean enabled) {
        putBoolean2(KEY_FLAG_F, enabled);
    }

    public boolean isFlagF() {
        return getBoolean2(KEY_FLAG_F, true);
    }

    public void setPrefixFlag(String key, boolean enabled) {
        // Keys are KEY_PREFIX followed by the given text, so setPrefixFlag("2", …) writes the key
        // that isPrefixFlag(2) reads.
        putBoolean2(KEY_PREFIX + key, enabled);
    }

    public boolean isPrefixFlag(int index) {
        return getBoolean2(KEY_PREFIX + index, false);
    }

    public void setTimeE(long value) {
        putLong2(KEY_TIME_E, value);
    }

    public void setTimeB(long value) {
        putLong2(KEY_TIME_B, value);
    }

    public long getTimeB() {
        return getLong2(KEY_TIME_B, 0L);
    }

    public void setTimeC(long value) {
        putLong2(KEY_TIME_C, value);
    }

    public long getTimeC() {
        return getLong2(KEY_TIME_C, 0L);
    }

    public void setTimeD(long value) {
        putLong2(KEY_TIME_D, value);
    }

    public long getTimeD() {
        return getLong2(KEY_TIME_D, 0L);
    }

    public long getTimeE() {
        return getLong2(KEY_TIME_E, 0L);
    }

    public void setTimeF(long value) {
        putLong2(KEY_TIME_F, value);
    }

    public long getTimeF() {
        return getLong2(KEY_TIME_F, 0L);
    }

    public void setInterval(long value) {
        putLong2(KEY_INTERVAL, value);
    }

    public long getInterval() {
        // Falls back to DEFAULT_DELAY, which is 30, when no interval is stored.
        return getLong2(KEY_INTERVAL, DEFAULT_DELAY);
    }

    public void setTimeG(long value) {
        putLong2(KEY_TIME_G, value);
    }

    public long getTimeG() {
        return getLong2(KEY_TIME_G, 0L);
    }

    public void setTimeH(long value) {
        putLong2(KEY_TIME_H, value);
    }

    public long getTimeH() {
        return getLong2(KEY_TIME_H, 0L);
    }

    public void setTimeI(long value) {
        putLong2(KEY_TIME_I, value);
    }

    public long getTimeI() {
        return getLong2(KEY_TIME_I, 0L);
    }

    public void setTimeJ(long value) {
        putLong2(KEY_TIME_J, value);
    }

    public long getTimeJ() {
        return getLong2(KEY_TIME_J, 0L);
    }

    public void setTimeK(long value) {
        putLong2(KEY_TIME_K, value);
    }

    public long getTimeK() {
        return getLong2(KEY_TIME_K, 0L);
    }

    public void setStringA(String value) {
        putString2(KEY_STRING_A, value);
    }

    public String getStringA() {
        // Returns an empty string rather than null when nothing is stored.
        return getString2(KEY_STRING_A, "");
    }

    public void setFlagD(boolean enabled) {
        putBoolean2(KEY_FLAG_D, enabled);
    }

    public boolean isFlagD() {
        return getBoolean2(KEY_FLAG_D, false);
    }

    public void setIntA(int value) {
        putInt2(KEY_INT_A, value);
    }

    public int getIntA() {
        return getInt2(KEY_INT_A, 0);
    }

    public void setFlagE(boolean enabled) {
        putBoolean2(KEY_FLAG_E, enabled);
    }

    public boolean isFlagE() {
        return getBoolean2(KEY_FLAG_E, false);
    }

    public void setIntB(int value) {
        putInt2(KEY_INT_B, value);
    }

    public int getIntB() {
        return getInt2(KEY_INT_B, 0);
    }

    public void setIntC(int value) {
        putInt2(KEY_INT_C, value);
    }

    public int getIntC() {
        return getInt2(KEY_INT_C, 0);
    }

    /**
     * Each value is meant as a threshold between 0 and 100 for one of the roll methods below.
     */
    public void setPercents(int percentA, int percentB, int percentC) {
        putInt2(KEY_PERCENT_A, percentA);
        putInt2(KEY_PERCENT_B, percentB);
        putInt2(KEY_PERCENT_C, percentC);
    }

    public boolean rollPercentA() {
        // nextInt(100) + 1 gives 1 to 100, and the test is strict, so a stored p is true with
        // chance (p-1)/100; for example, p = 30 gives true for draws 1 to 29. Reads the third
        // argument of setPercents.
        return random.nextInt(100) + 1 < getInt2(KEY_PERCENT_C, 0);
    }

    public boolean rollPercentB() {
        // The same 1-to-100 strict test, against the first argument of setPercents.
        return random.nextInt(100) + 1 < getInt2(KEY_PERCENT_A, 0);
    }

    public boolean rollPercentC() {
        // The same 1-to-100 strict test, against the second argument of setPercents.
        return random.nextInt(100) + 1 < getInt2(KEY_PERCENT_B, 0);
    }

    public static boolean rollSample() {
        // r runs from 0 to 99, so with flag D set and intA at 25, draws 0 to 24 return true, a 25%
        // chance. Every other case logs the sample event and returns false.
        int r = random.nextInt(100);
        if (getInstance().isFlagD() && r < getInstance().getIntA()) {
            return true;
        }
        AdLogger.log(KEY_EVENT_SAMPLE, Strings.decode(""));
        return false;
    }

    public void setStringB(String value) {
        putString2(KEY_STRING_B, value);
    }

    public String getStringB() {
        return getString2(KEY_STRING_B, "");
    }

    public void setStringC(String value) {
        putString2(KEY_STRING_C, value);
    }

    public String getStringC() {
        return getString2(KEY_STRING_C, "");
    }

    // Only the first value is kept.
    public void setTimeL(long value) {
        if (!contains2(KEY_TIME_L)) {
            putLong2(KEY_TIME_L, value);
        }
    }

    public long getTimeL() {
        // While no value is stored, this returns the current time, so the result changes from call
        // to call until setTimeL saves one.
        return getLong2(KEY_TIME_L, System.currentTimeMillis());
    }

    @Override
    public SharedPreferences createPrefs() {
        // The file is opened with the application instance as context and PREFS_FILE_NAME as its
        // name.
        return openPrefs(BoostApplication.getInstance(), PREFS_FILE_NAME, true);
    }

    public int rollResult() {
        // With intB at 20 and intC at 30, draws 0 to 19 give RESULT_FIRST, 20 to 49 give
        // RESULT_SECOND, and 50 to 99 give RESULT_NONE. If the two together reach 100, RESULT_NONE
        // can never occur.
        int r = random.nextInt(100);
        int limitA = getInstance().getIntB();
        int limitB = getInstance().getIntC();
        if (r < limitA) {
            return RESULT_FIRST;
        }
        if (r < limitB + limitA) {
            return RESULT_SECOND;
        }
        return RESULT_NONE;
    }
}
