package app.core;

import android.content.Context;
import android.os.Build;

/**
 * A row of the "who is on my Wi-Fi" list: a device (this one is {@code local}) or the ad row; and
 * this device, as the data-pipe SDK describes it.
 */
public class DeviceInfo {
    private String ip;
    private String mac;
    private String manufacturer;
    private String model;
    private boolean local;
    private Object nativeAd;

    public DeviceInfo() {
    }

    public DeviceInfo(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public static String get(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
