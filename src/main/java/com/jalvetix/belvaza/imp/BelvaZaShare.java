/*
 * Supplies the YSMix share interface: the constructor keeps the given activity, the share,
 * platform-share and platform-info methods do nothing and never invoke their callbacks, and
 * isSupportMethod returns false for any name.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

public class BelvaZaShare implements YSMixIShare {
    private Activity mActivity;

    public BelvaZaShare(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void share(YSMixShareParams params, YSMixShareCallback callback) {

    }

    @Override
    public void getThirdPlatformInfo(String thirdType, YSMixThirdPlatformInfoCallback callback) {

    }

    @Override
    public void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }


}
