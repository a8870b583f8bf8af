/*
 * Forwards host lifecycle events to the SDK's timers. Resuming starts the anti-addiction timer;
 * stopping or destroying stops it. Stopping also moves order checking to its background mode, and
 * destroying stops order checks entirely.
 */
package com.belvaza.sdk.tools;

public class AppLifecycle {

    public static void onCreate() {

    }

    public static void onResume() {
    	LogUtil.logDebug("onResume");
        AntiAddictionTimer.getInstance().startTimer(0);
    }

    public static void onStop() {
        LogUtil.logDebug("onStop");
        OrderCheckManager.getInstance().onBackground();
        AntiAddictionTimer.getInstance().stopTimer();
    }

    public static void onDestroy() {
        LogUtil.logDebug("onDestroy");
        OrderCheckManager.getInstance().stopCheck();
        AntiAddictionTimer.getInstance().stopTimer();
    }
}
