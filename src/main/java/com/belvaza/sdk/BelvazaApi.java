/*
 * Single entry point the host game calls into. init stores the activity and environment name in
 * static fields, clears the current account and config, loads the environment and starts
 * background fetches. Login, pay, logout and the other calls then hand their work to helper
 * classes such as BelvaZaRemoteApi, LoginFlowManager and PayHelper. One lazily created instance
 * holds the login, pay, exit, activity and game-action callbacks, and other classes read them back
 * through the getters. loginSuccessed and logout pass on the activity saved by init, so they see
 * null until init has run.
 */
package com.belvaza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvaza.sdk.callback.BelvaZaActivityCallBack;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameActionListener;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.pay.PayHelper;
import com.belvaza.sdk.sy.OneKeyLoginHelper;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.AppLifecycle;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LocalFileUtils;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.LoginFlowManager;
import com.belvaza.sdk.tools.PermissionChecker;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.SobotUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.tools.XiaomiInitializer;
import com.belvaza.sdk.tools.YidunUtils;
import com.belvaza.sdk.tools.BelvaZaRemoteApi;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import java.io.File;

public class BelvazaApi {


    /**
     * Activity from the most recent init call. It is static, so it is shared across the process
     * and replaced on each init; it is null until init runs.
     */
    private static Activity mContext;


    /**
     * Environment name passed to init and returned by getEnvironment; it stays empty until init
     * runs.
     */
    private static String environmentType = "";

    /**
     * Shared instance, created by whichever of getInstance or init runs first.
     */
    private static BelvazaApi api;

    /**
     * Callbacks live on the instance so other classes can fetch them through the getters; each
     * setter, login call or accepted pay call replaces the previous one.
     */
    private BelvaZaPayCallBack payCallBack;
    private BelvaZaLoginCallBack loginCallBack;
    private BelvaZaExitCallBack exitCallback;
    private BelvaZaActivityCallBack activityCallBack;
    /**
     * Time in milliseconds of the last accepted pay call. It starts at 0, so the first call always
     * passes the one-second check.
     */
    private long lastPayTime;//防止短时间内的多次交易

    private BelvazaApi() {
    }

    public static String getEnvironment() {
        return environmentType;
    }


    /**
     * 获取Ys4fun API实例
     */
    public static BelvazaApi getInstance() {
        // The lock is taken only while no instance exists; the second check inside it stops two
        // racing threads from each creating one.
        if (api == null) {
            synchronized (BelvazaApi.class) {
                if (api == null) {
                    api = new BelvazaApi();
                }
            }
        }
        return api;
    }

    /**
     * 初始化
     */
    public static String init(Activity activity, String environment) {
        // Resources and the static activity are set first, and account and config state is cleared
        // on every init; the startup fetches are issued only after loadEnvironment has run.
        mContext = activity;
        ResourceIds.init(activity);
        environmentType = environment;
        AccountManager.getInstance().clearCurrentUser();
        ConfigManager.getInstance().reset();
        YidunUtils.getInstance().setEnabled(false);
        if (api == null) {
            synchronized (BelvazaApi.class) {
                if (api == null) {
                    api = new BelvazaApi();
                }
            }
        }
        // Host packages whose name ends in "mi" get the extra XiaomiInitializer.init step; all
        // others skip it.
        if (activity.getPackageName().endsWith("mi")) {
            LogUtil.logDebug("xiaomi init");
            XiaomiInitializer.init(activity);
        }
        // The message from loading the environment is returned unchanged to the caller of init.
        String msg = LocalFileUtils.loadEnvironment(activity, environment);

        OneKeyLoginHelper.initOneKeyLogin();

        LogUtil.logTagged("自研URL", ServerConfig.baseUrl);
        BelvaZaRemoteApi.fetchBulletin();
        BelvaZaRemoteApi.fetchRegionInfo();
        BelvaZaRemoteApi.fetchGlobalConfig();
        AccountDatabase.init(mContext);
        return msg;
    }


