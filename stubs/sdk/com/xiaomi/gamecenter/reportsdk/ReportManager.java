// Stand-in for the report SDK: there is no report server here, so reports go to the log.
package com.xiaomi.gamecenter.reportsdk;

import android.content.Context;
import android.util.Log;

public final class ReportManager {
    private static DeviceInfoProvider provider;

    private ReportManager() {
    }

    public static void Init(Context context, boolean enabled, DeviceInfoProvider deviceInfoProvider) {
        provider = enabled ? deviceInfoProvider : null;
    }

    /** Sends one report with the device fields added; nothing is sent before Init. */
    public static void send(String report) {
        if (provider != null) {
            Log.d("ReportSDK", report + " ua=" + provider.getDeviceInfo("ua") + " ver=" + provider.getDeviceInfo("ver"));
        }
    }
}
