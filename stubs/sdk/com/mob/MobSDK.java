// Stand-in for MobSDK, the base of the ShareSDK sign-in service, which can't be had here. It only
// keeps what the app hands it: the context and the user's answer to the privacy policy.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    private MobSDK() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The callback of the real service is not used here; the callers pass null. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    /** Whether the app has reported the user's consent to the privacy policy. */
    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
