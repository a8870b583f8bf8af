// Stand-in for the one-key login SDK's InitListener (code 1000 means success).
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
