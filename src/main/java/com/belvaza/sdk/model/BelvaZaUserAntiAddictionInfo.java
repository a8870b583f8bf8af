/*
 * Carries the user's anti-addiction state from the server to screens as a Parcelable. There are no
 * setters, so values come from JSON mapping or from the Parcel constructor.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's anti-addiction state. remainingTime is in ms, -1 meaning unlimited.
 */
public class BelvaZaUserAntiAddictionInfo implements Parcelable {
    private long remainingTime;//剩余游戏时长
    private boolean adult;//是否成年
    private String tipForKickOffline;//踢下线提示
    private String tipForRemainTime;//剩余时长提示
    private String tipForLoginLimit;//登录限制提示
    private String realNameValidResult;//实名认证结果
    private int age;
    /**
     * An int, while totalRecharge and remainingTime are longs. The parcel calls must match these
     * declarations: writeInt for playDuration and writeLong for totalRecharge.
     */
    private int playDuration;//已游戏时长
    private long totalRecharge;//累计充值

    public long getRemainingTime() {
        return remainingTime;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getTipForKickOffline() {
        return tipForKickOffline;
    }

    public String getTipForRemainTime() {
        return tipForRemainTime;
    }

    public String getTipForLoginLimit() {
        return tipForLoginLimit;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public int getAge() {
        return age;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is long, int, four strings, two ints, long. Parcel stores no field names,
        // so the constructor must read the same sequence.
        dest.writeLong(this.remainingTime);
        // adult is written as an int, 1 for true and 0 for false; the constructor reads any
        // nonzero value as true.
        dest.writeInt(this.adult ? 1 : 0);
        dest.writeString(this.tipForKickOffline);
        dest.writeString(this.tipForRemainTime);
        dest.writeString(this.tipForLoginLimit);
        dest.writeString(this.realNameValidResult);
        dest.writeInt(this.age);
        dest.writeInt(this.playDuration);
        dest.writeLong(this.totalRecharge);
    }

    /**
     * Mirrors writeToParcel; reading a long where an int was written would shift every later
     * field.
     */
    protected BelvaZaUserAntiAddictionInfo(Parcel in) {
        this.remainingTime = in.readLong();
        this.adult = in.readInt() != 0;
        this.tipForKickOffline = in.readString();
        this.tipForRemainTime = in.readString();
        this.tipForLoginLimit = in.readString();
        this.realNameValidResult = in.readString();
        this.age = in.readInt();
        this.playDuration = in.readInt();
        this.totalRecharge = in.readLong();
    }

    /**
     * Parcelable needs this so Bundles and Intents can rebuild the object.
     */
    public static final Creator<BelvaZaUserAntiAddictionInfo> CREATOR = new Creator<BelvaZaUserAntiAddictionInfo>() {
        @Override
        public BelvaZaUserAntiAddictionInfo createFromParcel(Parcel source) {
            return new BelvaZaUserAntiAddictionInfo(source);
        }

        @Override
        public BelvaZaUserAntiAddictionInfo[] newArray(int size) {
            return new BelvaZaUserAntiAddictionInfo[size];
        }
    };
}
