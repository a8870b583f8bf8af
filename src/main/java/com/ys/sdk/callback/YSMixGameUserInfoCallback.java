package com.ys.sdk.callback;

import java.util.Map;

public interface YSMixGameUserInfoCallback {

    void sendGameUserInfo(Map<String, Object> userInfo);
}
