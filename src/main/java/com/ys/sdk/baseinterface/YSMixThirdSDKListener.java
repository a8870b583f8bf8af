package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixLoginInfo;

/**
 * Third-party SDK hook named in the meta-data YS_MIX_THIRD_SDK_IMPL; told about each mix login.
 */
public interface YSMixThirdSDKListener {

    void afterMixSDKLogin(YSMixLoginInfo loginInfo);
}
