package com.app.booster.app;

import android.content.Context;

import com.app.booster.R;

import app.core.AppFlags;
import app.core.AppStartupTask;
import app.core.Sdk;
import app.core.TestConfig;

/**
 * Starts the data-pipe SDK (remote configuration and events) against the server that the setting
 * {@link #KEY_SERVER} names (by default this machine, {@code R.string.data_pipe_server}).
 */
public class DataPipeStartup extends AppStartupTask<String> {
    public static final String KEY_SERVER = "data_pipe_server";

    @Override
    public String create(Context context) {
        Sdk.InitConfig config = new Sdk.InitConfig();
        config.context = context.getApplicationContext();
        config.baseUrl = context.getSharedPreferences(TestConfig.PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SERVER, context.getString(R.string.data_pipe_server));
        config.configUrl = config.baseUrl;
        config.debugMode = AppFlags.DEBUG;
        Sdk.init(config);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
