/*
 * Parses the decrypted getTransactionData answer into eight string fields. OrderApi treats a null
 * result as a parse failure.
 */
package com.xiaomi.adc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order data parsed from JSON. The fields are package-private and set only by fromJson.
 */
public final class TransactionData {
    String referer;
    String mwebUrl;
    String schemeUrl;
    String orderId;
    String displayName;
    String nonceStr;
    String feeValue;
    String productName;

    /**
     * Package-private, so outside this package instances come only from fromJson.
     */
    TransactionData() {
    }

    public static TransactionData fromJson(String jsonString) {
        try {
            TransactionData orderInfo = new TransactionData();
            JSONObject json = new JSONObject(jsonString);
            // optString gives "" for a missing key, so fields are never null. Only JSON that fails
            // to parse returns null.
            orderInfo.referer = json.optString("referer");
            // optString also returns JSON numbers as text, so feeValue 100 is stored as "100".
            orderInfo.mwebUrl = json.optString("mwebUrl");
            orderInfo.schemeUrl = json.optString("schemeUrl");
            orderInfo.orderId = json.optString("orderId");
            orderInfo.displayName = json.optString("displayName");
            orderInfo.feeValue = json.optString("feeValue");
            orderInfo.nonceStr = json.optString("nonceStr");
            orderInfo.productName = json.optString("productName");
            return orderInfo;
        } catch (JSONException e) {
            // Only the stack trace is kept, and the caller sees only null.
            e.printStackTrace();
            return null;
        }
    }
}
