/*
 * Writes messages to logcat and forwards every non-empty one to LogManager, prefixed with the time
 * of day and tag and filed under MiAdc.appId and "adc_pay". info and debug print to logcat only
 * after setDebugEnabled(true), error always prints, and all three forward either way.
 * readConfigFlags separately reads a binary flag word from a hidden file in the app's external
 * files directory.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.adc.log.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SdkLog {
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void info(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
        report(tag, "", message);
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
        report(tag, "", message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        report(tag, "", message);
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    private static void report(String tag, String string, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        // Gives e.g. "14:03:07:125:net::connected"; the empty string argument leaves two colons
        // between tag and message.
        message = sdf.format(new Date()) + ":" + tag + ":" + string + ":" + message;
        LogManager.getInstance().addLog(Long.toString(MiAdc.appId), "adc_pay", message);
    }

    /**
     * Returns 0 when there is no external files directory, no .dcfg file, or any error such as a
     * first line that is not binary; an empty first line gives 3 (bits 0 and 1), and "101" gives
     * 5. Only the first line is read.
     */
    static int readConfigFlags(Context context) {
        int flags = 0;
        try {
            File filesDir = context.getExternalFilesDir(null);

            if (filesDir == null || !filesDir.exists()) {
                return 0;
            }

            if (filesDir.exists() && filesDir.isDirectory()) {
                File cfg = new File(filesDir, ".dcfg");
                if (cfg.exists()) {
                    BufferedReader bufferReader = new BufferedReader(new FileReader(cfg));
                    String config = bufferReader.readLine();
                    bufferReader.close();

                    if (TextUtils.isEmpty(config)) {
                        flags = (1 << 0) + (1 << 1);
                        return flags;
                    }

                    // The first line holds the flags as a binary number
                    flags = Integer.parseInt(config, 2);
                }
            } else {
                filesDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flags;
    }
}
