package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's service base (the SDK is not served by Maven Central). A push
 * arrives as an intent to this service that carries the message JSON under {@link #EXTRA_BODY};
 * each start hands that intent to {@link #onMessage}.
 */
public abstract class UmengMessageService extends Service {

    public static final String EXTRA_BODY = "body";

    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
