package com.ys.sdk.callback;

public interface YSMixInitCallback {

    /**
     * @param result the user plugin's init result
     */
    void onSuccess(String result);

    /**
     * The SDK asks the game for the player's data.
     */
    void onSendGameUserInfo(YSMixGameUserInfoCallback callback);

    /**
     * The SDK asks the game for the game's own data.
     */
    void onSendGameInfo(YSMixGameInfoCallback callback);
}
