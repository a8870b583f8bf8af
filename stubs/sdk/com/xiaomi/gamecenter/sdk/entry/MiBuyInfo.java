// Stand-in for the game-center SDK's purchase description (the game's order id, product, amount).
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * amount is in yuan. Travels in intents between the pay screens.
 */
public class MiBuyInfo implements Parcelable {
    private String cpOrderId;
    private String cpUserInfo;
    private int amount;

    public MiBuyInfo() {
    }

    protected MiBuyInfo(Parcel in) {
        cpOrderId = in.readString();
        cpUserInfo = in.readString();
        amount = in.readInt();
    }

    public static final Creator<MiBuyInfo> CREATOR = new Creator<MiBuyInfo>() {
        @Override
        public MiBuyInfo createFromParcel(Parcel in) {
            return new MiBuyInfo(in);
        }

        @Override
        public MiBuyInfo[] newArray(int size) {
            return new MiBuyInfo[size];
        }
    };

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpUserInfo() {
        return cpUserInfo;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpOrderId);
        dest.writeString(cpUserInfo);
        dest.writeInt(amount);
    }
}
