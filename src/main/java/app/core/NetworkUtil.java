/*
 * Answers questions about the device's connection from the connectivity, Wi-Fi and telephony
 * services. Every connection check starts from activeNetwork, and the Wi-Fi getters return their
 * value only while isWifiConnected is true, else "". Missing services count as no connection,
 * never as an error. Several public methods simply forward to getSsid, isNetworkAvailable,
 * getConnectedBssid or getCarrierName.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.app.booster.app.BoostApplication;

import java.util.Locale;

/** The device's connection: whether and how it is connected, and the Wi-Fi's name, address and signal. */
public class NetworkUtil {

    /**
     * Values are not ordered by generation: TYPE_MOBILE (4) lies between TYPE_3G (3) and TYPE_4G
     * (5), so compare them with ==, not < or >.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_MOBILE = 4;
    public static final int TYPE_4G = 5;
    public static final int TYPE_5G = 6;

    private static NetworkInfo activeNetwork(Context context) {
        // Uses the application context, so a passed Activity is not kept by the system service.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, meaning no service or no active network, is treated as offline by every
        // caller.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Needs both a connected state and the Wi-Fi type, so a Wi-Fi network that is still
        // connecting reads false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = wifiManager(context);
        // Reports whether the radio is on, not whether a network is joined; use isWifiConnected
        // for that.
        return wm != null && wm.isWifiEnabled();
    }

    /** One of the TYPE_ constants. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Offline is checked before the type, so a disconnected Wi-Fi network returns TYPE_NONE,
        // not TYPE_WIFI.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any other network is sorted by its mobile subtype. For example, a subtype of
        // NETWORK_TYPE_HSPAP returns TYPE_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over Wi-Fi, is counted as 4G along with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                // Subtypes not listed, such as an unknown one, fall back to the generic
                // TYPE_MOBILE.
                return TYPE_MOBILE;
        }
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = wifiManager(context);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The connected Wi-Fi's name without quotes, or "" when there is none. */
    public static String getSsid(Context context) {
        WifiInfo info = isWifiConnected(context) ? wifiInfo(context) : null;
        String ssid = info == null ? null : info.getSSID();
        // The system reports WifiManager.UNKNOWN_SSID when it won't give the name, and that also
        // maps to "".
        if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
            return "";
        }
        // The system wraps readable names in quotes, so "\"Home\"" becomes Home. The length check
        // keeps a lone quote from reaching substring(1, 0), which would throw.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")
                ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static String getWifiSsid(Context context) {
        return getSsid(context);
    }

    public static String getWifiName(Context context) {
        return getSsid(context);
    }

    public static String getWifiInfo(Context context) {
        return getSsid(context);
    }

    /** The Wi-Fi's name, or the carrier's on a mobile connection. */
    public static String getNetworkName(Context context) {
        // Without Wi-Fi this is the carrier's name even when nothing is connected, and it may be
        // "".
        return isWifiConnected(context) ? getSsid(context) : getCarrierName();
    }

    public static String getConnectedBssid(Context context) {
        WifiInfo info = isWifiConnected(context) ? wifiInfo(context) : null;
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    public static String getConnectionInfo(Context context) {
        return getConnectedBssid(context);
    }

    /** The Wi-Fi address of this device as a.b.c.d, or "" without Wi-Fi. */
    public static String getIpAddress(Context context) {
        WifiInfo info = isWifiConnected(context) ? wifiInfo(context) : null;
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getCarrierName() {
        TelephonyManager tm = (TelephonyManager) BoostApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getIsp() {
        return getCarrierName();
    }

    /** The Wi-Fi signal in dBm, or "" without Wi-Fi. */
    public static String getSignalStrength() {
        Context context = BoostApplication.getInstance();
        WifiInfo info = isWifiConnected(context) ? wifiInfo(context) : null;
        // Locale.US keeps the digits ASCII; a reading of -55 gives "-55 dBm".
        return info == null ? "" : String.format(Locale.US, "%d dBm", info.getRssi());
    }
}
