package com.ys.sdk.callback;

public interface YSMixPushMessageCallback {

    void onReceiveMessageData(String data);
}
