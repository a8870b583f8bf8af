package com.ys.sdk.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface YSMixOrderInfoCallback {

    /**
     * @param data the data object of the order answer
     */
    void getOrderInfoSuccess(JSONObject data) throws JSONException;

    void getOrderInfoFailed(String msg);
}
