// Stand-in for the one-key login SDK's GetPhoneInfoListener (code 1000 means success).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
