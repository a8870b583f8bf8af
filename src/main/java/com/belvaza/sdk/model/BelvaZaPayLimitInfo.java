/*
 * A marker Parcelable with no state. writeToParcel writes nothing and CREATOR returns a new empty
 * instance, so all instances are alike after a round trip.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pay limit passed to the real-name tips dialog; it carries no fields of its own.
 */
public class BelvaZaPayLimitInfo implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<BelvaZaPayLimitInfo> CREATOR = new Creator<BelvaZaPayLimitInfo>() {
        @Override
        public BelvaZaPayLimitInfo createFromParcel(Parcel source) {
            // Reads nothing from source, to match the empty write.
            return new BelvaZaPayLimitInfo();
        }

        @Override
        public BelvaZaPayLimitInfo[] newArray(int size) {
            return new BelvaZaPayLimitInfo[size];
        }
    };
}
