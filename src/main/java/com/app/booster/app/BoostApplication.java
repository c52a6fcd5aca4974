package com.app.booster.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.app.booster.receiver.PackageChangeReceiver;
import com.app.booster.receiver.PackageRetainedMonitor;

import app.core.StartupRunner;

import app.core.AdIntervalStore;

public class BoostApplication extends Application {

    private static BoostApplication instance;

    public boolean mAdInit;

    public static BoostApplication getInstance() {
        return instance;
    }

    public static boolean shouldUseOrganConfig() {
        return true;
    }

    public static boolean isChannelPackAndIbu() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdIntervalStore.initialize(this);
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addDataScheme("package");
        registerReceiver(new PackageChangeReceiver(), packages);
        PackageRetainedMonitor.init(this, getPackageName());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleManager.getInstance());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(LauncherBadgeManager.getInstance());
        StartupRunner.start(this, new WebViewInitStartup(), new QuickCleanDataStartup());
    }

    public boolean shouldShowConcealDialog() {
        return true;
    }

    public void initAfterConceal() {
    }
}
