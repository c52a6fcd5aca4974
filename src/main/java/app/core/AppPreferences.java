/*
 * Stores app settings, counters and timestamps through static getters and setters over two private
 * SharedPreferences files. One file holds only the referrer and the other holds everything else.
 * Both files and every key come from Strings.decode and are set up the first time the class is
 * touched. Setters use apply, so a later read sees the new value at once while the disk write runs
 * in the background; setLastScore alone uses commit. Two risk checks combine the stored agreement
 * and ad flags with RiskConfig policies.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.booster.app.BoostApplication;

public class AppPreferences {

    private static String keyAgreed = Strings.decode("");
    private static String keyAdAllowed = Strings.decode("");
    private static final String keyPrivacyAccepted = Strings.decode("");
    private static final String keyAutoStart = Strings.decode("");
    private static String keyAnalyticsEnabled = Strings.decode("");
    private static String keyEnabled = Strings.decode("");
    private static final String keyMonitorEnabled = Strings.decode("");
    private static final String keyNotifyEnabled = Strings.decode("");
    private static final String keyGuideShown = Strings.decode("");
    private static String keyReferrer = Strings.decode("");
    /**
     * Built during class initialization, so the first call into this class runs
     * BoostApplication.getInstance(). If that returns null, getSharedPreferences throws and the
     * class fails to initialize.
     */
    private static SharedPreferences prefs =
            BoostApplication.getInstance().getSharedPreferences(Strings.decode(""), Context.MODE_PRIVATE);
    /**
     * Kept apart from prefs, and only setReferrer and getReferrer use it, so both must keep
     * pointing at this same file.
     */
    private static SharedPreferences statePrefs =
            BoostApplication.getInstance().getSharedPreferences(Strings.decode(""), Context.MODE_PRIVATE);
    private static final String keyLastScanTime = Strings.decode("");
    private static final String keyDeviceId = Strings.decode("");
    private static String keySessionId = Strings.decode("");
    private static final String keyAccount = Strings.decode("");
    private static final String keyReserved3 = Strings.decode("");
    private static final String keyLastLaunchTime = Strings.decode("");
    private static final String keyLastCleanTime = Strings.decode("");
    private static final String keyLastBoostTime = Strings.decode("");
    private static final String keyLastScore = Strings.decode("");
    private static final String keyCacheSize = Strings.decode("");
    private static final String keyChannelId = Strings.decode("");
    private static final String keyCountry = Strings.decode("");
    private static final String keyReserved21 = Strings.decode("");
    private static final String keyTotalCount = Strings.decode("");
    private static final String keyCleanCount = Strings.decode("");
    private static final String keyScanCount = Strings.decode("");
    private static final String keyBoostCount = Strings.decode("");
    private static final String keyLaunchCount = Strings.decode("");
    private static String keyUserId = Strings.decode("");
    private static final String keyNetTestCount = Strings.decode("");

    public static boolean isEnabled() {
        return prefs.getBoolean(keyEnabled, false);
    }

    public static boolean isMonitorEnabled() {
        return prefs.getBoolean(keyMonitorEnabled, false);
    }

    public static boolean isPrivacyAccepted() {
        // Defaults to true, so a fresh install reports acceptance until false is stored.
        return prefs.getBoolean(keyPrivacyAccepted, true);
    }

    public static void setLastScore(int lastScore) {
        // commit writes synchronously on the calling thread, and its boolean success result is
        // dropped here.
        prefs.edit().putInt(keyLastScore, lastScore).commit();
    }

    public static void setLastBoostTime(Long time) {
        // Unboxing the Long throws NullPointerException when time is null; setLastLaunchTime and
        // setLastCleanTime behave the same way.
        prefs.edit().putLong(keyLastBoostTime, time).apply();
    }

    public static void setAutoStart(boolean value) {
        prefs.edit().putBoolean(keyAutoStart, value).apply();
    }

    public static void setLastLaunchTime(Long time) {
        prefs.edit().putLong(keyLastLaunchTime, time).apply();
    }

    public static void setUserId(String id) {
        prefs.edit().putString(keyUserId, id).apply();
    }

    public static void setReferrer(String referrer) {
        // Writes to statePrefs rather than prefs, matching getReferrer.
        statePrefs.edit().putString(keyReferrer, referrer).apply();
    }

    public static void setChannelId(String channelId) {
        prefs.edit().putString(keyChannelId, channelId).apply();
    }

    public static void setCountry(String country) {
        prefs.edit().putString(keyCountry, country).apply();
    }

    public static void resetGuideShown() {
        // Stores false rather than removing the key, so isGuideShown stops falling back to its
        // default of true.
        prefs.edit().putBoolean(keyGuideShown, false).apply();
    }

    public static void setNotifyEnabled(boolean enabled) {
        prefs.edit().putBoolean(keyNotifyEnabled, enabled).apply();
    }

    public static void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(keyEnabled, enabled).apply();
    }

    public static void setAnalyticsEnabled(boolean enabled) {
        prefs.edit().putBoolean(keyAnalyticsEnabled, enabled).apply();
    }

    public static void setCacheSize(long size) {
        prefs.edit().putLong(keyCacheSize, size).apply();
    }

    public static void setAdAllowed(boolean consent) {
        prefs.edit().putBoolean(keyAdAllowed, consent).apply();
    }

    public static void setSessionId(String sessionId) {
        prefs.edit().putString(keySessionId, sessionId).apply();
    }

    public static void setMonitorEnabled(boolean enabled) {
        prefs.edit().putBoolean(keyMonitorEnabled, enabled).apply();
    }

    public static void setPrivacyAccepted(boolean accept) {
        prefs.edit().putBoolean(keyPrivacyAccepted, accept).apply();
    }

    public static void setLastCleanTime(Long time) {
        prefs.edit().putLong(keyLastCleanTime, time).apply();
    }

    public static void setTotalCount(int count) {
        prefs.edit().putInt(keyTotalCount, count).apply();
    }

    public static void setCleanCount(int count) {
        prefs.edit().putInt(keyCleanCount, count).apply();
    }

    public static void setLastScanTime(long time) {
        prefs.edit().putLong(keyLastScanTime, time).apply();
    }

    public static void setScanCount(int scanCount) {
        prefs.edit().putInt(keyScanCount, scanCount).apply();
    }

    public static void setBoostCount(int boostCount) {
        prefs.edit().putInt(keyBoostCount, boostCount).apply();
    }

    public static boolean isAgreed() {
        // Defaults to false, and setAgreed is the only writer of this key in the class.
        return prefs.getBoolean(keyAgreed, false);
    }

    public static void setLaunchCount(int count) {
        prefs.edit().putInt(keyLaunchCount, count).apply();
    }

    public static void setAgreed() {
        // Always writes true; no method here stores false for this key, so once set the flag stays
        // set.
        prefs.edit().putBoolean(keyAgreed, true).apply();
    }

    public static void setDeviceId(String deviceId) {
        prefs.edit().putString(keyDeviceId, deviceId).apply();
    }

    public static long getLastBoostTime() {
        return prefs.getLong(keyLastBoostTime, 0);
    }

    public static long getLastLaunchTime() {
        return prefs.getLong(keyLastLaunchTime, 0);
    }

    public static String getUserId() {
        // Returns an empty string, not null, when unset; getReferrer, getSessionId and getDeviceId
        // follow the same rule, while getChannelId and getCountry return null.
        return prefs.getString(keyUserId, "");
    }

    public static String getReferrer() {
        return statePrefs.getString(keyReferrer, "");
    }

    public static String getChannelId() {
        return prefs.getString(keyChannelId, null);
    }

    public static String getCountry() {
        return prefs.getString(keyCountry, null);
    }

    public static boolean isAnalyticsEnabled() {
        // Defaults to true, so analytics counts as enabled until false is stored.
        return prefs.getBoolean(keyAnalyticsEnabled, true);
    }

    public static long getCacheSize() {
        return prefs.getLong(keyCacheSize, 0);
    }

    public static boolean isAdAllowed() {
        // Defaults to true, which also feeds the two risk checks below once the user has agreed.
        return prefs.getBoolean(keyAdAllowed, true);
    }

    public static boolean isMediumRiskSafe() {
        // After agreement, the stored ad flag decides; otherwise the MEDIUM_RISK policy decides.
        // Example: setAgreed() then setAdAllowed(false) makes this return false whatever the
        // policy says.
        if (isAgreed()) {
            return isAdAllowed();
        }
        return RiskConfig.getPolicy(AdConfig.RiskLevel.MEDIUM_RISK).isSafe();
    }

    public static boolean isLockSaverRiskSafe() {
        // Same rule as isMediumRiskSafe, but before agreement it falls back to the LOCK_SAVER_RISK
        // policy.
        if (isAgreed()) {
            return isAdAllowed();
        }
        return RiskConfig.getPolicy(AdConfig.RiskLevel.LOCK_SAVER_RISK).isSafe();
    }

    public static String getSessionId() {
        return prefs.getString(keySessionId, "");
    }

    public static long getLastCleanTime() {
        return prefs.getLong(keyLastCleanTime, 0);
    }

    public static int getTotalCount() {
        return prefs.getInt(keyTotalCount, 0);
    }

    public static int getCleanCount() {
        return prefs.getInt(keyCleanCount, 0);
    }

    public static long getLastScanTime() {
        return prefs.getLong(keyLastScanTime, 0);
    }

    public static boolean isAutoStart() {
        return prefs.getBoolean(keyAutoStart, false);
    }

    public static long getScanCount() {
        // The value is stored as an int by setScanCount and widened to long on return;
        // getBoostCount does the same with the boost count.
        return prefs.getInt(keyScanCount, 0);
    }

    public static long getBoostCount() {
        return prefs.getInt(keyBoostCount, 0);
    }

    public static int getLaunchCount() {
        return prefs.getInt(keyLaunchCount, 0);
    }

    public static String getDeviceId() {
        return prefs.getString(keyDeviceId, "");
    }

    public static int getLastScore() {
        // Returns -1 when no score is stored, so a stored score of -1 cannot be told apart from
        // none.
        return prefs.getInt(keyLastScore, -1);
    }

    public static boolean isGuideShown() {
        // Defaults to true, so the guide counts as shown until resetGuideShown or markAgreed
        // stores false.
        return prefs.getBoolean(keyGuideShown, true);
    }

    public static int getNetTestCount() {
        return prefs.getInt(keyNetTestCount, 0);
    }

    public static void setNetTestCount(int count) {
        prefs.edit().putInt(keyNetTestCount, count).apply();
    }

    /** The permission guide is done (the flag that {@link #isGuideShown()} reads). */
    public static void markAgreed() {
        // Stores false under the guide key, so isGuideShown returns false after this call.
        resetGuideShown();
    }

    /** The main screen's strategy mode and its flag, as the remote strategy sets them. */
    public static long getMenuMode() {
        // Shares its storage slot with the scan count: after setScanCount(3) this returns 3L.
        return getScanCount();
    }

    public static long getMenuSubMode() {
        // Shares its storage slot with the boost count, so setBoostCount changes this value as
        // well.
        return getBoostCount();
    }

    public static boolean isNotifyEnabled() {
        // Defaults to true until setNotifyEnabled stores false.
        return prefs.getBoolean(keyNotifyEnabled, true);
    }
}
