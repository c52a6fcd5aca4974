package app.core;

import com.app.booster.ui.wifi.check.Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The devices on the local network, read from the neighbour table that the system keeps
 * ({@link #neighbourTable}); no packet is sent. Entries still unresolved (flags 0x0) are left out.
 */
public class DeviceScanItem extends ScanItem {
    public static File neighbourTable = new File("/proc/net/arp");

    public DeviceScanItem(int code) {
        super(code);
    }

    @Override
    public Object check() {
        try {
            return readNeighbours();
        } catch (IOException e) {
            return new ArrayList<Device>(); // an unreadable table names no device
        }
    }

    public static List<Device> readNeighbours() throws IOException {
        List<Device> devices = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(neighbourTable))) {
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && !"0x0".equals(fields[2])
                        && !"00:00:00:00:00:00".equals(fields[3])) {
                    devices.add(new Device(fields[0], fields[3].toUpperCase(java.util.Locale.US)));
                }
            }
        }
        return devices;
    }
}
