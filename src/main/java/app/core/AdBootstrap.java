package app.core;

import com.app.booster.app.BoostApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The policies of the out-of-app ad scenes by scene key, as RiskConfig registers them and the remote configuration updates them. */
public final class AdBootstrap {
    private static final Map<String, RiskConfig.RiskPolicy> scenes = new HashMap<>();

    private AdBootstrap() {
    }

    public static void register(String key, RiskConfig.RiskPolicy policy) {
        scenes.put(key, policy);
    }

    public static void saveRiskConfig(String key, RiskConfig.RiskPolicy policy) {
        scenes.put(key, policy);
    }

    /** Hands a remote policy item over as the settings' configuration. */
    public static void syncConfig(JSONObject item) {
        AppSettings.get(BoostApplication.getInstance()).setConfig(item);
    }
}
