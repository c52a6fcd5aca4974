package com.app.booster.ui.wifi.speedtest.core.latency;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.StringDecoder;

public class LatencyResult implements Parcelable {

    private int latency;
    private String ip;
    private String host;

    public LatencyResult() {
    }

    public int getLatency() {
        return latency;
    }

    public String getIp() {
        return ip;
    }

    public String getHost() {
        return host;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        return StringDecoder.a("") + latency + StringDecoder.a("") + host + '\'' +
                StringDecoder.a("") + ip + '\'' + '}';
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(latency);
        dest.writeString(host);
        dest.writeString(ip);
    }

    public LatencyResult(Parcel source) {
        latency = source.readInt();
        host = source.readString();
        ip = source.readString();
    }

    public static final Parcelable.Creator<LatencyResult> CREATOR = new Parcelable.Creator<LatencyResult>() {
        @Override
        public LatencyResult createFromParcel(Parcel source) {
            return new LatencyResult(source);
        }

        @Override
        public LatencyResult[] newArray(int size) {
            return new LatencyResult[size];
        }
    };

}
