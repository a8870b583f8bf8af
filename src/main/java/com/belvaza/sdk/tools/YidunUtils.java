/*
 * Wraps the NetEase Yidun WatchMan device-security SDK. When enabled, init starts WatchMan with a
 * product number read from the app's string resources. fetchToken asks WatchMan for a token and
 * sends the result to a YDTokenCallback. The enabled flag gates only init; fetchToken calls
 * WatchMan either way.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;

import com.netease.mobsec.GetTokenCallback;
import com.netease.mobsec.InitCallback;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.belvaza.sdk.callback.YDTokenCallback;

public class YidunUtils {
    private static YidunUtils instance;
    private boolean enabled;

    private YidunUtils() {
    }

    public static YidunUtils getInstance() {
        if (instance == null) {
            instance = new YidunUtils();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void init(Activity activity) {
        if (enabled) {
            WatchManConf watchManConf = new WatchManConf();
            // Collection settings: installed-app collection on, sensor collection off.
            watchManConf.setCollectApk(true);
            watchManConf.setCollectSensor(false);
            // Looked up by name, so the host app has to supply the string resource
            // belvaza_yidun_product_number. If it is missing, getIdentifier returns 0 and
            // getString throws Resources.NotFoundException.
            int resId = activity.getResources().getIdentifier(
                    "belvaza_yidun_product_number", "string", activity.getPackageName()
            );

            WatchMan.init(
                    activity,
                    activity.getResources().getString(resId),
                    watchManConf,
                    new InitCallback() {
                        @Override
                        public void onResult(int errCode, String msg) {
                            // The init result code is only logged; callers are not told whether
                            // init failed.
                            LogUtil.logDebug("yidun sdk init result " + errCode);
                        }
                    }
            );
        }
    }

    public void fetchToken(YDTokenCallback callback) {
        // Senior collection is turned on just before the getToken request and off again right
        // after the request is made.
        WatchMan.setSeniorCollectStatus(true);
        WatchMan.getToken(new GetTokenCallback() {
            @Override
            public void onResult(int errCode, String msg, String token) {
                // Only errCode 200 counts as success. Any other code passes just the message to
                // onError.
                if (errCode == 200) {
                    callback.onTokenCallback(token);
                } else {
                    callback.onError(msg);
                }
            }
        });
        WatchMan.setSeniorCollectStatus(false);
    }
}
