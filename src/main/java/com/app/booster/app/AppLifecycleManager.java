/*
 * Singleton observer that answers whether the app process is in the foreground and reacts to every
 * process lifecycle event it receives. On each event it tells the ad client whether the app is in
 * the background, then logs the event name to the crash reporter. The foreground check reads the
 * state live from ProcessLifecycleOwner and keeps no field of its own.
 */
package com.app.booster.app;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.core.AdSdkClient;
import app.core.CrashReporter;
import app.core.Strings;

public class AppLifecycleManager implements LifecycleObserver {

    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppInForeground() {
        // STARTED or RESUMED counts as foreground; CREATED, the state after ON_STOP, does not.
        final Lifecycle.State currentState = ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
        return currentState.isAtLeast(Lifecycle.State.STARTED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    @Keep
    public void onAny(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Events that arrive before the application instance exists skip the ad client update, but
        // they are still logged below.
        if (BoostApplication.getInstance() != null) {
            final AdSdkClient adClient = AdSdkClient.getClient(BoostApplication.getInstance());
            if (event == Lifecycle.Event.ON_STOP) {
                adClient.setInBackground(true);
            } else if (event == Lifecycle.Event.ON_START) {
                adClient.setInBackground(false);

            }
        }
        CrashReporter.getInstance().log(Strings.decode(""), Strings.decode("") + event.name());
    }
}
