/*
 * The process-wide Application. It publishes itself through a static instance that other classes
 * reach with getInstance. onCreate runs in a set order: it initializes the ad interval store,
 * records the install channel once and registers the package-change and screen-on receivers. It
 * then adds the process lifecycle observers, initializes remote config and starts the startup
 * tasks. Consent is read and written through AppPreferences.
 */
package com.app.booster.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.booster.receiver.PackageChangeReceiver;
import com.app.booster.receiver.PackageRetainedMonitor;
import com.app.booster.receiver.ScreenBroadcast;
import com.app.booster.service.UmengNotificationService;
import com.umeng.message.PushAgent;

import app.core.AdIntervalStore;
import app.core.AppPreferences;
import app.core.RemoteConfigLoader;
import app.core.Sdk;
import app.core.StartupRunner;

public class BoostApplication extends Application {

    private static BoostApplication instance;

    public boolean mAdInit;

    public static BoostApplication getInstance() {
        return instance;
    }

    /** Organic mode: no install channel is known (AppPreferences keeps the package that installed the program). */
    public static boolean shouldUseOrganConfig() {
        // A null channel, never recorded, and an empty one both count as organic.
        return TextUtils.isEmpty(AppPreferences.getChannelId());
    }

    /**
     * Always false.
     */
    public static boolean isChannelPackAndIbu() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, because content providers are created between
        // attachBaseContext and onCreate, and code there may already call getInstance.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdIntervalStore.initialize(this);
        // The channel is written only when getChannelId returns null. Any value already returned,
        // even an empty one, is kept and not queried again.
        if (AppPreferences.getChannelId() == null) {
            AppPreferences.setChannelId(Sdk.getChannel(this));
        }
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packages.addDataScheme("package");
        registerReceiver(new PackageChangeReceiver(), packages);
        // Screen-on is delivered only to receivers registered at runtime, which is why it is
        // registered here. It stays registered for the life of the process.
        registerReceiver(new ScreenBroadcast(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        PackageRetainedMonitor.init(this, getPackageName());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleManager.getInstance());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(LauncherBadgeManager.getInstance());
        RemoteConfigLoader.initialize();
        // DataPipeStartup, among these tasks, asks to run off the main thread without the main
        // thread waiting for it.
        StartupRunner.start(this, new WebViewInitStartup(), new QuickCleanDataStartup(), new DataPipeStartup());
        PushAgent.getInstance(this).setPushIntentServiceClass(UmengNotificationService.class);
    }

    public boolean shouldShowConcealDialog() {
        // The dialog is needed until initAfterConceal has stored the agreement.
        return !AppPreferences.isAgreed();
    }

    public void initAfterConceal() {
        AppPreferences.setAgreed();
    }
}
