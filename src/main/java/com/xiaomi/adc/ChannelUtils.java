/*
 * Reports this app's installer package as the channel.
 */
package com.xiaomi.adc;

import android.content.Context;

/**
 * The channel the game came from: the store that installed it, "" when unknown.
 */
final class ChannelUtils {

    private ChannelUtils() {
    }

    static String getChannel(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
