package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.core.AdConfig.RiskLevel;
import app.core.RiskConfig.RiskPolicy;

import com.app.booster.app.BoostApplication;
import com.app.booster.app.DataPipeStartup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigLoader {
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;
    public static final String LOG_TAG = StringDecoder.decode("");
    private static final String DEFAULT_STRATEGY_JSON = StringDecoder.decode("");
    private static final String KEY_FALLBACK_ITEMS = StringDecoder.decode("");
    private static final String KEY_RISK_ARRAY = StringDecoder.decode("");
    public static final String CACHED_CONFIG_JSON = StringDecoder.decode("");
    private static final String KEY_FLAG_T = StringDecoder.decode("");
    private static final String KEY_INT_U = StringDecoder.decode("");
    private static final String KEY_INT_X = StringDecoder.decode("");
    private static final String KEY_INT_Y = StringDecoder.decode("");
    private static final String KEY_INT_Z = StringDecoder.decode("");
    private static final String KEY_INT_A = StringDecoder.decode("");
    private static final String KEY_INT_B = StringDecoder.decode("");
    private static final String KEY_INT_C = StringDecoder.decode("");
    private static final String KEY_INT_D = StringDecoder.decode("");
    private static final String KEY_INT_E = StringDecoder.decode("");
    private static final String KEY_STRATEGY_Y = StringDecoder.decode("");
    private static final String KEY_SECONDARY_CHECK = StringDecoder.decode("");
    private static final String KEY_FLOAT_PRIMARY = StringDecoder.decode("");
    private static final String KEY_FLOAT_SECONDARY = StringDecoder.decode("");
    private static final String KEY_FLOAT_TERTIARY = StringDecoder.decode("");
    private static final String KEY_INT_ENTRY = StringDecoder.decode("");
    private static final String KEY_RISK_ENABLED = StringDecoder.decode("");
    private static final String KEY_RISK_LEVEL = StringDecoder.decode("");
    private static final String KEY_RISK_LIST = StringDecoder.decode("");
    private static final String KEY_ITEM_ID = StringDecoder.decode("");
    private static final String KEY_ITEM_NAME = StringDecoder.decode("");
    private static final String KEY_ITEM_VALUE = StringDecoder.decode("");
    private static final String KEY_INT_M = StringDecoder.decode("");
    private static final String KEY_INT_N = StringDecoder.decode("");
    private static final String KEY_INT_O = StringDecoder.decode("");
    private static final String KEY_INT_P = StringDecoder.decode("");
    private static final String KEY_INT_Q = StringDecoder.decode("");
    private static final String KEY_STRATEGY_P = StringDecoder.decode("");
    private static final String KEY_INT_D2 = StringDecoder.decode("");
    private static final String KEY_DOUBLE_R = StringDecoder.decode("");
    private static final String KEY_STRATEGY_ENABLED = StringDecoder.decode("");
    private static final String KEY_STRATEGY_URL_A = StringDecoder.decode("");
    private static final String KEY_STRATEGY_URL_B = StringDecoder.decode("");
    private static final String KEY_STRATEGY_URL_C = StringDecoder.decode("");
    private static final String KEY_STRATEGY_URL_D = StringDecoder.decode("");
    private static final String KEY_STRATEGY_URL_E = StringDecoder.decode("");
    private static final String KEY_STRATEGY_MODE = StringDecoder.decode("");
    private static final String KEY_STRATEGY_ORDER = StringDecoder.decode("");
    private static final String KEY_STRATEGY_ORDER_FLAG = StringDecoder.decode("");
    private static final String KEY_INT_V = StringDecoder.decode("");
    private static final String KEY_INT_F = StringDecoder.decode("");
    private static final String KEY_FLAG_G = StringDecoder.decode("");
    private static final String KEY_INT_A2 = StringDecoder.decode("");
    private static final String KEY_INT_H = StringDecoder.decode("");
    private static final String KEY_INT_S = StringDecoder.decode("");
    private static final String KEY_INT_T = StringDecoder.decode("");
    private static final String KEY_TEXT_X = StringDecoder.decode("");
    private static final String KEY_TEXT_Y = StringDecoder.decode("");
    private static final String KEY_TEXT_Z = StringDecoder.decode("");
    private static final String KEY_TEXT_A = StringDecoder.decode("");
    private static final String KEY_INT_U2 = StringDecoder.decode("");
    private static final String KEY_INT_V2 = StringDecoder.decode("");
    private static final String KEY_INT_W = StringDecoder.decode("");
    private static final String KEY_FLAG_D = StringDecoder.decode("");
    private static final String KEY_INT_E2 = StringDecoder.decode("");
    private static final String KEY_INT_F2 = StringDecoder.decode("");
    private static final String KEY_INT_G2 = StringDecoder.decode("");
    private static final String KEY_INT_C2 = StringDecoder.decode("");
    private static final String KEY_FLAG_B = StringDecoder.decode("");
    private static final String KEY_INT_H2 = StringDecoder.decode("");
    private static final String KEY_FLAG_I = StringDecoder.decode("");
    private static final String KEY_LONG_K = StringDecoder.decode("");
    private static final String KEY_FLAG_L = StringDecoder.decode("");
    private static final String KEY_THRESHOLD = StringDecoder.decode("");
    private static final String KEY_ORGANIC_ARRAY = StringDecoder.decode("");
    private static final String KEY_PAID_ARRAY = StringDecoder.decode("");
    private static final String KEY_PRIORITY = StringDecoder.decode("");
    private static final String KEY_PRECONDITION = StringDecoder.decode("");
    private static final String KEY_CONDITION = StringDecoder.decode("");
    private static final String KEY_EXPIRE_TIME = StringDecoder.decode("");
    private static final String KEY_OFFSET = StringDecoder.decode("");
    private static final String KEY_BATCH_SIZE = StringDecoder.decode("");
    private static final String KEY_AD_RATIO = StringDecoder.decode("");
    private static final String KEY_COOLDOWN = StringDecoder.decode("");
    private static final String KEY_ENABLED = StringDecoder.decode("");
    private static final String KEY_STICKY = StringDecoder.decode("");
    private static final String KEY_PRELOAD_AD = StringDecoder.decode("");
    private static final String KEY_AD_ENABLED = StringDecoder.decode("");
    private static final String KEY_ENABLED_UNLOCK = StringDecoder.decode("");
    private static final String KEY_REPEATABLE = StringDecoder.decode("");
    private static final String CHANNEL_ONE_KEY;
    private static final String CHANNEL_TWO_KEY;
    private static final String CHANNEL_THREE_KEY;
    private static final String CHANNEL_FOUR_KEY;

    static {
        CHANNEL_ONE_KEY = StringDecoder.decode(AppFlags.DEBUG ? "" : "");
        CHANNEL_TWO_KEY = StringDecoder.decode(AppFlags.DEBUG ? "" : "");
        CHANNEL_THREE_KEY = StringDecoder.decode(AppFlags.DEBUG ? "" : "");
        CHANNEL_FOUR_KEY = StringDecoder.decode(AppFlags.DEBUG ? "" : "");
    }

    private static Sdk.ValueListener mainConfigHandler = (key, value) -> {
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), value);
        AppPreferences.setSessionId(value);
        applyStrategyConfig(value);
    };

    private static Sdk.ValueListener riskConfigHandler = (key, value) -> {
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), value);
        applyRiskSettings(value);
    };

    private static Sdk.ValueListener rdConfigHandler = (key, value) -> {
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), value);
        applyRdSettings(value);
    };

    private static Sdk.ValueListener switchConfigHandler = (key, value) -> {
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), value);
        if (applyConfigJson(value, true)) {
            AppPreferences.setUserId(value);
        }
    };

    private static Sdk.ValueListener startupHandler = (key, value) -> {
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), value);
        AppPreferences.setReferrer(value);
    };

    // Picks one of the two arrays of the given section, depending on whether organic config applies.
    private static JSONArray findArray(JSONObject json, String key) {
        JSONObject child = json.optJSONObject(key);
        return child != null
                ? (BoostApplication.shouldUseOrganConfig()
                ? child.optJSONArray(KEY_ORGANIC_ARRAY)
                : child.optJSONArray(KEY_PAID_ARRAY))
                : null;
    }

    public static class StartupReceiver extends BroadcastReceiver {
        private StartupReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            new DataPipeStartup().create(context);
        }
    }

    public static void loadCachedConfig() {
        String userId = AppPreferences.getUserId();
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), userId + "");
        if (!TextUtils.isEmpty(userId) || !applyConfigJson(CACHED_CONFIG_JSON, false)) {
            return;
        }
        AppPreferences.setUserId(CACHED_CONFIG_JSON);
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), userId + "");
    }

    public static boolean applyConfigJson(String json, boolean lockCheck) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has(KEY_THRESHOLD)) {
                    RiskConfig.setThreshold(obj.getInt(KEY_THRESHOLD));
                }
                int reportLevel = obj.optInt(StringDecoder.decode(""), 5);
                RiskConfig.setReportLevel(reportLevel);
                boolean autoSync = obj.optBoolean(StringDecoder.decode(""), true);
                AdIntervalStore.getInstance().setAutoSync(autoSync);
                if (BoostApplication.shouldUseOrganConfig() && AdIntervalStore.getInstance().isLocked() && lockCheck) {
                    LogUtil.d(LOG_TAG, StringDecoder.decode(""));
                    return false;
                }
                JSONArray array = findArray(obj, KEY_RISK_ARRAY);
                if (array != null && array.length() > 0) {
                    int i;
                    for (i = 0; i < array.length() && i < RiskLevel.values().length; ++i) {
                        RiskLevel slot = RiskLevel.values()[i];
                        RiskPolicy policy = RiskConfig.getPolicy(slot);
                        JSONObject item = array.getJSONObject(i);
                        if (item.has(KEY_PRIORITY)) {
                            policy.priority = item.getInt(KEY_PRIORITY);
                        }
                        if (item.has(KEY_PRECONDITION)) {
                            policy.setPrecondition(new BooleanCondition(item.getBoolean(KEY_PRECONDITION)));
                        }
                        if (item.has(KEY_CONDITION)) {
                            policy.setCondition(new BooleanCondition(item.getBoolean(KEY_CONDITION)));
                        }
                        if (item.has(KEY_EXPIRE_TIME)) {
                            policy.expireTime = item.getLong(KEY_EXPIRE_TIME);
                        }
                        if (item.has(KEY_OFFSET)) {
                            policy.offset = item.getInt(KEY_OFFSET);
                        }
                        if (item.has(KEY_BATCH_SIZE)) {
                            policy.batchSize = item.getInt(KEY_BATCH_SIZE);
                        }
                        if (item.has(KEY_AD_RATIO)) {
                            policy.adRatio = item.getInt(KEY_AD_RATIO);
                        }
                        if (item.has(KEY_COOLDOWN)) {
                            policy.cooldownSec = item.getInt(KEY_COOLDOWN);
                        }
                        if (item.has(KEY_ENABLED)) {
                            policy.enabled = item.getBoolean(KEY_ENABLED);
                        }
                        if (item.has(KEY_STICKY)) {
                            policy.sticky = item.getBoolean(KEY_STICKY);
                        }
                        if (item.has(KEY_PRELOAD_AD)) {
                            policy.preloadAd = item.getBoolean(KEY_PRELOAD_AD);
                        }
                        if (item.has(KEY_AD_ENABLED)) {
                            policy.adEnabled = item.getBoolean(KEY_AD_ENABLED);
                        }
                        if (item.has(KEY_ENABLED_UNLOCK)) {
                            policy.enabledUnlock = item.getBoolean(KEY_ENABLED_UNLOCK);
                        }
                        if (item.has(KEY_REPEATABLE)) {
                            policy.repeatable = item.getBoolean(KEY_REPEATABLE);
                        }
                        if (item.has(KEY_FLAG_T)) {
                            policy.delayed = item.getBoolean(KEY_FLAG_T);
                        }
                        if (item.has(KEY_INT_U)) {
                            policy.weight = item.getInt(KEY_INT_U);
                        }
                        if (item.has(KEY_INT_X)) {
                            policy.paramX = item.getInt(KEY_INT_X);
                        }
                        if (item.has(KEY_INT_Y)) {
                            policy.paramY = item.getInt(KEY_INT_Y);
                        }
                        if (item.has(KEY_INT_Z)) {
                            policy.paramZ = item.getInt(KEY_INT_Z);
                        }
                        if (item.has(KEY_INT_A)) {
                            policy.paramA = item.getInt(KEY_INT_A);
                        }
                        if (item.has(KEY_INT_B)) {
                            policy.paramB = item.getInt(KEY_INT_B);
                        }
                        if (item.has(KEY_INT_C)) {
                            policy.paramC = item.getInt(KEY_INT_C);
                        }
                        if (item.has(KEY_INT_D)) {
                            policy.paramD = item.getInt(KEY_INT_D);
                        }
                        if (item.has(KEY_INT_E)) {
                            policy.paramE = item.getInt(KEY_INT_E);
                        }
                        if (item.has(KEY_INT_V)) {
                            policy.delayMs = item.getInt(KEY_INT_V);
                        }
                        if (item.has(KEY_INT_A2)) {
                            policy.paramA2 = item.getInt(KEY_INT_A2);
                        }
                        if (item.has(KEY_FLOAT_SECONDARY)) {
                            policy.lowerThreshold = (float) item.getDouble(KEY_FLOAT_SECONDARY);
                        }
                        if (item.has(KEY_SECONDARY_CHECK)) {
                            policy.setSecondaryCheck(new BooleanCondition(item.getBoolean(KEY_SECONDARY_CHECK)));
                        }
                        if (item.has(KEY_FLOAT_TERTIARY)) {
                            policy.upperThreshold = (float) item.getDouble(KEY_FLOAT_TERTIARY);
                        }
                        if (item.has(KEY_INT_ENTRY)) {
                            policy.entryIndex = item.getInt(KEY_INT_ENTRY);
                        }
                        if (item.has(KEY_INT_M)) {
                            policy.paramM = item.getInt(KEY_INT_M);
                        }
                        if (item.has(KEY_INT_N)) {
                            policy.paramN = item.getInt(KEY_INT_N);
                        }
                        if (item.has(KEY_INT_O)) {
                            policy.paramO = item.getInt(KEY_INT_O);
                        }
                        if (item.has(KEY_INT_P)) {
                            policy.paramP = item.getInt(KEY_INT_P);
                        }
                        if (item.has(KEY_INT_Q)) {
                            policy.paramQ = item.getInt(KEY_INT_Q);
                        }
                        if (item.has(KEY_INT_D2)) {
                            policy.paramD2 = item.getInt(KEY_INT_D2);
                        }
                        if (item.has(KEY_DOUBLE_R)) {
                            policy.ratio = item.getDouble(KEY_DOUBLE_R);
                        }
                        if (item.has(KEY_INT_F)) {
                            policy.paramF = item.getInt(KEY_INT_F);
                        }
                        if (item.has(KEY_FLAG_G)) {
                            policy.stopOnFail = item.getBoolean(KEY_FLAG_G);
                        }
                        if (item.has(KEY_INT_H)) {
                            policy.paramH = item.optInt(KEY_INT_H, 0);
                        }
                        if (item.has(KEY_INT_S)) {
                            policy.retryLimit = item.optInt(KEY_INT_S, 0);
                        }
                        if (item.has(KEY_INT_T)) {
                            policy.waitSeconds = item.optInt(KEY_INT_T, 0);
                        }
                        if (item.has(KEY_INT_U2)) {
                            policy.sampleRate = item.optInt(KEY_INT_U2, 0);
                        }
                        if (item.has(KEY_TEXT_Y)) {
                            policy.bodyText = item.optString(KEY_TEXT_Y, StringDecoder.decode(""));
                        }
                        if (item.has(KEY_TEXT_Z)) {
                            policy.footerText = item.optString(KEY_TEXT_Z, StringDecoder.decode(""));
                        }
                        if (item.has(KEY_INT_V2)) {
                            policy.maxPerHour = item.optInt(KEY_INT_V2, 4);
                        }
                        if (item.has(KEY_TEXT_X)) {
                            policy.headerText = item.optString(KEY_TEXT_X, StringDecoder.decode(""));
                        }
                        if (item.has(KEY_INT_W)) {
                            policy.maxPerSession = item.optInt(KEY_INT_W, 2);
                        }
                        if (item.has(KEY_TEXT_A)) {
                            policy.extraText = item.optString(KEY_TEXT_A, StringDecoder.decode(""));
                        }
                        if (item.has(KEY_INT_H2)) {
                            policy.period = item.optInt(KEY_INT_H2, 3);
                        }
                        if (item.has(KEY_FLAG_I)) {
                            policy.autoStart = item.optBoolean(KEY_FLAG_I, true);
                        }
                        if (item.has(KEY_FLAG_D)) {
                            policy.autoDismiss = item.optBoolean(KEY_FLAG_D, false);
                        }
                        if (item.has(KEY_INT_E2)) {
                            policy.delaySeconds = item.optInt(KEY_INT_E2, 3);
                        }
                        if (item.has(KEY_INT_F2)) {
                            policy.interval = item.optInt(KEY_INT_F2, 2);
                        }
                        if (item.has(KEY_INT_G2)) {
                            policy.startCount = item.optInt(KEY_INT_G2, 1);
                        }
                        if (item.has(KEY_INT_C2)) {
                            policy.cycleSec = item.optInt(KEY_INT_C2, 1);
                        }
                        if (item.has(KEY_FLAG_B)) {
                            policy.showClose = item.optBoolean(KEY_FLAG_B, true);
                        }
                        if (item.has(KEY_LONG_K)) {
                            policy.durationSec = item.optLong(KEY_LONG_K, 60L);
                        }
                        if (item.has(KEY_FLAG_L)) {
                            policy.sdkEnabled = item.optBoolean(KEY_FLAG_L, true);
                        }
                        switch (slot) {
                            case HIGH_RISK:
                                RiskConfig.putPolicy(RiskLevel.HIGH_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case FIVE_RISK:
                                break;
                            case SEVEN_RISK:
                                RiskConfig.putPolicy(RiskLevel.SEVEN_RISK, policy);
                                AdBootstrap.syncConfig(item);
                                break;
                            case OUTER_INTERSTITIAL_RISK:
                                RiskConfig.putPolicy(RiskLevel.OUTER_INTERSTITIAL_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case PACKAGE_ADD_FULL_SCREEN_RISK:
                                RiskConfig.putPolicy(RiskLevel.PACKAGE_ADD_FULL_SCREEN_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case PACKAGE_DEL_FULL_SCREEN_RISK:
                                RiskConfig.putPolicy(RiskLevel.PACKAGE_DEL_FULL_SCREEN_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case WIFI_FULL_SCREEN_RISK:
                                RiskConfig.putPolicy(RiskLevel.WIFI_FULL_SCREEN_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case LOW_BATTERY_FULL_SCREEN_RISK:
                                RiskConfig.putPolicy(RiskLevel.LOW_BATTERY_FULL_SCREEN_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case AB_FULL_SCREEN_RISK:
                                RiskConfig.putPolicy(RiskLevel.AB_FULL_SCREEN_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case UNLOCK_FULL_SCREEN_RISK:
                                RiskConfig.putPolicy(RiskLevel.UNLOCK_FULL_SCREEN_RISK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case PACK_ADD_NATIVE:
                                RiskConfig.putPolicy(RiskLevel.PACK_ADD_NATIVE, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case PACK_DEL_NATIVE:
                                RiskConfig.putPolicy(RiskLevel.PACK_DEL_NATIVE, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case WIFI_NATIVE:
                                RiskConfig.putPolicy(RiskLevel.WIFI_NATIVE, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case LOW_BATTERY:
                                RiskConfig.putPolicy(RiskLevel.LOW_BATTERY, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case AB_NATIVE:
                                RiskConfig.putPolicy(RiskLevel.AB_NATIVE, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case MEMORY_TOO_MUCH:
                                RiskConfig.putPolicy(RiskLevel.MEMORY_TOO_MUCH, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case LOW_BATTERY_FAST:
                                RiskConfig.putPolicy(RiskLevel.LOW_BATTERY_FAST, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case STORAGE_GROWTH_FAST:
                                RiskConfig.putPolicy(RiskLevel.STORAGE_GROWTH_FAST, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case UNLOCK_BOOT_APP:
                                RiskConfig.putPolicy(RiskLevel.UNLOCK_BOOT_APP, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case APP_EXIT:
                                RiskConfig.putPolicy(RiskLevel.APP_EXIT, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case CONNECT_MOBILE_NETWORK:
                                RiskConfig.putPolicy(RiskLevel.CONNECT_MOBILE_NETWORK, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case HIGHPRICE_UNLOCK_CLEAN:
                                RiskConfig.putPolicy(RiskLevel.HIGHPRICE_UNLOCK_CLEAN, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case EMPTY_SCENE:
                                RiskConfig.putPolicy(RiskLevel.EMPTY_SCENE, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case EXIT_APP_DIALOG:
                                RiskConfig.putPolicy(RiskLevel.EXIT_APP_DIALOG, policy);
                                break;
                            case APP_WALLPAPER:
                                RiskConfig.putPolicy(RiskLevel.APP_WALLPAPER, policy);
                                break;
                            case HOME_INTERSTITIAL_LEVEL:
                                RiskConfig.putPolicy(RiskLevel.HOME_INTERSTITIAL_LEVEL, policy);
                                break;
                            case RECHARGE_PROTECT:
                                RiskConfig.putPolicy(RiskLevel.RECHARGE_PROTECT, policy);
                                AdBootstrap.saveRiskConfig(StringDecoder.decode(""), policy);
                                break;
                            case AUTO_DETECT:
                                RiskConfig.putPolicy(RiskLevel.AUTO_DETECT, policy);
                                break;
                            case SZLM_SDK_CONTROLL:
                                RiskConfig.putPolicy(RiskLevel.SZLM_SDK_CONTROLL, policy);
                                break;
                            default:
                                RiskConfig.putPolicy(slot, policy);
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
            return true;
        }
        return false;
    }

    public static void applyStoredConfig() {
        String referrer = AppPreferences.getReferrer();
        LogUtil.i(LOG_TAG, StringDecoder.decode(""), referrer + "");
        applyConfigJson(referrer, false);
    }

    public static void applyStrategyConfig(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (!obj.has(KEY_STRATEGY_ENABLED)) {
                    obj = new JSONObject(DEFAULT_STRATEGY_JSON);
                }
                boolean enabled = obj.optBoolean(KEY_STRATEGY_ENABLED, !BoostApplication.shouldUseOrganConfig());
                RiskConfig.getKeyStore().setEnabled(enabled);
                applyLocalSwitch(obj.optInt(KEY_STRATEGY_MODE, -1));
                int scanCount = obj.optInt(KEY_STRATEGY_ORDER, 1);
                AppPreferences.setScanCount(scanCount);
                int boostCount = obj.optInt(KEY_STRATEGY_ORDER_FLAG, 0);
                AppPreferences.setBoostCount(boostCount);
                if (enabled) {
                    RiskConfig.getKeyStore().getItems().clear();
                    String urlA = obj.optString(KEY_STRATEGY_URL_A);
                    String urlB = obj.optString(KEY_STRATEGY_URL_B);
                    String urlC = obj.optString(KEY_STRATEGY_URL_C);
                    String urlD = obj.optString(KEY_STRATEGY_URL_D);
                    String urlE = obj.optString(KEY_STRATEGY_URL_E);
                    List<String> keys = new ArrayList<>();
                    if (scanCount == 0) {
                        if (!TextUtils.isEmpty(urlA)) {
                            keys.add(urlA);
                        }
                    } else if (scanCount == 1) {
                        if (!TextUtils.isEmpty(urlE)) {
                            keys.add(urlE);
                        }
                    } else if (scanCount == 2) {
                        if (boostCount == 0) {
                            if (!TextUtils.isEmpty(urlA)) {
                                keys.add(urlA);
                            }
                            if (!TextUtils.isEmpty(urlE)) {
                                keys.add(urlE);
                            }
                        } else if (boostCount == 1) {
                            if (!TextUtils.isEmpty(urlE)) {
                                keys.add(urlE);
                            }
                            if (!TextUtils.isEmpty(urlA)) {
                                keys.add(urlA);
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(urlB)) {
                        keys.add(urlB);
                    }
                    if (!TextUtils.isEmpty(urlC)) {
                        keys.add(urlC);
                    }
                    if (!TextUtils.isEmpty(urlD)) {
                        keys.add(urlD);
                    }
                    RiskConfig.getKeyStore().addItems(keys);
                }
            } catch (JSONException ignored) {
                LogUtil.d(LOG_TAG, StringDecoder.decode("") + json);
            }
        }
    }

    public static void reloadStrategyConfig() {
        String cached = AppPreferences.getSessionId();
        applyStrategyConfig(TextUtils.isEmpty(cached) ? DEFAULT_STRATEGY_JSON : cached);
    }

    public static void applyRiskSettings(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                if (obj.has(KEY_RISK_ENABLED)) {
                    RiskConfig.getState().enabled = obj.getBoolean(KEY_RISK_ENABLED);
                }
                if (obj.has(KEY_RISK_LEVEL)) {
                    RiskConfig.getState().intervalHours = obj.getInt(KEY_RISK_LEVEL);
                }
                if (obj.has(KEY_RISK_LIST)) {
                    JSONArray arr = obj.getJSONArray(KEY_RISK_LIST);
                    if (arr.length() > 0) {
                        int i;
                        for (i = 0; i < arr.length() && i < 10; ++i) {
                            JSONObject item = arr.getJSONObject(i);
                            int id = -1;
                            String itemName = null;
                            String itemValue = null;
                            if (item.has(KEY_ITEM_ID)) {
                                id = item.getInt(KEY_ITEM_ID);
                            }
                            if (item.has(KEY_ITEM_NAME)) {
                                itemName = item.getString(KEY_ITEM_NAME);
                            }
                            if (item.has(KEY_ITEM_VALUE)) {
                                itemValue = item.getString(KEY_ITEM_VALUE);
                            }
                            if (id >= 0 && id < 10 && !TextUtils.isEmpty(itemName) && !TextUtils.isEmpty(itemValue)) {
                                RiskConfig.getState().items.get(id).setItemName(itemName);
                                RiskConfig.getState().items.get(id).setItemValue(itemValue);
                            }
                        }
                    }
                }
            } catch (JSONException ignored) {
                LogUtil.d(LOG_TAG, StringDecoder.decode("") + value);
            }
        }
    }

    public static void applyRdSettings(String value) {
        if (!TextUtils.isEmpty(value)) {
            AdEnabledChecker.update(value);
        }
    }

    private static void registerChannelHandlers() {
        RemoteConfigSync.addListener(CHANNEL_ONE_KEY, switchConfigHandler);
        RemoteConfigSync.addListener(CHANNEL_TWO_KEY, riskConfigHandler);
        RemoteConfigSync.addListener(CHANNEL_THREE_KEY, rdConfigHandler);
        RemoteConfigSync.addListener(CHANNEL_FOUR_KEY, mainConfigHandler);
    }

    public static void initialize() {
        AdConfig.init();
        RiskConfig.initPolicies();
        registerChannelHandlers();
        Context ctx = BoostApplication.getInstance();
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        ctx.registerReceiver(new StartupReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
    }

    // -1 means the config sets no value: enabled unless organic config applies.
    private static void applyLocalSwitch(int mode) {
        if (mode == -1) {
            AppPreferences.setEnabled(!BoostApplication.shouldUseOrganConfig());
        } else {
            AppPreferences.setEnabled(mode == MODE_ON);
        }
    }
}
