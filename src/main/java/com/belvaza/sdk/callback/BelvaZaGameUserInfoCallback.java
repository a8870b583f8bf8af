/*
 * Listener that receives the game's user information as a map from string keys to values.
 */
package com.belvaza.sdk.callback;

import java.util.Map;

public interface BelvaZaGameUserInfoCallback {

    void sendGameUserInfo(Map<String, Object> userInfoMap);
}
