// Stand-in for the anti-fraud SDK's token result (code 200 means success).
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
