/*
 * Parcelable record of one third-party account binding: platform type, open id, union id, nickname
 * and head image URL, all strings. The public no-argument constructor builds an empty record that
 * setters fill in. The Parcel constructor rebuilds a record from the order that writeToParcel
 * uses.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdBindInfoDetail implements Parcelable {
    private String platformType;
    private String openId;
    private String unionId;
    private String nickName;
    private String headUrl;

    /**
     * Leaves all five fields null.
     */
    public ThirdBindInfoDetail() {
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five writes must stay in the same order as the reads in the Parcel constructor.
        // Reordering one side shifts values into the wrong fields with no error; for example,
        // swapping the unionId and nickName writes puts the nickname into unionId.
        dest.writeString(this.platformType);
        dest.writeString(this.openId);
        dest.writeString(this.unionId);
        dest.writeString(this.nickName);
        dest.writeString(this.headUrl);
    }

    protected ThirdBindInfoDetail(Parcel in) {
        this.platformType = in.readString();
        this.openId = in.readString();
        this.unionId = in.readString();
        this.nickName = in.readString();
        this.headUrl = in.readString();
    }

    public static final Creator<ThirdBindInfoDetail> CREATOR = new Creator<ThirdBindInfoDetail>() {
        @Override
        public ThirdBindInfoDetail createFromParcel(Parcel source) {
            return new ThirdBindInfoDetail(source);
        }

        @Override
        public ThirdBindInfoDetail[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new ThirdBindInfoDetail[size];
        }
    };
}
