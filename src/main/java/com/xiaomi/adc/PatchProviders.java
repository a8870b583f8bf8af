package com.xiaomi.adc;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.robust.MiPatchManager;

/**
 * Starts the patch check. The provider and callback are PatchInfoProvider and PatchCallback.
 */
public final class PatchProviders {

    public static void init(Context context, String appId) {
        SdkLog.debug("MiAdc", "patch check for " + appId);
        MiPatchManager.init(context, new PatchInfoProvider(context), new PatchCallback());
    }
}
