package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixError;

/**
 * onError reports a transport failure, onFailed a refusal.
 */
public interface YSMixNormalCallback {

    void onSuccess(String data);

    void onError(YSMixError error);

    void onFailed(YSMixError error);
}
