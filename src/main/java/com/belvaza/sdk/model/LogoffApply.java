/*
 * Pending logoff state, made Parcelable so it can be handed to a screen. Its fields come from JSON
 * mapping or from the Parcel constructor.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pending account logoff. dealStatus "undeal" or "contacted" blocks login.
 */
public class LogoffApply implements Parcelable {
    private String dealStatus;//处理状态
    /**
     * A long count kept as the server sends it; nothing here converts its unit.
     */
    private long logoffRemainTime;//注销剩余时间

    public String getDealStatus() {
        return dealStatus;
    }

    public long getLogoffRemainTime() {
        return logoffRemainTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a string, then a long; the constructor reads them in the same order.
        dest.writeString(this.dealStatus);
        dest.writeLong(this.logoffRemainTime);
    }

    protected LogoffApply(Parcel in) {
        this.dealStatus = in.readString();
        this.logoffRemainTime = in.readLong();
    }

    public static final Creator<LogoffApply> CREATOR = new Creator<LogoffApply>() {
        @Override
        public LogoffApply createFromParcel(Parcel source) {
            return new LogoffApply(source);
        }

        @Override
        public LogoffApply[] newArray(int size) {
            return new LogoffApply[size];
        }
    };
}
