/*
 * Signs a user in through WeChat or QQ using MobSDK/ShareSDK. After init and afterAgreePrivacy,
 * loginByThirdPlatform picks the platform by key, clears its stored authorization and requests the
 * user profile. An anonymous listener turns a completed login into a map of id, union id, nickname
 * and icon, or turns an error or cancel into a localized message. Each outcome reaches the caller
 * only through the supplied callback.
 */
package com.belvaza.wechat.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;

import java.util.HashMap;

public class ThirdPlatformImpl {

    /**
     * Only these two keys are accepted by loginByThirdPlatform; any other value fails with
     * "platform error".
     */
    public static final String PLATFORM_WX = "weixin";
    public static final String PLATFORM_QQ = "qq";

    /**
     * Keys of the map handed to onSuccess after a completed login.
     */
    public static final String OPENID = "openid";
    public static final String UNIONID = "unionid";
    public static final String NICK = "nick";
    public static final String ICON = "icon";


    public void init(Context context) {
        MobSDK.init(context);
    }


    public void afterAgreePrivacy(Activity activity) {
        MobSDK.submitPolicyGrantResult(true, null);
    }


    /**
     * Starts login asynchronously; the callback fires later from the listener, except for an
     * unknown platform, which fails immediately.
     */
    public void loginByThirdPlatform(Context context, final String platform, final ThirdPlatformCallback<HashMap> thirdPlatformCallback) {
        Platform plat = null;
        if (platform.equals(PLATFORM_WX)) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else if (platform.equals(PLATFORM_QQ)) {
            plat = ShareSDK.getPlatform(QQ.NAME);
        } else {
            thirdPlatformCallback.onFailure("platform error");
            return;
        }

        // Removing the cached account forces fresh authorization on each login instead of reusing
        // a stored session.
        plat.removeAccount(true);

        PlatformActionListener listener = new PlatformActionListener() {

            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> map) {
                logD("onComplete " + " platform=" + plat.getName());
                HashMap resultMap = new HashMap();
                PlatformDb platDB = plat.getDb();
                resultMap.put(OPENID, platDB.getUserId());
                resultMap.put(UNIONID, platDB.get("unionid"));
                resultMap.put(NICK, platDB.getUserName());
                resultMap.put(ICON, platDB.getUserIcon());
                thirdPlatformCallback.onSuccess(resultMap);
            }


            @Override
            public void onError(Platform plat, int action, Throwable t) {
                logE("onError " + " platform=" + plat.getName() + "    " + t.getMessage());
                // The message text is looked up by resource name in the host app's package; if
                // that string is missing, getIdentifier returns 0 and getString throws.
                int id = context.getResources().getIdentifier("belvaza_wx_auth_failure","string", context.getPackageName());
                thirdPlatformCallback.onFailure(context.getResources().getString(id));
            }


            @Override
            public void onCancel(Platform plat, int action) {
                logE("onCancel " + " platform=" + plat.getName());
                int id = context.getResources().getIdentifier("belvaza_wx_auth_cancel","string", context.getPackageName());
                thirdPlatformCallback.onFailure(context.getResources().getString(id));
            }
        };
        plat.setPlatformActionListener(listener);
        // Triggers authorization and the user-info fetch; results arrive through the listener, so
        // it must be set first.
        plat.showUser(null);
    }


    void logD(String logMsg) {
        Log.d(ThirdPlatformImpl.class.getSimpleName(), logMsg);
    }

    void logE(String logMsg) {
        Log.e(ThirdPlatformImpl.class.getSimpleName(), logMsg);
    }


}
