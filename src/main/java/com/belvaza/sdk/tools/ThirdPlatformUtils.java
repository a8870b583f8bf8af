/*
 * Singleton that passes privacy consent, initialization and third-party login requests on to a
 * ThirdPlatformImpl built together with it. Whether the QQ and Weixin options are offered comes
 * from ConfigManager's global config, not from this class. Until that config is loaded, both count
 * as enabled.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Context;

import com.belvaza.wechat.impl.ThirdPlatformCallback;
import com.belvaza.wechat.impl.ThirdPlatformImpl;

public class ThirdPlatformUtils {
    private static ThirdPlatformUtils utils;
    private ThirdPlatformImpl thirdPlatformImpl;

    private ThirdPlatformUtils() {
        // Built eagerly, when the singleton is first requested.
        this.thirdPlatformImpl = new ThirdPlatformImpl();
    }

    public static ThirdPlatformUtils getInstance() {
        if (utils == null) {
            utils = new ThirdPlatformUtils();
        }
        return utils;
    }

    public void afterAgreePrivacy(Activity activity) {
        if (thirdPlatformImpl != null) {
            thirdPlatformImpl.afterAgreePrivacy(activity);
        }
    }

    public void init(Context context) {
        if (thirdPlatformImpl != null) {
            thirdPlatformImpl.init(context);
        }
    }

    public boolean isNeedQQ() {
        return ConfigManager.getInstance().isQqLoginEnabled();
    }

    public boolean isNeedWechat() {
        return ConfigManager.getInstance().isWeixinLoginEnabled();
    }

    /**
     * The platformType string is passed on unchanged, and the login result arrives only through
     * the callback.
     */
    public void loginByThirdPlatform(Context context, String platformType,
                                     ThirdPlatformCallback callback) {
        if (thirdPlatformImpl != null) {
            thirdPlatformImpl.loginByThirdPlatform(context, platformType, callback);
        }
    }
}
