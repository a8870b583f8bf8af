/*
 * Wraps the login reply's error code, error message and user data. The whole result is Parcelable,
 * so it can travel in an Intent or a Bundle.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of the login requests. Its JSON form is the login payload handed to the game.
 */
public class BelvaZaLoginResult implements Parcelable {
    private String errorCode;
    private String errorMsg;
    private UserInfo data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public UserInfo getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorCode);
        dest.writeString(this.errorMsg);
        // writeParcelable requires the nested UserInfo to be Parcelable itself; a null data is
        // written as null and read back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected BelvaZaLoginResult(Parcel in) {
        this.errorCode = in.readString();
        this.errorMsg = in.readString();
        // Passing UserInfo's class loader lets the nested object's class be found during
        // unmarshalling.
        this.data = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<BelvaZaLoginResult> CREATOR = new Creator<BelvaZaLoginResult>() {
        @Override
        public BelvaZaLoginResult createFromParcel(Parcel source) {
            return new BelvaZaLoginResult(source);
        }

        @Override
        public BelvaZaLoginResult[] newArray(int size) {
            return new BelvaZaLoginResult[size];
        }
    };
}
