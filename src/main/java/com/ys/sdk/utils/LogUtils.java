/*
 * Thin wrappers over android.util.Log that all write under one fixed tag. logSilent is gated by a
 * compile-time flag, while logDebug and logError always write.
 */
package com.ys.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final boolean DEBUG_ENABLED = false;

    public static void logSilent(String text){
        if(DEBUG_ENABLED){
            Log.d("Ys4FunMixSDK", text);
        }
    }

    public static void logDebug(String text) {
        Log.d("Ys4FunMixSDK", text);
    }

    public static void logError(String text){
        Log.e("Ys4FunMixSDK", text);
    }

    public static void logPair(String key,String subKey){

    }
}
