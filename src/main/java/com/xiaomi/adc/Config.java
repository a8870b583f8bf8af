/*
 * Keeps a process-wide debug flag that picks staging or production hosts for the three URL
 * getters, and setDebug also switches SdkLog output. initDebug reads stored flags only when debug
 * is still off.
 */
package com.xiaomi.adc;

import android.content.Context;

public class Config {
    private static boolean debug;

    public static void setDebug(boolean b) {
        debug = b;
        SdkLog.setDebugEnabled(b);
    }

    static void initDebug(Context context) {
        if (debug) {
            return;
        }
        // Bit 0 turns on logging and bit 1 selects staging; for example 3 does both, 2 selects
        // staging without logging, and 0 or less changes nothing.
        int mState = SdkLog.readConfigFlags(context);
        if (mState > 0) {
            SdkLog.setDebugEnabled((mState & 1) != 0);
            debug = (mState & 2) != 0;
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getHostUrl() {
        return debug ? SdkConstants.stagingAccountHost : SdkConstants.accountHost;
    }

    public static String getPayUrl() {
        return debug ? SdkConstants.stagingMisHost : SdkConstants.misHost;
    }

    public static String getLoginUrl() {
        return debug ? SdkConstants.stagingReportLogUrl : SdkConstants.reportLogUrl;
    }
}
