/*
 * Parses a JSON order reply into order id, nonce and status strings. Keys that are absent become
 * empty strings through optString, and malformed JSON prints the error and returns null.
 */
package com.xiaomi.adc;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayOrder {
    String nonceStr;
    String orderId;
    String status;

    PayOrder() {
    }

    public static PayOrder fromJson(String str) {
        try {
            PayOrder payOrder = new PayOrder();
            JSONObject jSONObject = new JSONObject(str);
            payOrder.orderId = jSONObject.optString("orderId");
            payOrder.nonceStr = jSONObject.optString("nonceStr");
            payOrder.status = jSONObject.optString("status");
            return payOrder;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
