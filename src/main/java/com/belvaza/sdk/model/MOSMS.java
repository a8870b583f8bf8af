/*
 * Parcelable pair of an auth code and a destination number, so that both can be passed between
 * Android components.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MOSMS implements Parcelable {
    private String authCode;
    private String destNumber;

    /**
     * Either value may be null; writeString and readString carry null strings through a parcel.
     */
    public MOSMS(String authCode, String destNumber) {
        this.authCode = authCode;
        this.destNumber = destNumber;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getDestNumber() {
        return destNumber;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDestNumber(String destNumber) {
        this.destNumber = destNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, authCode then destNumber; swapping either
        // side silently exchanges the two values.
        dest.writeString(this.authCode);
        dest.writeString(this.destNumber);
    }

    protected MOSMS(Parcel in) {
        this.authCode = in.readString();
        this.destNumber = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public static final
     * and named CREATOR.
     */
    public static final Creator<MOSMS> CREATOR = new Creator<MOSMS>() {
        @Override
        public MOSMS createFromParcel(Parcel source) {
            return new MOSMS(source);
        }

        @Override
        public MOSMS[] newArray(int size) {
            return new MOSMS[size];
        }
    };
}
