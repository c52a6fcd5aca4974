package com.app.booster.app;

import android.content.Context;

import com.app.booster.R;

import app.core.AppFlags;
import app.core.AppStartupTask;
import app.core.Sdk;

/** Starts the data-pipe SDK (remote configuration and events) against the server a string names (this machine). */
public class DataPipeStartup extends AppStartupTask<String> {

    @Override
    public String create(Context context) {
        Sdk.InitConfig config = new Sdk.InitConfig();
        config.context = context.getApplicationContext();
        config.baseUrl = context.getString(R.string.data_pipe_server);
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
