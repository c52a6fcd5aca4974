package app.core;

import android.content.Context;

import org.json.JSONObject;

/** Settings handed over by RiskConfig (the configuration of one of its policies), and the reporter of the screens' events. */
public class AppSettings {
    private static AppSettings instance;
    private JSONObject config;

    public static synchronized AppSettings get(Context context) {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
