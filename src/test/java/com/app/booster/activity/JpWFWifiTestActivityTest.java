/*
 * Drives JpWFWifiTestActivity and DeviceListActivity over a neighbour table written to a temporary
 * file. The first test waits for the shared-device count, opens the device list from it and
 * renames the second device through the dialog. The second test checks the screen with no active
 * network. The table file is swapped into DeviceScanItem.neighbourTable and restored after each
 * test.
 */
package com.app.booster.activity;

import static app.core.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.ui.wifi.DeviceListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.core.DeviceScanItem;
import app.core.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class JpWFWifiTestActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreTable() {
        // neighbourTable is static, so it is pointed back at the system table for later tests.
        DeviceScanItem.neighbourTable = new File("/proc/net/arp");
    }

    @Test
    public void showsTheSharedDevicesListsThemAndRenamesOne() throws Exception {
        File table = folder.newFile("arp");
        // A header line followed by two wlan0 neighbours, so two devices are expected.
        Files.write(table.toPath(), ("IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.1      0x1         0x2         aa:bb:cc:dd:ee:01     *        wlan0\n"
                + "192.168.1.9      0x1         0x2         aa:bb:cc:dd:ee:09     *        wlan0\n").getBytes());
        DeviceScanItem.neighbourTable = table;
        LocalServer.connectWifi();
        JpWFWifiTestActivity activity = Robolectric.buildActivity(JpWFWifiTestActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.share_network_num);
        // The count fills in asynchronously, so the test waits for text starting with "2 ".
        await(() -> count.getText().toString().startsWith("2 "));

        count.performClick();
        // Clicking the count starts the device list. Its intent is rebuilt here into the next
        // activity.
        Intent toList = shadowOf(activity).getNextStartedActivity();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, toList).setup().get();
        ListView devices = list.findViewById(R.id.devs);
        assertEquals(3, devices.getCount()); // the header and two devices
        // Position 2 is the second device, after the header at 0 and the first device at 1.
        devices.performItemClick(devices.getAdapter().getView(2, null, devices), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_device_name)).setText("Living room TV");
        dialog.findViewById(R.id.btn_dialog_positive).performClick();

        // A freshly built row for the same position shows the new name, so the rename reaches the
        // adapter's data and not just one view.
        View row = devices.getAdapter().getView(2, null, devices);
        assertEquals("Living room TV", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void withoutNetworkTheCountHidesAndNoNetworkShows() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-network case the activity checks on setup.
        shadowOf(manager).setActiveNetworkInfo(null);
        JpWFWifiTestActivity activity = Robolectric.buildActivity(JpWFWifiTestActivity.class).setup().get();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.share_network_num).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.have_no_network).getVisibility());
    }
}
