// Stand-in for the hot-patch SDK: there is no patch service here, so every run ends with no patch.
package com.xiaomi.gamecenter.sdk.robust;

import android.content.Context;

public final class MiPatchManager {

    private MiPatchManager() {
    }

    /**
     * Runs one patch check for the app the provider names and reports it to the callback.
     */
    public static void init(Context context, MiPatchInfoProvider provider, MiPatchCallback callback) {
        callback.onMiPatchStart();
        callback.log("MiPatchManager", "no patch for app " + provider.getAppId() + " " + provider.getVersionCode());
        callback.onMiPatchEnd(false, "no patch");
    }
}
