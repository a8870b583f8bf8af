// Stand-in for the anti-fraud SDK's init result (code 200 means success).
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
