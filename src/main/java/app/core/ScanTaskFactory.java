/*
 * Builds the two-item Wi-Fi check as a ScanTask whose items run only once the task is started:
 * item 0 tests whether the BSSID's network is encrypted, and item 1 tests whether a TCP connect to
 * the configured test host and port succeeds within the timeout. A failed connect throws, which
 * ScanTask counts as false.
 */
package app.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.app.booster.app.BoostApplication;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi security checklist: item 0, the network is encrypted; item 1, the connection works
 * (the speed test server of {@link TestConfig} can be reached).
 */
public final class ScanTaskFactory {

    private ScanTaskFactory() {
    }

    /** The checklist for the network with this BSSID (the connected one). */
    public static ScanTask create(String bssid) {
        List<ScanItem> items = new ArrayList<>();
        items.add(new ScanItem(0) {
            @Override
            public Object check() {
                return isEncrypted(bssid);
            }
        });
        items.add(new ScanItem(1) {
            @Override
            public Object check() throws Exception {
                TestConfig config = TestConfig.fromSettings();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(config.host(), config.port()), config.timeoutMs);
                    return true;
                }
            }
        });
        // No listener is set yet, so setListener must be called before start, because ScanTask.run
        // calls the listener without a null check.
        return new ScanTask(items, null);
    }

    static boolean isEncrypted(String bssid) {
        WifiManager manager = (WifiManager) BoostApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // From Android 12, the live connection's security type decides when its BSSID matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info != null && bssid.equals(info.getBSSID())) {
            return info.getCurrentSecurityType() != WifiInfo.SECURITY_TYPE_OPEN;
        }
        for (ScanResult result : manager.getScanResults()) {
            if (bssid.equals(result.BSSID)) {
                // matches needs the whole string to match, hence the .* around the tokens.
                // Capabilities such as [WPA2-PSK-CCMP][ESS] give true and [ESS] alone gives false;
                // a BSSID found nowhere falls through to false below.
                return result.capabilities.matches(".*(WEP|WPA|SAE|EAP|OWE).*");
            }
        }
        return false;
    }
}
