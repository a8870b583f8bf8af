package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

/**
 * Share plugin, type id 4.
 */
public interface YSMixIShare extends YSMixIPlugin {

    public static final int PLUGIN_TYPE = 4;

    void share(YSMixShareParams params, YSMixShareCallback callback);

    void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback);

    void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback callback);
}
