/*
 * Holds a static ad policy table that maps each AdConfig.RiskLevel to a RiskPolicy, plus a retry
 * threshold, a report level, a RiskState and a KeyStore. initPolicies fills the table, gating most
 * entries on one shared condition that is true when BoostApplication.shouldUseOrganConfig() is
 * false. It also hands many entries to AdBootstrap under decoded keys and saves a few values from
 * the SEVEN_RISK entry to AppSettings. Finally it reloads the threshold and report level from
 * AdIntervalStore. getPolicy reads the table and may first trigger a one-time load of cached
 * remote config. The two setters write through to AdIntervalStore.
 */
package app.core;

import android.text.TextUtils;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskConfig {
    /**
     * Filled by initPolicies and putPolicy; before either runs, getPolicy returns whatever
     * PolicyMap gives for an absent level.
     */
    private static PolicyMap policies = new PolicyMap();
    /**
     * Starts at 3; setThreshold and the end of initPolicies replace it.
     */
    private static int threshold = 3;

    /**
     * Built at class load; its constructor fills its item list through initRiskItems.
     */
    private static RiskState state = new RiskState();
    private static KeyStore keyStore = new KeyStore();

    /**
     * A list of strings plus an enabled flag. The copy-on-write list lets readers iterate while
     * another thread adds, and each add copies the backing array.
     */
    public static class KeyStore {
        private CopyOnWriteArrayList<String> items = new CopyOnWriteArrayList();
        private boolean enabled;
        /**
         * Each key constant is decoded once, when KeyStore is loaded.
         */
        public final static  String KEY_FIRST = StringDecoder.decode("");
        public final static String KEY_SECOND = StringDecoder.decode("");
        public final static String KEY_THIRD = StringDecoder.decode("");
        public final static String KEY_FOURTH = StringDecoder.decode("");
        public final static String KEY_FIFTH = StringDecoder.decode("");

        public void addItems(List<String> items) {
            // Appends in the given order and keeps duplicates; the whole batch goes in with a
            // single copy of the array.
            this.items.addAll(items);
        }

        public String getItem(int index){
            // Throws IndexOutOfBoundsException for any index outside 0 to size minus 1.
            return items.get(index);
        }

        public List<String> getItems() {
            // Returns the live list, so callers' changes show up here and in getItem.
            return this.items;
        }

        public boolean isEnabled(){
            return this.enabled;
        }

        public void setEnabled(boolean fg){
            this.enabled = fg;
        }
    }

    /**
     * Defaults: enabled, an interval of 1 hour, and a list that the constructor rebuilds through
     * initRiskItems.
     */
    public static class RiskState {
        public boolean enabled = true;
        public int intervalHours = 1;
        public List<RiskItem> items = new ArrayList<>();

        public RiskState() {
            initRiskItems(this.items);
        }
    }

    /**
     * Clears the given list, then adds one RiskItem per index, pairing keys[i] with devNames[i].
     * Both arrays hold ten entries, so the list always ends with ten items in array order. A
     * devNames array shorter than keys would throw inside the loop.
     */
    public static void initRiskItems(List<RiskItem> items) {
        String[] keys = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""),};

        String[] devNames = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),StringDecoder.decode(""),
                StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),
                StringDecoder.decode("")};
        items.clear();
        for(int i = 0; i < keys.length; i++){
            items.add(new RiskItem(keys[i], devNames[i]));
        }
    }


    /**
     * Also stores the value in AdIntervalStore, which initPolicies reads back into this field.
     */
    public static void setReportLevel(int maxAttempts) {
        reportLevel = maxAttempts;
        AdIntervalStore.getInstance().setMaxAttempts(maxAttempts);
    }

    /**
     * 0 until setReportLevel runs or initPolicies loads the stored value.
     */
    private static int reportLevel = 0;

    public static int getReportLevel() {
        return reportLevel;
    }

    public final static int LEVEL_MIN = 4;
    public final static int LEVEL_MAX = 2;
    /**
     * Mutable settings for one level. initPolicies assigns the public fields directly, while the
     * three gating conditions go through setters. Both constructors require the main condition.
     * checkFn defaults to always true and precondition to always false.
     */
    public static class RiskPolicy {
        public int priority = 1;
        public int adType = 1;
        private Condition<Boolean> condition;
        public int retryTimes = 3;
        public int minGap = 2;
        public long expireTime = 1893427200000L;
        public int offset = 0;
        public boolean sticky = false;
        public int cooldownSec = 60;
        public int adRatio = 20;
        public int batchSize = 3;
        public boolean enabled = false;
        public int frequency = 2;

        public boolean enabledUnlock = true;
        public boolean adEnabled = true;
        public boolean preloadAd = false;

        public int maxRetries = 99;
        public int maxSize = 100;
        public boolean repeatable = true;

        public int weight = 1;
        public int delayMs = 0;
        public boolean delayed = false;
        public boolean stopOnFail;

        public double ratio = 2.0D;

        public int showLimit = 1;
        public int clickCount = 1;
        public int closeCount = 1;
        public int skipCount = 1;
        public int loadCount = 1;
        public int cacheCount = 1;
        public int refreshCount = 1;
        public int preloadCount = 1;
        public int maxCacheSize = 8;
        public int sampleCount = 1;
        public int minInterval = 1;

        public float lowerThreshold = 0.3F;
        public float upperThreshold = 0.3F;

        /**
         * Read through getFallback and replaced through setFallback.
         */
        private Condition<Boolean> checkFn = Conditions.ALWAYS_TRUE;
        /**
         * isSafe returns false until setPrecondition replaces this.
         */
        private Condition<Boolean> precondition = Conditions.ALWAYS_FALSE;

        public int startDelay = 1;
        public int endDelay = 1;
        public int stepCount = 1;

        public int timeoutSec = 30;
        public int windowSec = 30;
        public int retryLimit = 5;
        public int waitSeconds = 120;
        public int sampleRate = 1;

        /**
         * Public, and also set through setSecondaryCheck.
         */
        public Condition<Boolean> videoStartAdConfig = Conditions.ALWAYS_TRUE;

        public int maxPerHour = 4;
        public int maxPerSession = 2;

        public String headerText = StringDecoder.decode("");
        public String bodyText = StringDecoder.decode("");
        public String footerText = StringDecoder.decode("");
        public String extraText = StringDecoder.decode("");

        public boolean showClose = true;
        public int cycleSec = 30;
        public boolean autoDismiss = false;
        public int delaySeconds = 3;
        public int interval = 2;
        public int startCount = 1;
        public int period = 3;
        public boolean autoStart = true;
        public boolean chainedAdEnabled;

        public int sdkLimit = 4;
        public long durationSec = 60;
        public boolean sdkEnabled = true;
        public int paramA, paramB, paramC, paramD, paramE, paramX, paramY, paramZ, paramA2, paramD2, paramF, paramH,
                paramM, paramN, paramO, paramP, paramQ, entryIndex;

        public RiskPolicy(Condition<Boolean> condition) {
            this.condition = condition;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Also sets adRatio; for example SIX_RISK passes 5 in place of the default 20.
         */
        public RiskPolicy(Condition<Boolean> condition, int limit) {
            this.condition = condition;
            this.adRatio = limit;
        }

        public void setCondition(Condition<Boolean> condition) {
            this.condition = condition;
        }

        public void setFallback(Condition<Boolean> fallback) {
            this.checkFn = fallback;
        }
        public void setSecondaryCheck(Condition<Boolean> fallback) {
            this.videoStartAdConfig = fallback;
        }

        public Condition<Boolean> getFallback(){
            return this.checkFn;
        }

        /**
         * Calls the condition on every check rather than caching its result, so a condition over
         * live state can answer differently later. A null condition makes this throw
         * NullPointerException.
         */
        public boolean isConditionMet() {
            return condition.call();
        }

        /**
         * Uses precondition, not condition; for most policies this is the always-false default.
         */
        public boolean isSafe() {
            return precondition.call();
        }

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }

        public Condition<Boolean> getCondition() {
            return condition;
        }

        public void setPrecondition(Condition<Boolean> precondition) {
            this.precondition = precondition;
        }
    }

    public static KeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * The side path runs only when setup is not done, no user id is stored and the store is not
     * locked. It then fires once the last sync is at least 12 whole hours old. Setup is marked
     * done before the load, so later calls skip the whole block.
     */
    public static RiskPolicy getPolicy(AdConfig.RiskLevel level) {
        if (!AdIntervalStore.getInstance().isSetupDone() && TextUtils.isEmpty(AppPreferences.getUserId())) {
            if (!AdIntervalStore.getInstance().isLocked()) {
                long last = AdIntervalStore.getInstance().getLastSyncTime();
                long now = System.currentTimeMillis();
                // Integer division floors, so 11 hours 59 minutes counts as 11 and does not pass
                // the check below.
                long diffHours = (now - last) / (60 * 60 * 1000);
                // last 0 means no sync time is stored, and nothing loads. Example: a sync 13 hours
                // ago gives diffHours 13, so the cached config loads.
                if (last != 0 && diffHours >= 12) {
                    AdIntervalStore.getInstance().markSetupDone();
                    RemoteConfigLoader.loadCachedConfig();
                }
            }
        }

        return policies.get(level);
    }

    public static int getThreshold() {
        return threshold;
    }

    public static RiskState getState() {
        return state;
    }

    /**
     * Replaces any policy already stored for the level, then logs the level name.
     */
    public static void putPolicy(AdConfig.RiskLevel level, RiskPolicy policy) {
        policies.put(level, policy);
        AdLogger.i(StringDecoder.decode(""), StringDecoder.decode(""), level.name() + "");

    }

    /**
     * Writes through so the value survives a restart; initPolicies reads it back at its end.
     */
    public static void setThreshold(int threshold) {
        RiskConfig.threshold = threshold;
        AdIntervalStore.getInstance().setMaxRetries(threshold);
    }

    /**
     * Builds a fresh policy per level, overwriting any earlier entry, and always ends by reloading
     * the threshold and report level. Policies that share localCond all follow one live flag.
     */
    public static void initPolicies() {
        // Evaluated on each call, not at creation, so every policy built with it follows later
        // changes to shouldUseOrganConfig; the log line evaluates it once now.
        Condition<Boolean> localCond = () -> !BoostApplication.shouldUseOrganConfig();
        AdLogger.log(StringDecoder.decode(""), StringDecoder.decode("") + localCond.call());
        // NO_RISK and LOW_RISK differ from the field defaults only in being enabled.
        RiskPolicy p0 = new RiskPolicy(localCond);
        p0.setEnabled(true);
        policies.put(AdConfig.RiskLevel.NO_RISK, p0);

        RiskPolicy p1 = new RiskPolicy(localCond);
        p1.setEnabled(true);
        policies.put(AdConfig.RiskLevel.LOW_RISK, p1);

        // MEDIUM_RISK stays disabled, ties isSafe to the shared condition and sets timeoutSec to
        // 0.
        RiskPolicy p2 = new RiskPolicy(localCond);
        p2.setPrecondition(localCond);
        p2.setEnabled(false);
        p2.setPriority(1);
        p2.timeoutSec = 0;
        policies.put(AdConfig.RiskLevel.MEDIUM_RISK, p2);

        // HIGH_RISK uses timeout 10, window 45, frequency 6, gap 3 and sample rate 2; AB_NATIVE
        // and MEMORY_TOO_MUCH reuse most of these numbers.
        RiskPolicy p3 = new RiskPolicy(localCond);
        p3.setEnabled(false);
        p3.timeoutSec = 10;
        p3.windowSec = 45;
        p3.frequency = 6;
        p3.minGap = 3;
        p3.sampleRate = 2;
        policies.put(AdConfig.RiskLevel.HIGH_RISK, p3);
        // The same HIGH_RISK object is passed to AdBootstrap under two decoded keys.
        AdBootstrap.register(StringDecoder.decode(""), p3);
        AdBootstrap.register(StringDecoder.decode(""), p3);
        // FIVE_RISK is gated by an always-true condition, so the shared flag does not affect it.
        RiskPolicy p4 = new RiskPolicy(Conditions.ALWAYS_TRUE);
        policies.put(AdConfig.RiskLevel.FIVE_RISK, p4);

        // SIX_RISK differs from the defaults only by adRatio 5.
        RiskPolicy p5 = new RiskPolicy(localCond, 5);
        policies.put(AdConfig.RiskLevel.SIX_RISK, p5);

        RiskPolicy p6 = new RiskPolicy(localCond);
        p6.setEnabled(false);
        policies.put(AdConfig.RiskLevel.SEVEN_RISK, p6);

        RiskPolicy p7 = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.EIGHT_RISK, p7);

        // VIDEO_RISK uses the shared condition for all three of its main condition, fallback and
        // secondary check.
        RiskPolicy p8 = new RiskPolicy(localCond);
        p8.setSecondaryCheck(localCond);
        p8.setFallback(localCond);
        policies.put(AdConfig.RiskLevel.VIDEO_RISK, p8);

        // LOCK_SAVER_RISK is set up like MEDIUM_RISK: disabled, timeoutSec 0 and isSafe tied to
        // the shared condition.
        RiskPolicy p9 = new RiskPolicy(localCond);
        p9.setEnabled(false);
        p9.setPrecondition(localCond);
        p9.timeoutSec = 0;
        policies.put(AdConfig.RiskLevel.LOCK_SAVER_RISK, p9);

        RiskPolicy riskSplash = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.SPLAH_RISK, riskSplash);

        RiskPolicy riskInterstitial = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.OUTER_INTERSTITIAL_RISK, riskInterstitial);
        AdBootstrap.register(StringDecoder.decode(""), riskInterstitial);

        // RECHARGE_SCREEN_SAVER matches LOCK_SAVER_RISK except that timeoutSec is 1.
        RiskPolicy riskRecharge = new RiskPolicy(localCond);
        riskRecharge.setEnabled(false);
        riskRecharge.setPrecondition(localCond);
        riskRecharge.timeoutSec = 1;
        policies.put(AdConfig.RiskLevel.RECHARGE_SCREEN_SAVER, riskRecharge);

        // The package, wifi, low-battery, AB and unlock full-screen levels below keep every field
        // default and differ only in the keys they are registered under.
        RiskPolicy riskPackageFull = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.PACKAGE_ADD_FULL_SCREEN_RISK, riskPackageFull);
        AdBootstrap.register(StringDecoder.decode(""), riskPackageFull);
        AdBootstrap.register(StringDecoder.decode(""), riskPackageFull);

        RiskPolicy riskPackageDel = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.PACKAGE_DEL_FULL_SCREEN_RISK, riskPackageDel);
        AdBootstrap.register(StringDecoder.decode(""), riskPackageDel);

        RiskPolicy riskWifiFull = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.WIFI_FULL_SCREEN_RISK, riskWifiFull);
        AdBootstrap.register(StringDecoder.decode(""), riskWifiFull);

        RiskPolicy riskLowBatteryFull = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.LOW_BATTERY_FULL_SCREEN_RISK, riskLowBatteryFull);
        AdBootstrap.register(StringDecoder.decode(""), riskLowBatteryFull);

        // AB_FULL_SCREEN_RISK is registered under three keys.
        RiskPolicy riskAbFull = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.AB_FULL_SCREEN_RISK, riskAbFull);
        AdBootstrap.register(StringDecoder.decode(""), riskAbFull);
        AdBootstrap.register(StringDecoder.decode(""), riskAbFull);
        AdBootstrap.register(StringDecoder.decode(""), riskAbFull);

        RiskPolicy riskUnlockFull = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.UNLOCK_FULL_SCREEN_RISK, riskUnlockFull);
        AdBootstrap.register(StringDecoder.decode(""), riskUnlockFull);

        // AB_NATIVE takes HIGH_RISK's numbers but keeps sampleRate 1.
        RiskPolicy riskAbNative = new RiskPolicy(localCond);
        riskAbNative.timeoutSec = 10;
        riskAbNative.frequency = 6;
        riskAbNative.windowSec = 45;
        riskAbNative.minGap = 3;
        policies.put(AdConfig.RiskLevel.AB_NATIVE, riskAbNative);
        AdBootstrap.register(StringDecoder.decode(""), riskAbNative);

        // windowSec 0 with frequency 10 and the default gap of 2.
        RiskPolicy riskPackAdd = new RiskPolicy(localCond);
        riskPackAdd.timeoutSec = 10;
        riskPackAdd.frequency = 10;
        riskPackAdd.windowSec = 0;
        policies.put(AdConfig.RiskLevel.PACK_ADD_NATIVE, riskPackAdd);
        AdBootstrap.register(StringDecoder.decode(""), riskPackAdd);
        AdBootstrap.register(StringDecoder.decode(""), riskPackAdd);

        // Same as PACK_ADD_NATIVE but with minGap 3.
        RiskPolicy riskPackDel = new RiskPolicy(localCond);
        riskPackDel.timeoutSec = 10;
        riskPackDel.frequency = 10;
        riskPackDel.windowSec = 0;
        riskPackDel.minGap = 3;
        policies.put(AdConfig.RiskLevel.PACK_DEL_NATIVE, riskPackDel);
        AdBootstrap.register(StringDecoder.decode(""), riskPackDel);

        // WIFI_NATIVE narrows the window to 10 seconds while frequency is 10.
        RiskPolicy riskWifiNative = new RiskPolicy(localCond);
        riskWifiNative.timeoutSec = 10;
        riskWifiNative.windowSec = 10;
        riskWifiNative.frequency = 10;
        policies.put(AdConfig.RiskLevel.WIFI_NATIVE, riskWifiNative);
        AdBootstrap.register(StringDecoder.decode(""), riskWifiNative);

        // LOW_BATTERY uses a 60-second window and frequency 2; cycleSec 30 matches the field
        // default.
        RiskPolicy riskLowBattery = new RiskPolicy(localCond);
        riskLowBattery.timeoutSec = 10;
        riskLowBattery.windowSec = 60;
        riskLowBattery.frequency = 2;
        riskLowBattery.cycleSec = 30;
        policies.put(AdConfig.RiskLevel.LOW_BATTERY, riskLowBattery);
        AdBootstrap.register(StringDecoder.decode(""), riskLowBattery);

        // The shared condition given to the constructor is replaced, so both condition and
        // precondition always return false for LOW_BATTERY_FAST.
        RiskPolicy riskLowBatteryFast = new RiskPolicy(localCond);
        riskLowBatteryFast.setCondition(Conditions.ALWAYS_FALSE);
        riskLowBatteryFast.setPrecondition(Conditions.ALWAYS_FALSE);
        riskLowBatteryFast.timeoutSec = 10;
        riskLowBatteryFast.windowSec = 45;
        riskLowBatteryFast.frequency = 4;
        riskLowBatteryFast.sampleRate = 2;
        policies.put(AdConfig.RiskLevel.LOW_BATTERY_FAST, riskLowBatteryFast);
        AdBootstrap.register(StringDecoder.decode(""), riskLowBatteryFast);

        RiskPolicy riskMemory = new RiskPolicy(localCond);
        riskMemory.timeoutSec = 10;
        riskMemory.windowSec = 45;
        riskMemory.frequency = 6;
        riskMemory.minGap = 3;
        riskMemory.sampleRate = 2;
        policies.put(AdConfig.RiskLevel.MEMORY_TOO_MUCH, riskMemory);
        AdBootstrap.register(StringDecoder.decode(""), riskMemory);

        // STORAGE_GROWTH_FAST is gated the same way: both checks always return false.
        RiskPolicy riskStoragePolicy = new RiskPolicy(localCond);
        riskStoragePolicy.timeoutSec = 10;
        riskStoragePolicy.windowSec = 45;
        riskStoragePolicy.frequency = 4;
        riskStoragePolicy.sampleRate = 2;
        riskStoragePolicy.setPrecondition(Conditions.ALWAYS_FALSE);
        riskStoragePolicy.setCondition(Conditions.ALWAYS_FALSE);
        policies.put(AdConfig.RiskLevel.STORAGE_GROWTH_FAST, riskStoragePolicy);
        AdBootstrap.register(StringDecoder.decode(""), riskStoragePolicy);

        // APP_EXIT drops the shared condition; both checks always return true.
        RiskPolicy riskAppExit = new RiskPolicy(localCond);
        riskAppExit.timeoutSec = 10;
        riskAppExit.windowSec = 120;
        riskAppExit.frequency = 2;
        riskAppExit.setPrecondition(Conditions.ALWAYS_TRUE);
        riskAppExit.setCondition(Conditions.ALWAYS_TRUE);
        policies.put(AdConfig.RiskLevel.APP_EXIT, riskAppExit);
        AdBootstrap.register(StringDecoder.decode(""), riskAppExit);

        // UNLOCK_BOOT_APP's main check is always false, and its precondition keeps the
        // always-false default; delayMs is 100.
        RiskPolicy riskUnlockBootApp = new RiskPolicy(localCond);
        riskUnlockBootApp.setCondition(Conditions.ALWAYS_FALSE);
        riskUnlockBootApp.timeoutSec = 10;
        riskUnlockBootApp.windowSec = 30;
        riskUnlockBootApp.frequency = 3;
        riskUnlockBootApp.delayMs = 100;
        policies.put(AdConfig.RiskLevel.UNLOCK_BOOT_APP, riskUnlockBootApp);
        AdBootstrap.register(StringDecoder.decode(""), riskUnlockBootApp);

        // CONNECT_MOBILE_NETWORK never uses the shared condition; its lambda always returns false.
        RiskPolicy riskConnectMobile = new RiskPolicy(() -> false);
        riskConnectMobile.timeoutSec = 10;
        riskConnectMobile.windowSec = 120;
        riskConnectMobile.frequency = 2;
        policies.put(AdConfig.RiskLevel.CONNECT_MOBILE_NETWORK, riskConnectMobile);
        AdBootstrap.register(StringDecoder.decode(""), riskConnectMobile);

        RiskPolicy riskImgRecovery = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.IMAGE_RECOVERY, riskImgRecovery);

        // LOCK_APP is enabled, with frequency 10 and batchSize 5.
        RiskPolicy riskLockApp = new RiskPolicy(localCond);
        riskLockApp.timeoutSec = 30;
        riskLockApp.frequency = 10;
        riskLockApp.batchSize = 5;
        riskLockApp.setEnabled(true);
        policies.put(AdConfig.RiskLevel.LOCK_APP, riskLockApp);

        // WIFI_RESULT_LEVEL is always-true gated, with unlock and ad flags on and preload off.
        RiskPolicy riskWifiResult = new RiskPolicy(Conditions.ALWAYS_TRUE);
        riskWifiResult.enabledUnlock = true;
        riskWifiResult.adEnabled = true;
        riskWifiResult.preloadAd = false;
        policies.put(AdConfig.RiskLevel.WIFI_RESULT_LEVEL, riskWifiResult);

        // HIGHPRICE_UNLOCK_CLEAN uses a 20-second window, frequency 6, gap 2 and sample rate 2.
        RiskPolicy riskUnlockHighPrice = new RiskPolicy(localCond);
        riskUnlockHighPrice.timeoutSec = 10;
        riskUnlockHighPrice.windowSec = 20;
        riskUnlockHighPrice.frequency = 6;
        riskUnlockHighPrice.minGap = 2;
        riskUnlockHighPrice.sampleRate = 2;
        policies.put(AdConfig.RiskLevel.HIGHPRICE_UNLOCK_CLEAN, riskUnlockHighPrice);
        AdBootstrap.register(StringDecoder.decode(""), riskUnlockHighPrice);

        // Assigning enabled directly has the same effect as setEnabled, since both write the same
        // field.
        RiskPolicy emptySceneRisk = new RiskPolicy(localCond);
        emptySceneRisk.timeoutSec = 0;
        emptySceneRisk.enabled = false;
        emptySceneRisk.windowSec = 15;
        emptySceneRisk.frequency = 6;
        emptySceneRisk.minGap = 2;
        policies.put(AdConfig.RiskLevel.EMPTY_SCENE, emptySceneRisk);
        AdBootstrap.register(StringDecoder.decode(""), emptySceneRisk);

        // These three levels keep every default and are not registered with AdBootstrap.
        RiskPolicy riskStartRisk = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.PAGE_RETRY_START_RISK, riskStartRisk);
        RiskPolicy riskExitDialog = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.EXIT_APP_DIALOG, riskExitDialog);
        RiskPolicy riskWallpaper = new RiskPolicy(localCond);
        policies.put(AdConfig.RiskLevel.APP_WALLPAPER, riskWallpaper);

        // HOME_INTERSTITIAL_LEVEL is always-true gated; its three timing fields equal their
        // defaults.
        RiskPolicy riskHomeLevel = new RiskPolicy(Conditions.ALWAYS_TRUE);
        riskHomeLevel.delaySeconds = 3;
        riskHomeLevel.interval = 2;
        riskHomeLevel.startCount = 1;
        policies.put(AdConfig.RiskLevel.HOME_INTERSTITIAL_LEVEL, riskHomeLevel);

        // RECHARGE_PROTECT is enabled, with a 0 window, frequency 99, batchSize 5 and adRatio 20.
        RiskPolicy riskRechargeProtect = new RiskPolicy(localCond);
        riskRechargeProtect.windowSec = 0;

        riskRechargeProtect.timeoutSec = 10;
        riskRechargeProtect.frequency = 99;
        riskRechargeProtect.enabled = true;
        riskRechargeProtect.batchSize = 5;
        riskRechargeProtect.adRatio = 20;
        policies.put(AdConfig.RiskLevel.RECHARGE_PROTECT, riskRechargeProtect);
        AdBootstrap.register(StringDecoder.decode(""), riskRechargeProtect);

        // AUTO_DETECT keeps period 3 and autoStart on.
        RiskPolicy autoDetectRisk = new RiskPolicy(localCond);
        autoDetectRisk.period = 3;
        autoDetectRisk.autoStart = true;
        policies.put(AdConfig.RiskLevel.AUTO_DETECT, autoDetectRisk);

        // SZLM_SDK_CONTROLL is always-true gated, with its sdk fields at their default values.
        RiskPolicy riskSZLM = new RiskPolicy(Conditions.ALWAYS_TRUE);
        riskSZLM.sdkEnabled = true;
        riskSZLM.sdkLimit = 4;
        riskSZLM.durationSec = 60;
        policies.put(AdConfig.RiskLevel.SZLM_SDK_CONTROLL, riskSZLM);

        // Saves a snapshot of SEVEN_RISK values to AppSettings under decoded keys. isConditionMet
        // is evaluated once here, so the stored flag does not follow later changes. setConfig sits
        // inside the try, so a JSONException from any put skips saving the whole object.
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(""), p6.isConditionMet());
            object.put(StringDecoder.decode(""), p6.expireTime);
            object.put(StringDecoder.decode(""), p6.cooldownSec);
            object.put(StringDecoder.decode(""), p6.repeatable);
            object.put(StringDecoder.decode(""), p6.maxSize);
            object.put(StringDecoder.decode(""), p6.maxRetries);
            object.put(StringDecoder.decode(""), p6.sampleCount);
            AppSettings.get(BoostApplication.getInstance()).setConfig(object);
        } catch (JSONException e) {
        }

        // CONCEAL_RISK and GAH_START_DIR are both always-true gated and left at their defaults.
        RiskPolicy riskConceal = new RiskPolicy(Conditions.ALWAYS_TRUE);
        policies.put(AdConfig.RiskLevel.CONCEAL_RISK, riskConceal);

        RiskPolicy riskGahStartDir = new RiskPolicy(Conditions.ALWAYS_TRUE);
        policies.put(AdConfig.RiskLevel.GAH_START_DIR, riskGahStartDir);

        // Runs last, so stored values replace the defaults. Unlike the setters, these assignments
        // do not write back to the store.
        threshold = AdIntervalStore.getInstance().getMaxRetries();
        reportLevel = AdIntervalStore.getInstance().getMaxAttempts();
    }


}
