/*
 * Holds one order passed to the payment screen. fromJson fills it from a JSON object string. The
 * Parcelable half carries it through an Intent extra, and the activity reads it back through
 * CREATOR and the protected Parcel constructor. Both Parcel paths must handle the seven fields in
 * the same order, with paymentList between feeValue and gameName.
 */
package com.xiaomi.adc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiAdcOrder implements Parcelable {
    String orderId;
    String nonceStr;
    String displayName;
    String feeValue;
    String gameName;

    String[] paymentList;

    String productName;

    public MiAdcOrder() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving or adding a field on
     * one side only would shift every later read onto the wrong value.
     */
    protected MiAdcOrder(Parcel in) {
        this.orderId = in.readString();
        this.nonceStr = in.readString();
        this.displayName = in.readString();
        this.feeValue = in.readString();
        this.paymentList = in.createStringArray();
        this.gameName = in.readString();
        this.productName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.nonceStr);
        dest.writeString(this.displayName);
        dest.writeString(this.feeValue);
        dest.writeStringArray(this.paymentList);
        dest.writeString(this.gameName);
        dest.writeString(this.productName);
    }

    public static final Creator<MiAdcOrder> CREATOR = new Creator<MiAdcOrder>() {
        @Override
        public MiAdcOrder createFromParcel(Parcel source) {
            return new MiAdcOrder(source);
        }

        @Override
        public MiAdcOrder[] newArray(int size) {
            return new MiAdcOrder[size];
        }
    };

    /**
     * Returns null when the text is not a JSON object, or when paymentList is not valid JSON array
     * text. Missing string keys become empty strings through optString, and a missing or empty
     * paymentList leaves the array null.
     */
    public static MiAdcOrder fromJson(String jsonString) {
        try {
            MiAdcOrder order = new MiAdcOrder();
            JSONObject json = new JSONObject(jsonString);
            order.gameName = json.optString("gameName");
            order.orderId = json.optString("orderId");
            order.displayName = json.optString("displayName");
            order.feeValue = json.optString("feeValue");
            order.nonceStr = json.optString("nonceStr");
            order.productName = json.optString("productName");

            // paymentList may be a JSON array or a string holding one, because optString returns
            // its text either way. That text is parsed again, so "[\"WXMWEB\",\"ALIPAY\"]" becomes
            // a String[] of two entries.
            String paymentStr = json.optString("paymentList");
            if (!TextUtils.isEmpty(paymentStr)) {
                JSONArray array = new JSONArray(paymentStr);
                int count = array.length();
                order.paymentList = new String[count];
                for (int i = 0; i < count; i++) {
                    order.paymentList[i] = array.getString(i);
                }
            }
            return order;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
