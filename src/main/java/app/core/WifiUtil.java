/*
 * Static helpers around the system WifiManager, fetched fresh from the application context on each
 * call. Scan results go through getScanResults, which never returns null, and then through
 * toWifiItems for deduplication. getSecurityType turns a capabilities string into a SecurityType.
 * createConfiguration uses that type to build a quoted configuration, and connect adds the network
 * if it has no id, then enables it.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The Wi-Fi radio as the home tab uses it: scan results, signal levels, security and connecting. */
public final class WifiUtil {

    public enum SecurityType { WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA }

    private WifiUtil() {
    }

    private static WifiManager manager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnabled(Context context) {
        return manager(context).isWifiEnabled();
    }

    public static List<ScanResult> getScanResults(Context context) {
        List<ScanResult> results = manager(context).getScanResults();
        // Returns an empty list in place of null so callers can iterate without a check.
        return results == null ? new ArrayList<>() : results;
    }

    /** The networks to list: one result per name (the strongest), hidden networks left out. */
    public static List<ScanResult> toWifiItems(List<ScanResult> results) {
        // LinkedHashMap keeps each SSID at the position where it was first seen. A later, stronger
        // result replaces the value but keeps that position.
        Map<String, ScanResult> byName = new LinkedHashMap<>();
        for (ScanResult result : results) {
            ScanResult known = byName.get(result.SSID);
            // Empty or null SSIDs are skipped. For "Home" at -70 and then "Home" at -50, the -50
            // result replaces the first, because level is in dBm and the higher number is
            // stronger.
            if (!TextUtils.isEmpty(result.SSID) && (known == null || known.level < result.level)) {
                byName.put(result.SSID, result);
            }
        }
        return new ArrayList<>(byName.values());
    }

    /** Signal bars, 0 to 4: -100 dBm and weaker is 0, -55 dBm and stronger is 4. */
    public static int getSignalLevel(int rssi) {
        // Integer division truncates toward zero, and the result is clamped. For example, -78
        // gives 88/45=1, -56 gives 176/45=3, -30 gives 6 clamped to 4, and -120 gives -80/45=-1
        // clamped to 0.
        return Math.max(0, Math.min(4, (rssi + 100) * 4 / 45));
    }

    public static WifiInfo getConnectionInfo(Context context) {
        return manager(context).getConnectionInfo();
    }

    public static SecurityType getSecurityType(String capabilities) {
        if (capabilities == null) {
            // A null capabilities string is treated as an open network.
            return SecurityType.WIFICIPHER_NOPASS;
        }
        // WPA is tested before WEP, so a string containing both counts as WPA, and SAE is grouped
        // with WPA. "[WPA2-PSK-CCMP][ESS]" gives WPA, while "[ESS]" gives NOPASS.
        if (capabilities.contains("WPA") || capabilities.contains("SAE")) {
            return SecurityType.WIFICIPHER_WPA;
        }
        return capabilities.contains("WEP") ? SecurityType.WIFICIPHER_WEP : SecurityType.WIFICIPHER_NOPASS;
    }

    @SuppressWarnings("deprecation")
    public static WifiConfiguration findConfiguration(String ssid, Context context) {
        List<WifiConfiguration> configs = manager(context).getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Configured networks store the SSID in double quotes, so the quotes are added
                // before comparing. The first match is returned. The result is null when nothing
                // matches or the system returns no list.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static WifiConfiguration createConfiguration(String ssid, String password, SecurityType type) {
        WifiConfiguration config = new WifiConfiguration();
        // An ASCII SSID must be wrapped in double quotes in WifiConfiguration.
        config.SSID = "\"" + ssid + "\"";
        if (type == SecurityType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == SecurityType.WIFICIPHER_WEP) {
            // A WEP key goes in slot 0, quoted, and is sent with key management NONE.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // WPA and SAE networks both get a quoted pre-shared passphrase with WPA_PSK.
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Joins the network; false when the system refuses. */
    @SuppressWarnings("deprecation")
    public static boolean connect(WifiConfiguration config, Context context) {
        WifiManager wifi = manager(context);
        // A configuration from findConfiguration already has an id and is enabled directly. A new
        // WifiConfiguration starts with networkId -1, so it is added first. addNetwork returns -1
        // when it fails.
        int id = config.networkId >= 0 ? config.networkId : wifi.addNetwork(config);
        // The true argument disables the other networks so the system joins this one.
        return id >= 0 && wifi.enableNetwork(id, true);
    }

    public static void openWifiSettings(Context context) {
        // NEW_TASK lets a non-activity context start the settings screen.
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
