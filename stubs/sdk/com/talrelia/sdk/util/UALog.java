// Stand-in for the engine's side: the bridge's log.
package com.talrelia.sdk.util;

import android.util.Log;

public class UALog {

    public static void I(String msg) {
        Log.i("UALog", String.valueOf(msg));
    }
}
