package com.xiaomi.adc;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.robust.MiPatchManager;

/**
 * Starts the patch check. The provider and callback are PatchProviders$1 and PatchProviders$2.
 */
public final class PatchProviders {

    public static void init(Context context, String appId) {
        SdkLog.debug("MiAdc", "patch check for " + appId);
        MiPatchManager.init(context, new PatchProviders$1(context), new PatchProviders$2());
    }
}
