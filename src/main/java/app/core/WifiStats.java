package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.booster.app.BoostApplication;

/** Facts about the current connection for the network detail page. */
public final class WifiStats {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 2;

    private WifiStats() {
    }

    /** {@link #TYPE_WIFI}, {@link #TYPE_MOBILE} or {@link #TYPE_NONE}. */
    public static int getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) BoostApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /** How many other access points the last Wi-Fi scan saw on the channel of this connection. */
    public static int getChannelInterference() {
        WifiManager manager = (WifiManager) BoostApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        int count = 0;
        for (ScanResult result : manager.getScanResults()) {
            if (result.frequency == info.getFrequency() && !result.BSSID.equals(info.getBSSID())) {
                count++;
            }
        }
        return count;
    }
}
