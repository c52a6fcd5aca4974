/*
 * Keeps the app's saved settings, flags, counters, timestamps and tag sets in one private
 * SharedPreferences file, owned by a single AdIntervalStore instance. initialize must run once,
 * before anything else, to create that instance and keep the Context. Every static accessor goes
 * through getInstance, which throws IllegalStateException until then, and the instance accessors
 * need the object that getInstance returns. Each getter supplies its own default for a missing
 * key, so defaults such as 0, -1, true or the current time are part of what callers get back.
 * Every write uses apply, and loadDefaultTags is the one getter that may compute and store a value
 * on its first read.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class AdIntervalStore {

    /**
     * Public, unlike most keys, so other classes can name it, for example to pass it to
     * removeEntry. isAnalyticsEnabled and setAnalyticsEnabled read and write it.
     */
    public static final String analyticsEnabled = Strings.decode("");

    /**
     * Public key shared by setLastBackupTime and getLastBackupTime. getLastBackupTime returns 0
     * while the key is absent.
     */
    public static final String lastBackupTime = Strings.decode("");

    private static final String cacheEnabled = Strings.decode("");
    private static final String cachedName = Strings.decode("");

    private static final String welcomeShown = Strings.decode("");
    private static final String introShown = Strings.decode("");
    private static final String ratingPrompted = Strings.decode("");
    private static final String tutorialDone = Strings.decode("");
    private static final String permissionAsked = Strings.decode("");
    /**
     * Read by getLaunchCount and rewritten by incrementLaunchCount. Nothing in this class writes
     * it any other way.
     */
    private static final String launchCount = Strings.decode("");
    private static final String sessionCount = Strings.decode("");
    private static final String autoStartConfirmed = Strings.decode("");
    private static final String lastSelectedIndex = Strings.decode("");
    private static final String lastTimestamp = Strings.decode("");
    private static final String tabIndex = Strings.decode("");
    private static final String pageSize = Strings.decode("");
    private static final String autoPlay = Strings.decode("");

    private static final String notificationsOn = Strings.decode("");
    private static final String lastSeenTime = Strings.decode("");
    private static final String lastSyncAttempt = Strings.decode("");
    private static final String legalAccepted = Strings.decode("");
    private static final String lastResumeTime = Strings.decode("");
    private static final String lastPauseTime = Strings.decode("");
    private static final String launchIndex = Strings.decode("");
    private static final String sessionStart = Strings.decode("");
    private static final String showTutorial = Strings.decode("");
    private static final String lastHeartbeat = Strings.decode("");
    private static final String hintShown = Strings.decode("");
    private static final String maxAttempts = Strings.decode("");
    private static final String minVersion = Strings.decode("");
    private static final String lastPurchaseTime = Strings.decode("");
    private static final String playCount = Strings.decode("");
    private static final String peakTime = Strings.decode("");
    private static final String shareEnabled = Strings.decode("");
    private static final String bootCount = Strings.decode("");
    private static final String totalTime = Strings.decode("");
    private static final String lastCleanupTime = Strings.decode("");
    private static final String rewardUnlocked = Strings.decode("");
    private static final String vibrate = Strings.decode("");
    private static final String itemCount = Strings.decode("");
    private static final String maxCache = Strings.decode("");
    private static final String installTime = Strings.decode("");
    private static final String eventTime = Strings.decode("");

    private static final String adCount = Strings.decode("");
    private static final String adEnabled = Strings.decode("");
    private static final String retryAttempts = Strings.decode("");
    private static final String autoSync = Strings.decode("");
    private static final String permissionNeverAsked = Strings.decode("");
    private static final String batchSize = Strings.decode("");
    private static final String lastAdTime = Strings.decode("");
    private static final String setupDone = Strings.decode("");
    private static final String tagSet = Strings.decode("");
    private static final String lastSpeedCheck = Strings.decode("");
    private static final String temperatureBeforeCool = Strings.decode("");

    /**
     * These key holders are static but not final, unlike the constants above. recordLastOpened and
     * getLastOpenedAt both read lastOpenedKey when they run, so each uses whatever value the field
     * holds at that moment.
     */
    private static String lastOpenedKey = Strings.decode("");
    private static String firstInstallTime = Strings.decode("");
    private static String lastUpdateTime = Strings.decode("");
    private static String timeoutMs = Strings.decode("");
    private static String lastSyncTime = Strings.decode("");
    private static String lastCheckTime = Strings.decode("");

    /**
     * Instance fields rather than static ones, so only the instance methods can use these keys.
     * Each is decoded once for each object, and there is only one object.
     */
    private final String maxRetries = Strings.decode("");
    private final String pageCount = Strings.decode("");
    private final String feedbackSent = Strings.decode("");
    private final String pendingNotice = Strings.decode("");
    private final String dismissed = Strings.decode("");
    private final String dataMigrated = Strings.decode("");
    private final String reviewed = Strings.decode("");
    private final String paused = Strings.decode("");
    // keys that a getter and a setter share (each inline literal was a key of its own)
    private static final String accountToken = Strings.decode("");
    private static final String cooledTemperature = Strings.decode("");
    private static final String lastOpenedTime = Strings.decode("");
    private static final String syncInterval = Strings.decode("");
    private static final String favoriteTags = Strings.decode("");
    private static final String defaultTags = Strings.decode("");
    private static final String retryDelay = Strings.decode("");
    private static final String retryLimit = Strings.decode("");
    private static final String nextRunTime = Strings.decode("");
    private static final String shortcutCreatedTime = Strings.decode("");
    private static final String streakCount = Strings.decode("");
    private static final String offlineMode = Strings.decode("");
    private static final String bytesSent = Strings.decode("");
    private static final String errorCount = Strings.decode("");
    private static final String lastCoolTime = Strings.decode("");

    /**
     * Set only by the first initialize call, together with instance. loadDefaultTags passes it to
     * AppInfoManager, so it is null before initialize.
     */
    private static  Context appContext;

    /**
     * The sole instance. It stays null until initialize, and nothing in this class replaces it
     * afterwards.
     */
    private static AdIntervalStore instance;

    /**
     * The one preferences file that every getter and setter here reads or writes.
     */
    private final SharedPreferences prefs;

    /**
     * Synchronized and idempotent: only the first call creates the store and records its context.
     * A later call, even with a different Context, changes nothing, so the file and context chosen
     * first stay in use.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new AdIntervalStore(context);
            appContext = context;
        }
    }

    /**
     * Synchronized like initialize, so a thread calling this sees an instance created on another
     * thread. Before initialize it throws IllegalStateException, whose message starts with this
     * class's simple name.
     */
    public static synchronized AdIntervalStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AdIntervalStore.class.getSimpleName() +
                    Strings.decode(""));
        }
        return instance;
    }

    /**
     * Private, so initialize is the only way to build the store. MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    private AdIntervalStore(Context context) {
        prefs = context.getSharedPreferences(Strings.decode(""), Context.MODE_PRIVATE);

    }




    /**
     * Returns -1 when no index was ever saved, so callers can tell "nothing selected" apart from
     * index 0.
     */
    public static int getLastSelectedIndex() {
        return getInstance().prefs.getInt(lastSelectedIndex, -1);
    }

    /**
     * Declared as a boxed Long but built from getLong with default 0L, so it never returns null.
     */
    public static Long getLastTimestamp() {
        return getInstance().prefs.getLong(lastTimestamp, 0L);
    }

    public static void setLastSelectedIndex(int index) {
        getInstance().prefs.edit().putInt(lastSelectedIndex, index).apply();
    }

    /**
     * The Long is unboxed for putLong, so passing null throws NullPointerException before anything
     * is written.
     */
    public static void setLastTimestamp(Long timestamp) {
        getInstance().prefs.edit().putLong(lastTimestamp, timestamp).apply();
    }



    /**
     * Reads the current count (0 if absent) and stores one more, so the first call stores 1 and a
     * stored 4 becomes 5. The read and the write are separate steps, and a count of
     * Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public static void incrementLaunchCount() {
        getInstance().prefs.edit().putInt(launchCount, getLaunchCount() + 1).apply();
    }

    /**
     * Same read-plus-one pattern as incrementLaunchCount, built on getSessionCount: a missing
     * count becomes 1.
     */
    public static void incrementSessionCount() {
        getInstance().prefs.edit().putInt(sessionCount, getSessionCount() + 1).apply();
    }

    /**
     * These mark methods only ever store true. No method in this class sets ratingPrompted,
     * introShown, tutorialDone, welcomeShown or permissionAsked back to false; only removeEntry
     * with the same key could clear them.
     */
    public static void markRatingPrompted() {
        getInstance().prefs.edit().putBoolean(ratingPrompted, true).apply();
    }

    public static int getLaunchCount() {
        return getInstance().prefs.getInt(launchCount, 0);
    }

    public static void markIntroShown() {
        getInstance().prefs.edit().putBoolean(introShown, true).apply();
    }


    public static boolean isRatingPrompted() {
        return getInstance().prefs.getBoolean(ratingPrompted, false);
    }

    public static void markTutorialDone() {
        getInstance().prefs.edit().putBoolean(tutorialDone, true).apply();
    }

    public static boolean isIntroShown() {
        return getInstance().prefs.getBoolean(introShown, false);
    }

    public static void markWelcomeShown() {
        getInstance().prefs.edit().putBoolean(welcomeShown, true).apply();
    }

    public static boolean isTutorialDone() {
        return getInstance().prefs.getBoolean(tutorialDone, false);
    }

    public static boolean isWelcomeShown() {
        return getInstance().prefs.getBoolean(welcomeShown, false);
    }


    public static void markPermissionAsked() {
        getInstance().prefs.edit().putBoolean(permissionAsked, true).apply();
    }

    public static boolean isPermissionAsked() {
        return getInstance().prefs.getBoolean(permissionAsked, false);
    }

    /**
     * Static pair for install and update times. Both getters return 0L while unset, so 0 means
     * "never recorded".
     */
    public static void setFirstInstallTime(long ts) {getInstance().prefs.edit().putLong(firstInstallTime, ts).apply();}
    public static long getFirstInstallTime() { return getInstance().prefs.getLong(firstInstallTime, 0L); }
    public static void setLastUpdateTime(long ts) {getInstance().prefs.edit().putLong(lastUpdateTime, ts).apply();}
    public static long getLastUpdateTime() {return getInstance().prefs.getLong(lastUpdateTime, 0L);}




    /**
     * The key is a decoded prefix followed by the slot number, so slot 3 and slot 12 have separate
     * entries. An unset slot returns System.currentTimeMillis(), so it reads as "now" and gives a
     * different value on each call until set.
     */
    public static long getTimeForSlot(int slot) {return getInstance().prefs.getLong(Strings.decode("") + slot, System.currentTimeMillis());}
    public static void setLastSyncTime(long time) {getInstance().prefs.edit().putLong(lastSyncTime, time).apply();}
    /**
     * Builds the key the same way getTimeForSlot does: prefix plus slot. Both must keep that
     * format to address the same entry.
     */
    public static void setTimeForSlot(int slot, long time) {getInstance().prefs.edit().putLong(Strings.decode("") + slot, time).apply();}
    public static long getLastSyncTime() {return getInstance().prefs.getLong(lastSyncTime, 0);}



    public static void setTimeoutMs(int ms) {getInstance().prefs.edit().putInt(timeoutMs, ms).apply();}
    /**
     * Default is 2 * 60 * 1000 = 120000 milliseconds, that is two minutes, until setTimeoutMs
     * stores another value.
     */
    public static int getTimeoutMs() {return getInstance().prefs.getInt(timeoutMs, 2 * 60 * 1000);}

    public static void setLastCheckTime(long time) {getInstance().prefs.edit().putLong(lastCheckTime, time).apply();}
    public static long getLastCheckTime() {return getInstance().prefs.getLong(lastCheckTime, 0);}

    public static void setAutoStartConfirmed(boolean enabled) {getInstance().prefs.edit().putBoolean(autoStartConfirmed, enabled).apply();}
    public static boolean isAutoStartConfirmed() {return getInstance().prefs.getBoolean(autoStartConfirmed, false);}

    public static int getSessionCount() {return getInstance().prefs.getInt(sessionCount, 0);}

    public int getRetryCount() {return prefs.getInt(Strings.decode(""), 0);}

    /**
     * Returns null, not an empty string, when no name was stored, so callers must handle null.
     */
    public String getCachedName() {return prefs.getString(cachedName, null);}

    public void setAccountToken(String token) {prefs.edit().putString(accountToken, token).apply();}
    public void setLastSeenTime(long time) {prefs.edit().putLong(lastSeenTime, time).apply();}
    /**
     * Returns null until setAccountToken has stored a token.
     */
    public String getAccountToken() {return prefs.getString(accountToken, null);}

    public long getLastSyncAttempt() {return prefs.getLong(lastSyncAttempt, 0);}

    public void setSoundEnabled(boolean enabled) {prefs.edit().putBoolean(Strings.decode(""), enabled).apply();}
    public void setPageSize(int size) {prefs.edit().putInt(pageSize, size).apply();}
    /**
     * setSoundEnabled and isSoundEnabled decode their keys inline, each on its own call. They
     * refer to the same entry only because both decodes yield the same text, and the same holds
     * for the other inline-key pairs below.
     */
    public boolean isSoundEnabled() {return prefs.getBoolean(Strings.decode(""), false);}
    public void setTotalTime(long t) {prefs.edit().putLong(totalTime, t).apply();}
    public void setAdEnabled(boolean enabled) {prefs.edit().putBoolean(adEnabled, enabled).apply();}
    public long getTotalTime() {return prefs.getLong(totalTime, 0);}
    /**
     * Stored as a float. getCooledTemperature returns 0.0f while unset.
     */
    public void setCooledTemperature(float temperature) {prefs.edit().putFloat(cooledTemperature, temperature).apply();}
    public void setLastSyncAttempt(long time) {prefs.edit().putLong(lastSyncAttempt, time).apply();}
    public float getCooledTemperature() {return prefs.getFloat(cooledTemperature, 0.0f);}
    /**
     * Returns -1 when no error code is stored, keeping 0 free to be a real code.
     */
    public int getLastErrorCode() {return prefs.getInt(Strings.decode(""), -1);}
    public void setLastOpenedTime(long time) {prefs.edit().putLong(lastOpenedTime, time).apply();}
    public long getLastOpenedTime() {return prefs.getLong(lastOpenedTime, 0);}
    public int getPageCount() {return prefs.getInt(pageCount, 0);}

    public void setLastBackupTime(long time) {prefs.edit().putLong(lastBackupTime, time).apply();}
    public long getLastBackupTime() {return prefs.getLong(lastBackupTime, 0);}
    /**
     * Falls back to 3 until setMaxRetries stores a value.
     */
    public int getMaxRetries() {return prefs.getInt(maxRetries, 3);}
    public void setPlayCount(int count) {prefs.edit().putInt(playCount, count).apply();}
    public void setLevel(int level) {prefs.edit().putInt(Strings.decode(""), level).apply();}
    public int getPlayCount() {return prefs.getInt(playCount, 0);}
    /**
     * Each call with the key absent gets a fresh empty HashSet. When a set is stored, the returned
     * instance comes from SharedPreferences and should be copied before it is changed.
     */
    public Set<String> getTags() {return prefs.getStringSet(tagSet, new HashSet<>());}
    public void setSyncInterval(long interval) {prefs.edit().putLong(syncInterval, interval).apply();}
    /**
     * Replaces the whole stored set. Callers change tags by passing a new set, not by editing the
     * one getTags returned.
     */
    public void setTags(Set<String> tags) {prefs.edit().putStringSet(tagSet, tags).apply();}
    public long getSyncInterval() {return prefs.getLong(syncInterval, 0);}
    public void markSetupDone() {prefs.edit().putBoolean(setupDone, true).apply();}
    public void setVibrate(boolean v) {prefs.edit().putBoolean(vibrate, v).apply();}
    public void markFirstRunDone() {prefs.edit().putBoolean(Strings.decode(""), true).apply();}
    public Set<String> getFavoriteTags() {return prefs.getStringSet(favoriteTags, new HashSet<>());}
    public boolean isAdEnabled() {return prefs.getBoolean(adEnabled, false);}
    public void setFavoriteTags(Set<String> tags) {prefs.edit().putStringSet(favoriteTags, tags).apply();}
    public int getRetryAttempts() {return prefs.getInt(retryAttempts, 0);}
    public void setRetryAttempts(int count) {prefs.edit().putInt(retryAttempts, count).apply();}
    public int getBatchSize() {return prefs.getInt(batchSize, 0);}
    public boolean isDismissed() {return prefs.getBoolean(dismissed, false);}
    public void setBatchSize(int size) {prefs.edit().putInt(batchSize, size).apply();}
    /**
     * Auto sync counts as on until setAutoSync(false) is stored.
     */
    public boolean isAutoSync() {return prefs.getBoolean(autoSync, true);}
    // Returns the stored flag and clears it, so it is true only once
    public boolean takePendingNotice() {
        // The default is true, so the very first call on a fresh store returns true. The write of
        // false then makes every later call return false until something stores true again.
        boolean b = prefs.getBoolean(pendingNotice, true);
        prefs.edit().putBoolean(pendingNotice, false).apply();
        return b;
    }
    public void setAutoSync(boolean v) {prefs.edit().putBoolean(autoSync, v).apply();}
    public int getAdCount() {return prefs.getInt(adCount, 0);}
    public boolean isDataMigrated() {return prefs.getBoolean(dataMigrated, false);}
    /**
     * Same read-plus-one step as the launch counter: an absent count becomes 1.
     */
    public void incrementAdCount() {int c = getAdCount(); prefs.edit().putInt(adCount, c + 1).apply();}
    public int getTabIndex() {return prefs.getInt(tabIndex, 0);}
    public boolean isNotificationsOn() {return prefs.getBoolean(notificationsOn, true);} // 默认开启
    public void setTabIndex(int index) {prefs.edit().putInt(tabIndex, index).apply();}
    /**
     * -1L marks "install time not recorded"; recordInstallTime depends on this sentinel.
     */
    public long getInstallTime() {return prefs.getLong(installTime, -1L);}

    public boolean isLocked() {return prefs.getBoolean(Strings.decode(""), false);}
    /**
     * Writes only while getInstallTime still returns -1, so the first call stores the current time
     * and later calls keep it. apply updates the in-memory value at once, so an immediate second
     * call already sees the stored time.
     */
    public void recordInstallTime() {if (getInstallTime() == -1L) {prefs.edit().putLong(installTime, System.currentTimeMillis()).apply();}}
    public boolean isAnalyticsEnabled() {return prefs.getBoolean(analyticsEnabled, true);} // 默认开启

    public void setRewardUnlocked(boolean v) {prefs.edit().putBoolean(rewardUnlocked, v).apply();}
    public boolean isRewardUnlocked() {return prefs.getBoolean(rewardUnlocked, false);}
    public boolean isPaused() {return prefs.getBoolean(paused, false);}

    public void setLegalAccepted(boolean v) {prefs.edit().putBoolean(legalAccepted, v).apply();}
    /**
     * Vibration defaults to on while unset.
     */
    public boolean isVibrate() {return prefs.getBoolean(vibrate, true);}
    public boolean isReviewed() {return prefs.getBoolean(reviewed, false);}

    public void setShowTutorial(boolean show) {prefs.edit().putBoolean(showTutorial, show).apply();}
    public boolean isLegalAccepted() {return prefs.getBoolean(legalAccepted, false);}
    public boolean isFeedbackSent() {return prefs.getBoolean(feedbackSent, false);}
    public void setNightMode(boolean enabled) {prefs.edit().putBoolean(Strings.decode(""), enabled).apply();}
    /**
     * Shows the tutorial by default until setShowTutorial(false) is stored.
     */
    public boolean isShowTutorial() {return prefs.getBoolean(showTutorial, true);}
    public boolean isSetupDone() {return prefs.getBoolean(setupDone, false);}
    public void setCompactView(boolean compact) {prefs.edit().putBoolean(Strings.decode(""), compact).apply();}
    public boolean isCompactView() {return prefs.getBoolean(Strings.decode(""), false);}


    /**
     * After removal, the matching getter returns its default again: removing analyticsEnabled
     * makes isAnalyticsEnabled return true. Only the public keys can be named from outside this
     * class.
     */
    public void removeEntry(String key) {prefs.edit().remove(key).apply();}
    public void setShareEnabled(boolean v) {prefs.edit().putBoolean(shareEnabled, v).apply();}
    public boolean isShareEnabled() {return prefs.getBoolean(shareEnabled, false);}
    public void markFeedbackSent() {prefs.edit().putBoolean(feedbackSent, true).apply();}
    public void setHintShown(boolean shown) {prefs.edit().putBoolean(hintShown, shown).apply();}
    public boolean isHintShown() {return prefs.getBoolean(hintShown, false);}

    public void setLastAdTime(long v) {prefs.edit().putLong(lastAdTime, v).apply();}
    public void setRetryDelay(long v) {prefs.edit().putLong(retryDelay, v).apply();}
    public long getRetryDelay() {return prefs.getLong(retryDelay, 0);}
    public void setCachedName(String v) {prefs.edit().putString(cachedName, v).apply();}
    public void setRetryLimit(int v) {prefs.edit().putInt(retryLimit, v).apply();}
    public int getRetryLimit() {return prefs.getInt(retryLimit, 0);}
    public void setPageCount(int count) {prefs.edit().putInt(pageCount, count).apply();}
    public void setNextRunTime(long time) {prefs.edit().putLong(nextRunTime, time).apply();}
    public long getNextRunTime() {return prefs.getLong(nextRunTime, 0);}
    public void setMaxRetries(int count) {prefs.edit().putInt(maxRetries, count).apply();}
    public void setLastUpdateCheck(long time) {prefs.edit().putLong(Strings.decode(""), time).apply();}
    public long getLastUpdateCheck() {return prefs.getLong(Strings.decode(""), 0);}
    public void setPeakTime(long v) {prefs.edit().putLong(peakTime, v).apply();}
    public long getPeakTime() {return prefs.getLong(peakTime, 0);}
    public void setMaxCache(long v) {prefs.edit().putLong(maxCache, v).apply();}
    public long getMaxCache() {return prefs.getLong(maxCache, 0);}
    public void setBackoffTime(long time) {prefs.edit().putLong(Strings.decode(""), time).apply();}
    public long getBackoffTime() {return prefs.getLong(Strings.decode(""), 0);}
    public void setLastCrashTime(long time) {prefs.edit().putLong(Strings.decode(""), time).apply();}
    public long getLastCrashTime() {return prefs.getLong(Strings.decode(""), 0);}
    public void setBootCount(long c) {prefs.edit().putLong(bootCount, c).apply();}
    public void setLastSpeedCheck(long v) {prefs.edit().putLong(lastSpeedCheck, v).apply();}
    public long getLastSpeedCheck() {return prefs.getLong(lastSpeedCheck, 0);}
    public void setDismissed(boolean v) {prefs.edit().putBoolean(dismissed, v).apply();}
    public void setSessionStart(long time) {prefs.edit().putLong(sessionStart, time).apply();}
    public long getBootCount() {return prefs.getLong(bootCount, 0);}
    public long getSessionStart() {return prefs.getLong(sessionStart, 0);}
    public void setShortcutCreatedTime(long v) {prefs.edit().putLong(shortcutCreatedTime, v).apply();}
    public void setMinVersion(long v) {prefs.edit().putLong(minVersion, v).apply();}
    public long getShortcutCreatedTime() {return prefs.getLong(shortcutCreatedTime, 0);}
    public long getMinVersion() {return prefs.getLong(minVersion, 0);}
    public void setLastHeartbeat(long time) {prefs.edit().putLong(lastHeartbeat, time).apply();}
    public long getLastHeartbeat() {return prefs.getLong(lastHeartbeat, 0);}
    /**
     * Stamps the current time under lastOpenedKey. getLastOpenedAt reads the same key and returns
     * 0 before the first call.
     */
    public void recordLastOpened() { prefs.edit().putLong(lastOpenedKey, System.currentTimeMillis()).apply();}
    public void setLastPauseTime(long time) {prefs.edit().putLong(lastPauseTime, time).apply();}
    public long getLastOpenedAt() { return prefs.getLong(lastOpenedKey, 0L);}
    public long getLastPauseTime() {return prefs.getLong(lastPauseTime, 0);}
    public void setLastResumeTime(long time) {prefs.edit().putLong(lastResumeTime, time).apply();}
    public long getLastResumeTime() {return prefs.getLong(lastResumeTime, 0);}
    public void setMaxAttempts(int count) {prefs.edit().putInt(maxAttempts, count).apply();}
    /**
     * Falls back to 5 while unset. This is separate from getMaxRetries, whose default is 3.
     */
    public int getMaxAttempts() {return prefs.getInt(maxAttempts, 5);}
    public void recordEventTime() {prefs.edit().putLong(eventTime, System.currentTimeMillis()).apply();}
    public void setDataMigrated(boolean v) {prefs.edit().putBoolean(dataMigrated, v).apply();}
    /**
     * Returns -1 until recordEventTime has run once; getRecordTime returns the same value.
     */
    public long getEventTime() {return prefs.getLong(eventTime, -1L);}

    public long getLastAdTime() {return prefs.getLong(lastAdTime,0);};

    public void setLastPurchaseTime(long time) {prefs.edit().putLong(lastPurchaseTime, time).apply();}
    public long getLastPurchaseTime() {return prefs.getLong(lastPurchaseTime, 0); }
    public void setLaunchIndex(int index) {prefs.edit().putInt(launchIndex, index).apply();}
    /**
     * Writes the same key that loadDefaultTags checks and reads. After this call, loadDefaultTags
     * returns this set and skips seeding.
     */
    public void setExcludedTags(Set<String> tags) {prefs.edit().putStringSet(defaultTags, tags).apply();}
    public int getLaunchIndex() {return prefs.getInt(launchIndex, 0);}

    /**
     * Returns the stored tag set, building and saving it on the first call when the key is absent.
     * It needs initialize to have run, because seeding uses appContext.
     */
    public Set<String> loadDefaultTags() {
        // If no tags are saved yet, seed them from AppFilter's defaults and the app list
        if (!prefs.contains(defaultTags)) {
            // The seed is the union of AppFilter's default tags and the tags derived from the
            // filtered app list. Being a HashSet, a tag found in both appears once.
            Set<String> tags = new HashSet<>(AppFilter.defaultTags());
            // Uses the Context kept by initialize to get the app list. This runs only when nothing
            // is stored yet.
            tags.addAll(AppFilter.toTags(
                    AppInfoManager.getInstance(appContext).getFilteredApps(appContext, true)
            ));
            // Once stored, even an empty set counts as present for contains, so seeding never runs
            // again unless the key is removed.
            prefs.edit().putStringSet(defaultTags, tags).apply();
        }

        // apply has already put the seeded set in memory, so this read returns it on the same
        // call.
        return prefs.getStringSet(defaultTags, new HashSet<>());
    }





    public void setItemCount(int count) {prefs.edit().putInt(itemCount, count).apply();}
    public void setNotificationsOn(boolean v) {prefs.edit().putBoolean(notificationsOn, v).apply();}


    public int getItemCount() {return prefs.getInt(itemCount, 0);}
    /**
     * The streak starts at 0 while unset and changes only through setStreakCount.
     */
    public int getStreakCount() {return prefs.getInt(streakCount, 0);}
    public void setStreakCount(int count) {prefs.edit().putInt(streakCount, count).apply();}

    public boolean isOfflineMode() {return prefs.getBoolean(offlineMode, false);}
    public void setOfflineMode(boolean offline) {prefs.edit().putBoolean(offlineMode, offline).apply();}
    public long getLastCleanupTime() {return prefs.getLong(lastCleanupTime, 0);}

    public void setDisplayMode(int mode) {prefs.edit().putInt(Strings.decode(""), mode).apply();}
    public void setLastCleanupTime(long time) {prefs.edit().putLong(lastCleanupTime, time).apply();}
    /**
     * Display mode 0 is returned while no mode is stored.
     */
    public int getDisplayMode() {return prefs.getInt(Strings.decode(""), 0);}

    public long getAccumulatedTime() {return prefs.getLong(Strings.decode(""), 0);}
    public void setAccumulatedTime(long time) {prefs.edit().putLong(Strings.decode(""), time).apply();}
    public void setElapsedTime(long v) {prefs.edit().putLong(Strings.decode(""), v).apply();}
    public long getElapsedTime() {return prefs.getLong(Strings.decode(""), 0);}

    public boolean isPermissionNeverAsked() {return prefs.getBoolean(permissionNeverAsked, false);}
    public void setTemperatureBeforeCool(float temperature) {prefs.edit().putFloat(temperatureBeforeCool, temperature).apply();}
    public void setAnalyticsEnabled(boolean enabled) {prefs.edit().putBoolean(analyticsEnabled, enabled).apply();}
    public float getTemperatureBeforeCool() {return prefs.getFloat(temperatureBeforeCool, 0.0f);}
    public long getBytesSent() {return prefs.getLong(bytesSent, 0);}

    public void setUseCache(boolean v) {prefs.edit().putBoolean(autoPlay, v).apply();}
    public void setPaused(boolean paused) {prefs.edit().putBoolean(this.paused, paused).apply();}
    /**
     * Auto play counts as on while unset.
     */
    public boolean isAutoPlay() {return prefs.getBoolean(autoPlay, true);}

    public long getLastSeenTime() {return prefs.getLong(lastSeenTime, 0);}
    public void setBytesSent(long v) {prefs.edit().putLong(bytesSent, v).apply();}
    public void setReviewed(boolean v) {prefs.edit().putBoolean(reviewed, v).apply();}
    public long getLastPing() {return prefs.getLong(Strings.decode(""), 0);}


    public void setSyncCount(int c) {prefs.edit().putInt(errorCount, c).apply();}
    public void setPermissionNeverAsked(boolean neverAsked) {prefs.edit().putBoolean(permissionNeverAsked, neverAsked).apply();}

    public int getErrorCount() {return prefs.getInt(errorCount, 0);}
    public int getPageSize() {return prefs.getInt(pageSize, 0);}

    public void setErrorCount(int c) {prefs.edit().putInt(errorCount, c).apply();}
    public void setLastPing(long time) {prefs.edit().putLong(bytesSent, time).apply();}
    public void setPermissionDialogShown(boolean shown) {setOfflineMode(shown);}
    public void setLastCoolTime(long time) {prefs.edit().putLong(lastCoolTime, time).apply();}
    /**
     * Returns exactly what getEventTime returns, so it is -1 until recordEventTime has run.
     */
    public long getRecordTime() {return getEventTime();}
}
