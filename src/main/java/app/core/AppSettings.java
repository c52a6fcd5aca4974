package app.core;

import android.content.Context;

import org.json.JSONObject;

/** Settings handed over by RiskConfig (the configuration of one of its policies), and the reporter of the screens' events. */
public class AppSettings {
    private static AppSettings instance;
    private final Context context;
    private JSONObject config;

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppSettings get(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public static AppSettings getInstance(Context context) {
        return get(context);
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /** Events go to the program's statistics. */
    public Reporter getReporter() {
        return (event, data) -> StatsReporter.getInstance(context).postEvent(event, data);
    }

    public interface Reporter {
        void report(String event, JSONObject data);
    }
}
