package com.app.booster.ui;

import com.app.booster.R;

import org.greenrobot.eventbus.EventBus;

import app.core.VirusScanEvent;

/**
 * Security scan: it goes through the installed apps. The program holds no virus signatures, so no
 * app is found at risk; the clean tab hears the result.
 */
public class ScanAntivirusActivity extends SimplePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.virus_scan_title;
    }

    @Override
    protected CharSequence getMessage() {
        int apps = getPackageManager().getInstalledApplications(0).size();
        EventBus.getDefault().post(new VirusScanEvent(false));
        return getString(R.string.virus_scan_message, apps);
    }
}
