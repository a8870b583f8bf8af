/*
 * Routes every user-account call from the game to the one user plugin that MetaDataManager
 * supplies, so init must run first to load it. Until then, or when no plugin is registered, login
 * only logs and shows a toast, the other calls do nothing, and isSupport returns false. Login
 * wraps the plugin in two steps: an install report on first install before it, and on plugin
 * success a server login that uses the plugin's token. Logout clears the stored token and mix user
 * id only after the plugin reports success.
 */
package com.ys.sdk.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIUser;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.utils.LogUtils;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.sdk.utils.YSMixRequestUtils;

/**
 * user方法的代理类
 */

public class YSMixUser {

    /**
     * Set only in init; every other method reads it and treats null as no plugin available.
     */
    private YSMixIUser userPlugin;
    private static YSMixUser ysMixUser= null;

    private YSMixUser(){

    }

    /**
     * Created on the first call and then reused, so the plugin loaded by init stays reachable for
     * all later callers.
     */
    public static YSMixUser getInstance(){
        if(ysMixUser == null) {
            ysMixUser = new YSMixUser();
        }
        return ysMixUser;
    }

    /**
     * Returns the plugin's own init result when a plugin exists and that result is non-empty, and
     * an empty string otherwise, so a missing plugin and an empty result look the same to the
     * caller.
     */
    public String init() {
        userPlugin = (YSMixIUser) MetaDataManager.getInstance().getPlugin(YSMixIUser.PLUGIN_TYPE);
        if (userPlugin != null && !TextUtils.isEmpty(userPlugin.initResult())){
            return userPlugin.initResult();
        }
        return "";
    }

    public void login(YSMixLoginCallback callBack) {
        // Both early returns leave callBack uncalled, so the game gets no answer when the SDK is
        // not yet initialised or no plugin is loaded.
        if(!YSMixSDK.getInstance().isInit()){
            LogUtils.logDebug("YSMixSDK 初始化未完成，不进行登录");
            return;
        }
        if (userPlugin == null) {
            LogUtils.logPair("YSMixUser", "插件未检测到return");
            Toast.makeText(YSMixApplication.getContext(), "插件未检测到return", Toast.LENGTH_SHORT).show();
            return;
        }
        // 首次安装时，登录前先上报安装事件
        if (YSMixDataUtils.isFirstInstallServerLog()) {
            LogUtils.logDebug("send install event before login");
            YSMixRequestUtils.firstInstallRequest();
        }
        userPlugin.login(new YSMixUserPluginCallback() {
            @Override
            public void loginSuccess(String token) {
                LogUtils.logPair("YSMixUser", "准备发送聚合登录请求");
                // The plugin token is only an input here: callBack is handed on to
                // YSMixRequestUtils.login together with it, so this method never reports success
                // to the game itself.
                YSMixRequestUtils.login(token, callBack);
            }

            @Override
            public void loginFailed(String msg) {
                // Plugin failures reach the game unchanged, carrying the plugin's message.
                callBack.loginFailed(msg);
            }
        });
    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }

    public void logout(YSMixNormalCallback callBack) {

        if (userPlugin != null) {
            // The game's callback is wrapped so that local session data is reset before success is
            // reported; errors and failures pass straight through and leave the token and mix user
            // id in place.
            userPlugin.logout(new YSMixNormalCallback() {
                @Override
                public void onSuccess(String data) {
                    YSMixDataUtils.setToken("");
                    YSMixDataUtils.setMixUserId("");
                    // The plugin's success data is dropped, and the game always receives an empty
                    // string.
                    callBack.onSuccess("");
                }

                @Override
                public void onError(YSMixError error) {
                    callBack.onError(error);
                }

                @Override
                public void onFailed(YSMixError error) {
                    callBack.onFailed(error);
                }
            });
        }
    }

    public void exit(YSMixExitCallback callback) {
        if (userPlugin != null) {
            userPlugin.exit(callback);
        }
    }

    public void submitGameData(YSMixUserGameData gameData) {

        if (userPlugin != null) {
            Log.i("MixSDK", "submitGameData-->type=" + gameData.getDataType());
            userPlugin.submitGameData(gameData);
        }
    }

    public void goUserCenter(Activity activity) {

        if (userPlugin != null) {
            userPlugin.goUserCenter(activity);
        }
    }

    public void unbindThird(Activity activity, String type, String openId, YSMixNormalCallback callback) {

        if (userPlugin != null) {
            userPlugin.unbindThird(activity, type, openId, callback);
        }
    }

    public void bindThird(Activity activity, String type, YSMixNormalCallback callback) {

        if (userPlugin != null) {
            userPlugin.bindThird(activity, type, callback);
        }
    }

    public void getLoginInfo(YSMixCallback2 callback2) {

        if (userPlugin != null) {
            userPlugin.getLoginInfo(callback2);
        }
    }

    public void realNameAuth(YSMixCallback callback) {

        if (userPlugin != null) {
            userPlugin.realNameAuth(callback);
        }
    }

    public void getUserInfo(YSMixCallback2 callback) {

        if (userPlugin != null) {
            userPlugin.getUserInfo(callback);
        }
    }

    public void getUserAntiAddictionInfo(YSMixCallback callback) {
        if (userPlugin != null) {
            userPlugin.getUserAntiAddictionInfo(callback);
        }
    }

    public void getAntiAddictionConfig(YSMixCallback callback) {

        if (userPlugin != null) {
            userPlugin.getAntiAddictionConfig(callback);
        }
    }

    public void showAccountCenter() {
        if (userPlugin != null) {
            userPlugin.showAccountCenter();
        }
    }

    public void submitFeedBack(YSMixFeedBackParams extraParams, YSMixNormalCallback callback) {

        if (userPlugin != null) {
            userPlugin.submitFeedBack(extraParams, callback);
        }
    }

    /**
     * Returns the field as it is, which is null until init has found a plugin.
     */
    public YSMixIUser getUserPlugin() {

        if (userPlugin != null) {
            return userPlugin;
        }
        return null;
    }

    /**
     * Without a loaded plugin, every feature key reports unsupported; otherwise the plugin decides
     * per key.
     */
    public boolean isSupport(String key) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(key);
    }

    public static final int LOGIN_NORMAL = 0;
    public static final int LOGIN_QQ = 1;
    public static final int LOGIN_WX = 2;
    public static final int LOGIN_GUEST = 3;
}
