/*
 * Holds a network device's addresses and optional names and moves them through a Parcel as six
 * strings. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and CREATOR exposes that constructor to the framework.
 */
package com.app.booster.ui.wifi.check;

import android.os.Parcel;
import android.os.Parcelable;

/** A device on the local network, as the neighbour table names it (name and vendor when known). */
public class Device implements Parcelable {
    public String ip;
    public String mac;
    public String name;
    public String vendor;
    public String hostName;
    public String netBiosName;

    /**
     * name, vendor, hostName and netBiosName start as null; writeString accepts null, and
     * readString returns it again.
     */
    public Device(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    /**
     * The order must match writeToParcel field for field; a swap would put each value into the
     * wrong field.
     */
    protected Device(Parcel in) {
        ip = in.readString();
        mac = in.readString();
        name = in.readString();
        vendor = in.readString();
        hostName = in.readString();
        netBiosName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeString(vendor);
        dest.writeString(hostName);
        dest.writeString(netBiosName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a public static CREATOR; createFromParcel delegates to the Parcel
     * constructor above.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
