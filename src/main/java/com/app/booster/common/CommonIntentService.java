/*
 * Runs on IntentService's worker thread one intent at a time and passes only intents carrying the
 * common action to PackageChangeReceiver.handleIntent.
 */
package com.app.booster.common;

import android.app.IntentService;
import android.content.Intent;

import com.app.booster.receiver.PackageChangeReceiver;

import app.core.AppConstants;

/** Before Android 8, the package-change work that CommonJobService does from Android 8 on. */
public class CommonIntentService extends IntentService {

    public CommonIntentService() {
        super("CommonIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and any other action are ignored.
        if (intent != null && AppConstants.ACTION_COMMON_INTENT.equals(intent.getAction())) {
            PackageChangeReceiver.handleIntent(this, intent);
        }
    }
}
