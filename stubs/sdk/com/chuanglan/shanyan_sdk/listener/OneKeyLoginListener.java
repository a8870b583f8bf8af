// Stand-in for the one-key login SDK's OneKeyLoginListener (code 1000 means success).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
