/*
 * Queries ConnectivityManager's active network to tell whether the device is connected at all, or
 * is on mobile data or Wi-Fi. Each call reads the current state; nothing is cached.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isMobileNetwork(Context ctx) {
        boolean is = false;

        NetworkInfo networkInfo = getActiveNetworkInfo(ctx);
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            is = true;
        }

        return is;
    }

    /**
     * Returns false when the system service is unavailable or there is no active network.
     * Otherwise it reports whether the active network is connected, not merely connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            LogUtil.logWarning("NetWork_Statue : ConnectivityManager == null");
            return false;
        }

        // getActiveNetworkInfo returns null when no network is active, which this method maps to
        // false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isConnected();
        }
        return false;
    }

    public static boolean isWifiNetwork(Context ctx) {
        boolean is = false;

        NetworkInfo networkInfo = getActiveNetworkInfo(ctx);
        // Only the active network's type is compared, so a connected Wi-Fi that is not the default
        // network gives false.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            is = true;
        }

        return is;
    }

    private static NetworkInfo getActiveNetworkInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike isNetworkConnected, this path has no check for a missing ConnectivityManager.
        return cm.getActiveNetworkInfo();
    }
}
