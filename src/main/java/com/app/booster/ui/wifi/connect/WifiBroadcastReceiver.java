/*
 * Forwards each broadcast it receives to one registered ConnectionCallback, passing the intent
 * together with the NetworkInfo parcelable extra read from it under a key from StringDecoder.
 */
package com.app.booster.ui.wifi.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import app.core.StringDecoder;

public class WifiBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = WifiBroadcastReceiver.class.getSimpleName();

    public interface ConnectionCallback {
        void onNetworkChanged(Intent intent, NetworkInfo networkInfo);
    }

    private ConnectionCallback listener;

    public void setListener(ConnectionCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(StringDecoder.decode(""));
        // setListener must be called before this receiver can get a broadcast, because the
        // listener is called without a null check.
        listener.onNetworkChanged(intent, networkInfo);
    }
}
