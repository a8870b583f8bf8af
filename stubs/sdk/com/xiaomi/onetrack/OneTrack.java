// Stand-in for the analytics SDK: no analytics service here; events are logged while enabled.
package com.xiaomi.onetrack;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class OneTrack {
    private static boolean disabled;
    private boolean privacyAccepted;

    public OneTrack(Context context) {
    }

    /** Switches collection off or on for every instance. */
    public static void setDisable(boolean disable) {
        disabled = disable;
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
        privacyAccepted = accepted;
    }

    /** Blocks on the device's id service, so the main thread may not ask; this device has none. */
    public String getOAID(Context context) throws OnMainThreadException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new OnMainThreadException("getOAID on main thread");
        }
        return "";
    }

    public void track(String event, Map<String, Object> params) {
        if (!disabled && privacyAccepted) {
            Log.d("OneTrack", event + " " + params);
        }
    }
}
