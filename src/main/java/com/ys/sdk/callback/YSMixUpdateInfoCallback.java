package com.ys.sdk.callback;

import org.json.JSONObject;

public interface YSMixUpdateInfoCallback {

    /**
     * @param noInstall the update entry of type "noInstall", or null
     * @param install   the update entry of type "install", or null
     */
    void onSuccess(JSONObject noInstall, JSONObject install);

    void onFailed(String msg);
}
