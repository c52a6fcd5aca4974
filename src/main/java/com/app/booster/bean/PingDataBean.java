/*
 * Carries ping delays between screens through a Parcel as one long array. writeToParcel flattens
 * the list in order, and the Parcel constructor rebuilds it in that order, so rows keep their
 * positions.
 */
package com.app.booster.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

/** The ping results handed to the result page: one delay (ms) per row, in row order. */
public class PingDataBean implements Parcelable {
    private LinkedList<Long> delays = new LinkedList<>();

    public PingDataBean() {
    }

    protected PingDataBean(Parcel in) {
        long[] values = in.createLongArray();
        for (long value : values) {
            delays.add(value);
        }
    }

    public LinkedList<Long> getDelays() {
        // Returns the bean's own list, so changes a caller makes to it alter this bean.
        return delays;
    }

    public void setDelays(LinkedList<Long> delays) {
        this.delays = delays;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array is sized from the list, so an empty list writes a zero-length array and reads
        // back as an empty list.
        long[] values = new long[delays.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = delays.get(i);
        }
        dest.writeLongArray(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PingDataBean> CREATOR = new Creator<PingDataBean>() {
        @Override
        public PingDataBean createFromParcel(Parcel in) {
            return new PingDataBean(in);
        }

        @Override
        public PingDataBean[] newArray(int size) {
            return new PingDataBean[size];
        }
    };
}
