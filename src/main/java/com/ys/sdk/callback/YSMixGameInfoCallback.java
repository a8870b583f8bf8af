package com.ys.sdk.callback;

import java.util.Map;

public interface YSMixGameInfoCallback {

    void sendGameInfo(Map<String, Object> gameInfo);
}
