/*
 * A plain JUnit test of how DeviceScanItem parses the neighbour table. The static table path is
 * pointed at a temporary file in the /proc/net/arp format and set back afterwards, since that path
 * is static state shared by every test.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.app.booster.ui.wifi.check.Device;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class DeviceScanItemTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreTable() {
        DeviceScanItem.neighbourTable = new File("/proc/net/arp");
    }

    @Test
    public void readsResolvedNeighboursAndSkipsIncompleteOnes() throws Exception {
        File table = folder.newFile("arp");
        // A header and three rows: two with flags 0x2 and real addresses, and a middle one with
        // flags 0x0 and a zeroed address, which is expected to be dropped.
        Files.write(table.toPath(), ("IP address       HW type     Flags       HW address            Mask     Device\n"
                + "192.168.1.1      0x1         0x2         aa:bb:cc:dd:ee:01     *        wlan0\n"
                + "192.168.1.7      0x1         0x0         00:00:00:00:00:00     *        wlan0\n"
                + "192.168.1.9      0x1         0x2         aa:bb:cc:dd:ee:09     *        wlan0\n").getBytes());
        DeviceScanItem.neighbourTable = table;

        List<Device> devices = (List<Device>) new DeviceScanItem(8).check();

        assertEquals(2, devices.size());
        assertEquals("192.168.1.9", devices.get(1).ip);
        // The second device is the last row, so order follows the file, and its MAC comes back
        // upper-cased.
        assertEquals("AA:BB:CC:DD:EE:09", devices.get(1).mac);
    }
}
