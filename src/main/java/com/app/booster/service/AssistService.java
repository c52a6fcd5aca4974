package com.app.booster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.DebugConfig;
import app.core.StringDecoder;

public class AssistService extends Service {
    private static final String TAG = AssistService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, StringDecoder.decode(""));
        }
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, StringDecoder.decode(""));
        }
    }

    public class LocalBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }
}
