/*
 * Forwards every GM log line to LogUtils.logSilent unchanged.
 */
package com.ys.gm.utils;

import com.ys.sdk.utils.LogUtils;

/**
 * GM 日志，交给 mix 核心的 LogUtils
 */
public class LogUtil {

    public static void log(String msg) {
        LogUtils.logSilent(msg);
    }
}
