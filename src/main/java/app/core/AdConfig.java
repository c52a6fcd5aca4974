package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad configuration: the risk levels (one per ad or feature slot; RiskConfig keeps a policy for
 * each) and the tables that name them: {@link #policyKeys} (ad slot id to the level whose policy
 * gates it), {@link #slotTypes} (ad slot id to its ad type) and {@link #slotsByKey} (configuration
 * key to level). A remote configuration array is applied by position, in the order of the levels.
 */
public class AdConfig {

    public enum RiskLevel {
        NO_RISK, LOW_RISK, MEDIUM_RISK, HIGH_RISK, FIVE_RISK, SIX_RISK, SEVEN_RISK, EIGHT_RISK, VIDEO_RISK,
        LOCK_SAVER_RISK, SPLAH_RISK, OUTER_INTERSTITIAL_RISK, RECHARGE_SCREEN_SAVER,
        PACKAGE_ADD_FULL_SCREEN_RISK, PACKAGE_DEL_FULL_SCREEN_RISK, WIFI_FULL_SCREEN_RISK,
        LOW_BATTERY_FULL_SCREEN_RISK, AB_FULL_SCREEN_RISK, UNLOCK_FULL_SCREEN_RISK, AB_NATIVE, PACK_ADD_NATIVE,
        PACK_DEL_NATIVE, WIFI_NATIVE, LOW_BATTERY, LOW_BATTERY_FAST, MEMORY_TOO_MUCH, STORAGE_GROWTH_FAST, APP_EXIT,
        UNLOCK_BOOT_APP, CONNECT_MOBILE_NETWORK, IMAGE_RECOVERY, LOCK_APP, WIFI_RESULT_LEVEL, HIGHPRICE_UNLOCK_CLEAN,
        EMPTY_SCENE, PAGE_RETRY_START_RISK, EXIT_APP_DIALOG, APP_WALLPAPER, HOME_INTERSTITIAL_LEVEL, RECHARGE_PROTECT,
        AUTO_DETECT, SZLM_SDK_CONTROLL, CONCEAL_RISK, GAH_START_DIR
    }

    public static final Map<String, RiskLevel> policyKeys = new HashMap<>();
    public static final Map<String, String> slotTypes = new HashMap<>();
    public static final Map<String, RiskLevel> slotsByKey = new HashMap<>();

    /** Names every level under its own name as a configuration key. */
    public static void init() {
        for (RiskLevel level : RiskLevel.values()) {
            slotsByKey.put(level.name(), level);
        }
    }
}
