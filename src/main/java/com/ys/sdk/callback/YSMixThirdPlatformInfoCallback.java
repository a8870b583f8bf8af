package com.ys.sdk.callback;

import java.util.Map;

public interface YSMixThirdPlatformInfoCallback {

    /**
     * @param info the user's data under KEY_USER_ID, KEY_USER_NAME, KEY_TOKEN, KEY_ICON and
     *             KEY_GENDER
     */
    void onComplete(String platform, Map<String, String> info);

    void onError(String platform, String msg);

    void onCancel(String platform);
}
