package com.app.booster.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.booster.receiver.PackageChangeReceiver;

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
        new Thread(() -> new QuickCleanDataStartup().create(this)).start();
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addDataScheme("package");
        registerReceiver(new PackageChangeReceiver(), packages);
    }

    public boolean shouldShowConcealDialog() {
        return true;
    }

    public void initAfterConceal() {
    }
}
