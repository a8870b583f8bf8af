/*
 * Holds the server's anti-addiction configuration and makes it Parcelable so it can pass between
 * Android components. There are only getters, so values come from JSON mapping or from the Parcel
 * constructor. CREATOR uses that constructor to rebuild an instance from what writeToParcel wrote.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Anti-addiction rules from the server. Statuses are "on" or "off"; the time limits are minutes.
 */
public class BelvaZaIndulgeLimitCfgInfo implements Parcelable {
    private String realNameStatus;//是否强制实名
    private String realNameTip;//实名提示
    private String indulgeTimeStatus;//防沉迷时长限制开关
    private int guestIndulgeTimeLimit;//游客时长限制
    private int juvenileIndulgeTimeLimitWithHoliday;//未成年节假日时长限制
    private int juvenileIndulgeTimeLimitWithoutHoliday;//未成年非节假日时长限制
    /**
     * Both curfew bounds stay as the server's strings; nothing in this class parses them.
     */
    private String juvenileCurfewStartTime;//宵禁开始时间
    private String juvenileCurfewEndTime;//宵禁结束时间

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameTip() {
        return realNameTip;
    }

    public String getIndulgeTimeStatus() {
        return indulgeTimeStatus;
    }

    public int getGuestIndulgeTimeLimit() {
        return guestIndulgeTimeLimit;
    }

    public int getJuvenileIndulgeTimeLimitWithHoliday() {
        return juvenileIndulgeTimeLimitWithHoliday;
    }

    public int getJuvenileIndulgeTimeLimitWithoutHoliday() {
        return juvenileIndulgeTimeLimitWithoutHoliday;
    }

    public String getJuvenileCurfewStartTime() {
        return juvenileCurfewStartTime;
    }

    public String getJuvenileCurfewEndTime() {
        return juvenileCurfewEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the whole format: three strings, three ints, two strings. The Parcel
        // constructor must read in exactly this order, or values land in the wrong fields; for
        // example, swapping the two juvenile ints would turn the holiday limit into the
        // non-holiday one.
        dest.writeString(this.realNameStatus);
        dest.writeString(this.realNameTip);
        dest.writeString(this.indulgeTimeStatus);
        dest.writeInt(this.guestIndulgeTimeLimit);
        dest.writeInt(this.juvenileIndulgeTimeLimitWithHoliday);
        dest.writeInt(this.juvenileIndulgeTimeLimitWithoutHoliday);
        dest.writeString(this.juvenileCurfewStartTime);
        dest.writeString(this.juvenileCurfewEndTime);
    }

    /**
     * Mirrors writeToParcel field for field, so a new field must be written and read at the same
     * position in both.
     */
    protected BelvaZaIndulgeLimitCfgInfo(Parcel in) {
        this.realNameStatus = in.readString();
        this.realNameTip = in.readString();
        this.indulgeTimeStatus = in.readString();
        this.guestIndulgeTimeLimit = in.readInt();
        this.juvenileIndulgeTimeLimitWithHoliday = in.readInt();
        this.juvenileIndulgeTimeLimitWithoutHoliday = in.readInt();
        this.juvenileCurfewStartTime = in.readString();
        this.juvenileCurfewEndTime = in.readString();
    }

    /**
     * Parcelable needs this to unmarshal; newArray only allocates an empty array of the given
     * size.
     */
    public static final Creator<BelvaZaIndulgeLimitCfgInfo> CREATOR = new Creator<BelvaZaIndulgeLimitCfgInfo>() {
        @Override
        public BelvaZaIndulgeLimitCfgInfo createFromParcel(Parcel source) {
            return new BelvaZaIndulgeLimitCfgInfo(source);
        }

        @Override
        public BelvaZaIndulgeLimitCfgInfo[] newArray(int size) {
            return new BelvaZaIndulgeLimitCfgInfo[size];
        }
    };
}
