package com.ys.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission group of the permission file: its code (PermissionHelper), name, remark, whether
 * the player agreed to it, and requiredLevel (1 = required).
 */
public class PrivacyDetail implements Parcelable {

    private String code;
    private String name;
    private String remark;
    private boolean agree;
    private int requiredLevel;

    public PrivacyDetail() {
    }

    protected PrivacyDetail(Parcel in) {
        code = in.readString();
        name = in.readString();
        remark = in.readString();
        agree = in.readByte() != 0;
        requiredLevel = in.readInt();
    }

    public static final Creator<PrivacyDetail> CREATOR = new Creator<PrivacyDetail>() {
        @Override
        public PrivacyDetail createFromParcel(Parcel in) {
            return new PrivacyDetail(in);
        }

        @Override
        public PrivacyDetail[] newArray(int size) {
            return new PrivacyDetail[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public int getRequiredLevel() {
        return requiredLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeByte((byte) (agree ? 1 : 0));
        dest.writeInt(requiredLevel);
    }
}
