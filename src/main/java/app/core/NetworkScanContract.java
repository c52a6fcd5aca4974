package app.core;

import com.app.booster.ui.wifi.check.Device;

import java.util.List;

/** What the Wi-Fi tab hears from its {@link NetSecurityPresenter}. */
public interface NetworkScanContract {

    interface View {
        void onDevicesFound(List<Device> devices);

        void onSharedCountChanged(int sharedCount);

        void onLastScanTime(long scanTime);

        void onNetworkNameChanged(String networkName);
    }
}
