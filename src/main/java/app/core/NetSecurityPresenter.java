package app.core;

import android.os.Handler;
import android.os.Looper;

import com.app.booster.ui.wifi.check.Device;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the devices that share the Wi-Fi: reads the neighbour table ({@link DeviceScanItem}) on a
 * worker thread and hands the list (empty when the table can't be read) and the scan time to the view.
 */
public class NetSecurityPresenter {
    private final NetworkScanContract.View view;

    public NetSecurityPresenter(NetworkScanContract.View view) {
        this.view = view;
    }

    public void startScan() {
        new Thread(() -> {
            List<Device> devices;
            try {
                devices = DeviceScanItem.readNeighbours();
            } catch (IOException e) {
                devices = new ArrayList<>();
            }
            view.onDevicesFound(devices);
            long now = System.currentTimeMillis();
            new Handler(Looper.getMainLooper()).post(() -> view.onLastScanTime(now));
        }, "device-scan").start();
    }
}
