// Stand-in for the TapTap store helper. TapTap counts as installed only when the package manager
// knows its package, which under Robolectric is only after a test's own call installs it.
package com.tds.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TapGameUtil {
    public static final String TAPTAP_PACKAGE = "com.taptap";

    public static boolean isTapTapInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TAPTAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the game's review page in TapTap; false when TapTap cannot open it. */
    public static boolean openReviewInTapTap(Activity activity, String appId) {
        return open(activity, "review", appId);
    }

    /** Opens the game's update page in TapTap; false when TapTap cannot open it. */
    public static boolean updateGameInTapTap(Activity activity, String appId) {
        return open(activity, "update", appId);
    }

    private static boolean open(Activity activity, String page, String appId) {
        if (!isTapTapInstalled(activity)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taptap://" + page + "?app_id=" + Uri.encode(appId)));
            activity.startActivity(intent.setPackage(TAPTAP_PACKAGE));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
