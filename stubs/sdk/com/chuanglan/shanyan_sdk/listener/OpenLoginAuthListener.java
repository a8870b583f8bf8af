// Stand-in for the one-key login SDK's OpenLoginAuthListener (code 1000 means success).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
