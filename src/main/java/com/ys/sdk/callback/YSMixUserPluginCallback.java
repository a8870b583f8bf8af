package com.ys.sdk.callback;

public interface YSMixUserPluginCallback {

    /**
     * @param channelLoginRespInfo the channel's login answer, sent on to the mix login
     */
    void loginSuccess(String channelLoginRespInfo);

    void loginFailed(String msg);
}
