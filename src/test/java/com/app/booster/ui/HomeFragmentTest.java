/*
 * Tests the home tab against a faked Wi-Fi state. setUp gives four scan results, a connection to
 * "Home" and an active Wi-Fi network, and grants the tab's location permissions. The first test
 * wakes the tab's own receivers and checks the connection card, the nearby list and each tool
 * entry. The second swaps RxJava's computation scheduler for a TestScheduler, so timed steps run
 * only when the test moves its clock. It then checks that a list refresh between opening a
 * network's dialog and asking for its password keeps the chosen network.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.JpWFCpuCoolActivity;
import com.app.booster.activity.JpWFPingFuncActivity;
import com.app.booster.activity.JpWFWifiDetectActivity;
import com.app.booster.activity.JpWFWifiSpeedTestActivity;
import com.app.booster.activity.JpWFWifiTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.core.WifiPasswordDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets only the SSID, the security capabilities and the signal level in dBm; a less negative
     * level is a stronger signal.
     */
    private static ScanResult network(String ssid, String capabilities, int rssi) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = rssi;
        return result;
    }

    @Before
    public void setUp() {
        Launcher.firstStart();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // "Cafe" is open at -90 and -85, "Home" is secured at -50, and one result has an empty
        // SSID at -40. The test below expects two rows, Home then Cafe, so neither the second
        // "Cafe" nor the empty SSID may become a row.
        shadowOf(wifi).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -90),
                network("Home", "[WPA2-PSK-CCMP][ESS]", -50), network("Cafe", "[ESS]", -85), network("", "[ESS]", -40)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // the tab asks for its location permissions under hidden names: the user grants what it asks for
        shadowOf(app).grantPermissions(ReflectionHelpers.<String[]>getStaticField(HomeFragment.class, "LOCATION_PERMISSIONS"));
    }

    @Test
    public void homeShowsTheConnectionAndNearbyNetworksAndOpensEachTool() throws Exception {
        MainActivity main = Launcher.toMain();
        // the connectivity action it watches is hidden: a broadcast with the action it registered for
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // A class name starting with HomeFragment's name plus "$" marks its nested or
            // anonymous classes. Each such receiver gets a broadcast with the first action of its
            // filter.
            if (w.broadcastReceiver.getClass().getName().startsWith(HomeFragment.class.getName() + "$")) {
                app.sendBroadcast(new Intent(w.intentFilter.getAction(0)));
            }
        }
        // Runs the main looper for a second so the broadcasts are delivered before the card is
        // read.
        Launcher.run(1);
        assertEquals(app.getString(R.string.connected), ((TextView) main.findViewById(R.id.tv_net_connected)).getText().toString());
        assertEquals("Home", ((TextView) main.findViewById(R.id.tv_net_name)).getText().toString());

        RecyclerView list = main.findViewById(R.id.nearby_wifi_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.wifi_name)).getText().toString());
        assertEquals("Cafe", ((TextView) list.getChildAt(1).findViewById(R.id.wifi_name)).getText().toString());

        // tools and screens are parallel: clicking tools[i] must start screens[i], and each intent
        // is taken once from the started queue.
        int[] tools = {R.id.ll_network_test, R.id.ping_wifi, R.id.self_wifi, R.id.wifi_test, R.id.cpu_cool};
        Class<?>[] screens = {JpWFWifiSpeedTestActivity.class, JpWFPingFuncActivity.class, JpWFWifiDetectActivity.class,
                JpWFWifiTestActivity.class, JpWFCpuCoolActivity.class};
        for (int i = 0; i < tools.length; i++) {
            main.findViewById(tools[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void connectingWithAPasswordAfterTheListChangesAsksForTheNetworkTheUserChose() throws Exception {
        TestScheduler timer = new TestScheduler();
        // Every request for the computation scheduler now gets timer, so delays on it wait for
        // advanceTimeBy. The finally block restores the default handlers for later tests.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        try {
            MainActivity main = Launcher.toMain();
            RecyclerView list = main.findViewById(R.id.nearby_wifi_list);
            list.getChildAt(0).performClick(); // "Home", with a password
            // Moves the timed work three seconds forward, then run(0) idles the main looper so the
            // resulting dialog is shown.
            timer.advanceTimeBy(3, TimeUnit.SECONDS);
            Launcher.run(0);
            // Kept from the dialog opened for "Home" while the list still held it at position 0.
            View byPassword = ShadowDialog.getLatestDialog().findViewById(R.id.tv_wifi_connect_by_pwd);

            // a new scan puts a stronger open network first; its broadcast action is hidden, so the refresh it makes is called
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setScanResults(Arrays.asList(network("Office", "[ESS]", -30), network("Home", "[WPA2-PSK-CCMP][ESS]", -50)));
            // Each HomeFragment attached to the main screen refreshes its list directly.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) {
                    ((HomeFragment) f).refreshWifiList();
                }
            }
            byPassword.performClick();

            // The password dialog must name "Home", the network clicked before the refresh, and
            // not the network now at its position.
            assertEquals(WifiPasswordDialog.class, ShadowDialog.getLatestDialog().getClass());
            assertEquals("Home", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wifi_name)).getText().toString());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