    /**
     * 获取全局Activity
     */
    public Activity getContext() {
        // Returns the activity stored by init, or null before init.
        return mContext;
    }


    /**
     * 设置活动回调
     */
    public void setActivityCallBack(BelvaZaActivityCallBack activityCallBack) {
        this.activityCallBack = activityCallBack;
    }

    /**
     * 退出游戏
     */
    public void exit() {
        // Only resets login state through LoginFlowManager; the callback stored by setExitCallBack
        // is not invoked here.
        LoginFlowManager.resetLoginState();
    }


    /**
     * 获取防沉迷配置
     */
    public void getAntiAddictionConfig(Activity context, final BelvaZaCallBack callback) {
        BelvaZaRemoteApi.fetchIndulgeConfig(context, callback);
    }


    public BelvaZaExitCallBack getExitCallBack() {
        return exitCallback;
    }

    private BelvaZaGameActionListener gameActionListener;

    /**
     * 获取游戏行为监听
     */
    public BelvaZaGameActionListener getGameActionListener() {
        return gameActionListener;
    }

    public BelvaZaLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }


    /**
     * 获取登录信息
     */
    public void getLoginInfo(BelvaZaCallBack callback) {
        // The answer arrives through the callback, not as a return value.
        AccountManager.checkLoggedIn(callback);
    }

    public BelvaZaPayCallBack getPayCallBack() {
        return payCallBack;
    }


    /**
     * 获取用户防沉迷信息
     */
    public void getUserAntiAddictionInfo(BelvaZaCallBack callback) {
        BelvaZaRemoteApi.fetchAntiAddictionInfo(false, callback);
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo(BelvaZaUserInfoCallBack callback) {
        BelvaZaRemoteApi.fetchUserInfo(callback);
    }

    /**
     * 前往用户中心
     */
    public void goUserCenter(Activity context) {
        Intent intent = new Intent(context, BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(SdkKeys.typeKey, 4);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 登录方法
     *
     * @param activity 上下文
     */
    public void login(final Activity activity, BelvaZaLoginCallBack loginCallBack) {
        // The callback is saved before anything else so later steps can report back through
        // getLoginCallBack; the activity also goes to OneKeyLoginHelper through its static field.
        this.loginCallBack = loginCallBack;
        OneKeyLoginHelper.activity = activity;
        // The before-login bulletin is handled first, and login work starts only inside onProceed.
        ConfigManager.getInstance().showBulletinOrProceed(activity, ConfigManager.TYPE_BEFORE_LOGIN, new ConfigManager.ProceedCallback() {
            @Override
            public void onProceed() {
                // A non-empty stored token takes the auto-login path. An empty or null token falls
                // back to OneKeyLoginHelper.requestAuth(null).
                if (!TextUtils.isEmpty(UserStorage.getToken())) {
                    LogUtil.logInfo("已有账号信息，自动登录");
                    BelvaZaRemoteApi.autoLogin(activity);
                } else {
                    OneKeyLoginHelper.requestAuth(null);
                }
            }
        });
    }


    /**
     * 登录成功处理
     *
     * @param loginResult     登录结果
     * @param indulgeLimitCfg 防沉迷配置
     */
    public void loginSuccessed(BelvaZaLoginResult loginResult, BelvaZaIndulgeLimitCfgInfo indulgeLimitCfg) {
        // Uses the activity saved by init, not one supplied by the caller, for the real-name
        // check.
        LoginFlowManager.checkRealName(mContext, loginResult, indulgeLimitCfg);
    }


    /**
     * 退出登录
     */
    public void logout() {
        // With no stored token the remote call is skipped and local teardown runs at once.
        // Otherwise local teardown waits for the remote logout and runs on both success and
        // failure, so the client is logged out even when the server call fails.
        if (TextUtils.isEmpty(UserStorage.getToken())) {
            LoginFlowManager.logout();

            SobotUtils.getInstance().close(mContext);
        } else {
            BelvaZaRemoteApi.logout(new BelvaZaCallBack() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    LoginFlowManager.logout();
                    SobotUtils.getInstance().close(mContext);
                }

                @Override
                public void onSuccess(Object result) {
                    LoginFlowManager.logout();
                    SobotUtils.getInstance().close(mContext);
                }
            });
        }
    }


    /**
     * Activity结果回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no activity callback has been set.
        if (activityCallBack != null) {
            activityCallBack.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 销毁时回调
     */
    public void onDestroy() {
        AppLifecycle.onDestroy();
    }


    /**
     * 页面显示时回调
     */
    public void onResume() {
        AppLifecycle.onResume();
    }


    /**
     * 退到后台时回调
     */
    public void onStop() {
        AppLifecycle.onStop();
    }


    /**
     * 支付
     *
     * @param productId   产品ID
     * @param productName 产品名称
     * @param money       金额
     * @param order       游戏订单号
     * @param extra       透传字段
     * @param context     上下文
     * @param payCallBack 支付回调
     */
    public void pay(String productId, String productName, int money, String order, String extra,
                    String reserved1, String reserved2, String reserved3, String reserved4, String reserved5,
                    String reserved6, String reserved7, String reserved8, String reserved9, String reserved10,
                    Activity context, BelvaZaPayCallBack payCallBack) {
        // Example: an accepted call at t=5000 ms followed by one at 5600 ms gives 600 < 1000, so
        // the second is rejected. lastPayTime stays 5000, so a third call at 6100 ms (1100 ms
        // later) is accepted.
        if ((System.currentTimeMillis() - lastPayTime) < 1000) {
            LogUtil.logInfo("1秒多次交易拒绝");

            return;
        }
        lastPayTime = System.currentTimeMillis();

        // The callback is replaced only for accepted calls, so a rejected call keeps the earlier
        // payCallBack and is never reported back.
        this.payCallBack = payCallBack;
        PayHelper.submitOrder(productId, productName, money, order, extra,
                reserved1, reserved2, reserved3, reserved4, reserved5, reserved6, reserved7, reserved8, reserved9, reserved10, context);
    }


    /**
     * 设置退出回调
     */
    public void setExitCallBack(BelvaZaExitCallBack exitCallBack) {
        this.exitCallback = exitCallBack;
    }


    /**
     * 设置游戏行为监听
     */
    public void setGameActionListener(BelvaZaGameActionListener gameActionListener) {
        this.gameActionListener = gameActionListener;
    }


    public void share(Activity context, String imagePath) {
        // Nothing is shared when PermissionChecker.checkPermission returns false; the share intent
        // is built only after it returns true.
        if (PermissionChecker.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, 2)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the content Uri put in EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            //分享的图片路径
            File file = new File(imagePath);
            // Whether the file exists is only logged; sharing goes ahead either way.
            LogUtil.logTagged("分享路径:" + imagePath, "分享文件是否存在:" + file.exists());
            intent.putExtra(Intent.EXTRA_STREAM, Functions.getImageContentUri(context, file));
            // The chooser wraps the send intent so the user picks the target app.
            Intent chooser = Intent.createChooser(intent, "share");
            context.startActivity(chooser);
        }

    }


    /**
     * 提交事件
     */
    public void submitEvent(final BelvaZaEvent event) {
        BelvaZaRemoteApi.submitEvent(event);
    }


    /**
     * 提交反馈数据
     *
     * @param type         类型
     * @param desc         描述
     * @param contactValue 联系信息
     * @param name         昵称
     * @param callback     回调
     */
    public void submitFeedBackData(final String type, final String desc, final String contactValue, final String name, final BelvaZaCallBack callback) {
        BelvaZaRemoteApi.submitFeedback(type, desc, contactValue, name, callback);
    }


}
