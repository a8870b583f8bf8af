/*
 * An immutable error value holding a code, a sub-code and a message, which can pass between
 * components as a Parcelable and be rendered as JSON or text. Constructors without a sub-code
 * store 0, and the one without a message stores an empty string.
 */
package com.xiaomi.adc;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MiAdcError implements Parcelable {
    /**
     * Android rebuilds instances through this creator when they are unparcelled.
     */
    public static final Parcelable.Creator<MiAdcError> CREATOR = new Parcelable.Creator<MiAdcError>() {

        public final MiAdcError createFromParcel(Parcel in) {
            return new MiAdcError(in);
        }

        public final MiAdcError[] newArray(int size) {
            return new MiAdcError[size];
        }
    };
    final int errorCode;
    final String message;
    final int subErrorCode;

    public int describeContents() {
        return 0;
    }

    public MiAdcError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.subErrorCode = 0;
        this.message = message;
    }

    public MiAdcError(int errorCode, int subErrorCode, String message) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.message = message;
    }

    public MiAdcError(int errorCode, int subErrorCode) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.message = "";
    }

    /**
     * The read order must match writeToParcel: errorCode, subErrorCode, then message.
     */
    protected MiAdcError(Parcel in) {
        this.errorCode = in.readInt();
        this.subErrorCode = in.readInt();
        this.message = in.readString();
    }

    /**
     * For example MiAdcError(102003, "x") gives
     * {"errorCode":102003,"subErrorCode":0,"message":"x"}; with a null message, org.json leaves
     * the message key out.
     */
    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("subErrorCode", this.subErrorCode);
            jsonObject.put("message", this.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errorCode);
        dest.writeInt(this.subErrorCode);
        dest.writeString(this.message);
    }

    /**
     * The sub-code is quoted like text, for example MiAdcError{errorCode=4509, subErrorCode='0',
     * message='mi oauth login canceled'}.
     */
    public String toString() {
        return "MiAdcError{errorCode=" + this.errorCode + ", subErrorCode='" + this.subErrorCode + '\'' + ", message='" + this.message + '\'' + '}';
    }
}
