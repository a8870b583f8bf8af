// Stand-in for the engine's side: the engine-facing start that TalreliaManager answers through.
package com.talrelia.sdk;

import android.app.Activity;

import com.talrelia.sdk.util.UALog;

import org.json.JSONObject;

/**
 * The engine sets activity and a listener, then calls TalreliaManager.shareManager(); each
 * callback JSON the bridge hands back is passed on to the listener as it comes.
 */
public class UAMain {

    /**
     * Receives each callback, with method "preCallback" or "dybCallback".
     */
    public interface CallbackListener {
        void onCallback(String method, JSONObject result);
    }

    /**
     * The game's activity, set by the engine before it calls the bridge.
     */
    public static Activity activity;

    private static volatile CallbackListener listener;

    public static void setCallbackListener(CallbackListener callbackListener) {
        listener = callbackListener;
    }

    public static void preCallback(JSONObject result) {
        send("preCallback", result);
    }

    public static void dybCallback(JSONObject result) {
        send("dybCallback", result);
    }

    private static void send(String method, JSONObject result) {
        UALog.I(method + " " + result);
        CallbackListener l = listener;
        if (l != null) {
            l.onCallback(method, result);
        }
    }
}
