package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixLoginInfo;

public interface YSMixLoginCallback {

    void loginSuccessed(YSMixLoginInfo loginInfo);

    void loginFailed(String msg);
}
