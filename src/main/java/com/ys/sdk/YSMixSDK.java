/*
 * A lazily created singleton that is the SDK's single entry point: it implements YSMixISDK and
 * forwards nearly every call either to a plugin singleton (user, pay, push, share, analytics,
 * download, customer service, channel market) or to a static helper. init resets shared state in
 * several helpers and stores the Activity that onNewIntent later uses. It also selects the server
 * environment, loads the matching properties file and hands off to InitHelper. pluginInit starts
 * the plugins. The host Activity's lifecycle events are relayed to callbacks added with
 * setActivityCallback, in the order they were added.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.baseinterface.YSMixISDK;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixChannelConfig;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.plugin.YSMixChannelMarket;
import com.ys.sdk.plugin.YSMixCustomerService;
import com.ys.sdk.plugin.YSMixDownload;
import com.ys.sdk.plugin.YSMixPay;
import com.ys.sdk.plugin.YSMixPush;
import com.ys.sdk.plugin.YSMixShare;
import com.ys.sdk.plugin.YSMixUser;
import com.ys.sdk.ui.ActivationDialogFragment;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.utils.BulletinManager;
import com.ys.sdk.utils.InitHelper;
import com.ys.sdk.utils.NotificationUtils;
import com.ys.sdk.utils.OssHelper;
import com.ys.sdk.utils.PermissionChecker;
import com.ys.sdk.utils.ServerEnv;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixGameProcessUtils;
import com.ys.sdk.utils.YSMixPrivacyAgreementUtils;
import com.ys.sdk.utils.YSMixRequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 核心
 * 1. 处理生命周期
 * 2. 调用各个插件的初始化方法
 * 3. 分发接口的调用
 */

public class YSMixSDK implements YSMixISDK {

    /**
     * Created on the first getInstance call and reused afterwards; init resets its state instead
     * of replacing it.
     */
    private static YSMixSDK instance;
    /**
     * Activity passed to init; onNewIntent uses it both to build and to start the activation
     * screen, so it stays null until init runs.
     */
    public Activity context;
    /**
     * Set only by init, which throws if no callback is given, so after a successful init it is
     * non-null.
     */
    private YSMixInitCallback initCallback;
    private YSMixPluginCallback pluginCallBack;
    /**
     * Empty until init stores the environment name that also selected the properties file.
     */
    public String mEnvironment = "";

    public Activity getContext() {
        return context;
    }

    public YSMixInitCallback getInitCallback() {
        return initCallback;
    }

    public YSMixPluginCallback getPluginCallBack() {
        return pluginCallBack;
    }

    public String getEnvironment() {
        return mEnvironment;
    }

    /**
     * Cleared at the start of every init and changed otherwise only through setInit.
     */
    private boolean isInit;

    /**
     * 生命周期的回调容器
     */
    private List<YSMixIActivityCallback> activityCallbacks = new ArrayList<>();

    /**
     * Private so that getInstance is the only way to obtain the SDK object.
     */
    private YSMixSDK() {

    }

    /**
     * Lazily creates the singleton on first use; later calls return the same object.
     */
    public static YSMixSDK getInstance() {
        if (instance == null) {
            instance = new YSMixSDK();
        }
        return instance;
    }

    /**
     * One checker shared by every requestPermission call for the life of the singleton.
     */
    private PermissionChecker permissionChecker = new PermissionChecker();

    /**
     * Clears state left by an earlier init first: the init flag, the registered lifecycle
     * callbacks, game-process and bulletin data, the OSS helper and cached function data. A
     * repeated init therefore starts fresh, and callbacks registered before init are dropped.
     */
    @Override
    public void init(Activity context, String environment, boolean debug, YSMixInitCallback callback) {
        isInit = false;
        activityCallbacks.clear();
        YSMixGameProcessUtils.getInstance().clear();
        BulletinManager.getInstance().clear();
        OssHelper.reset();
        YSMixFunctions.clearData();
        this.context = context;
        // The context is already stored and the helpers already cleared when a null callback makes
        // this throw, so a failed call still leaves the SDK reset.
        if (callback != null) {
            initCallback = callback;
        } else {
            throw new NullPointerException("请设置YSMixInitCallback初始化监听");
        }
        // The environment goes to ServerEnv before the properties file for it is loaded and before
        // InitHelper starts the SDK.
        ServerEnv.setEnvironment(environment);
        YSMixPrivacyAgreementUtils.getInstance().setActivity(context);
        mEnvironment = environment;
        NotificationUtils.createChannel(context);
        // The file name is built from the environment. For example, "test" gives
        // "belvaza_mix_environment_test.properties".
        YSMixConfig.getInstance().getSDKParams(context,
                "belvaza_mix_environment_" + environment + ".properties");
        // Last step; the init flag is not set here, only cleared above.
        InitHelper.initSdk(context);
    }

    /**
     * Starts each plugin singleton in this fixed order, user first and channel market last.
     */
    public void pluginInit() {//初始化其他插件
        YSMixUser.getInstance().init();
        YSMixPay.getInstance().init();
        YSMixPush.getInstance().init();
        YSMixShare.getInstance().init();
        YSMixAnalytics.getInstance().init();
        YSMixDownload.getInstance().init();
        YSMixCustomerService.getInstance().init();
        YSMixChannelMarket.getInstance().init();
    }

    /**
     * Channel id comes from YSMixConfig, loaded from the environment properties in init, whereas
     * the master id below comes from YSMixChannelConfig.
     */
    @Override
    public int getChannelId() {
        return YSMixConfig.getInstance().channelId;
    }

    @Override
    public int getChannelMasterId() {
        return YSMixChannelConfig.getInstance().channelId;
    }

    @Override
    public void setPluginCallback(YSMixPluginCallback callback) {
        this.pluginCallBack = callback;
    }

    /**
     * Login, user center and exit go straight to the user plugin with the caller's callback.
     */
    @Override
    public void login(YSMixLoginCallback callback) {
        YSMixUser.getInstance().login(callback);
    }

    @Override
    public void goUserCenter(Activity activity) {
        YSMixUser.getInstance().goUserCenter(activity);
    }

    /**
     * Sends the server logout through YSMixRequestUtils before the channel user logout, then
     * closes customer service.
     */
    @Override
    public void logout(YSMixNormalCallback callback) {
        YSMixRequestUtils.logout();
        YSMixUser.getInstance().logout(callback);
        YSMixCustomerService.getInstance().close();
    }

    @Override
    public void exit(YSMixExitCallback callback) {
        YSMixUser.getInstance().exit(callback);
    }

    @Override
    public void pay(YSMixPayParams params, YSMixPayCallback callback) {
        YSMixPay.getInstance().pay(params, callback);
    }

    @Override
    public void getChannelUserInfo(YSMixCallback2 callback) {
        YSMixUser.getInstance().getUserInfo(callback);
    }

    @Override
    public void getChannelLoginInfo(YSMixCallback2 callback) {
        YSMixUser.getInstance().getLoginInfo(callback);
    }

    @Override
    public void getClientInfo(YSMixCallback2<YSMixClientInfo> callback) {
        YSMixFunctions.getClientInfo(callback);
    }

    //游戏数据上报
    @Override
    public void submitGameData(YSMixUserGameData data) {
        // A data type of 1 records the server id in YSMixFunctions before the data is forwarded; a
        // null data object throws here.
        if (data.getDataType() == 1) {
            YSMixFunctions.serverId = data.getServerID();
        }
        // Forwarded in order to the user plugin, the server report and the game-process tracker.
        YSMixUser.getInstance().submitGameData(data);
        YSMixRequestUtils.submitGameData(data);
        YSMixGameProcessUtils.getInstance().gameProcess(data);
    }

    /**
     * This and the push calls below pass their arguments unchanged to the push plugin, with no
     * checks on tags or alias in this class.
     */
    @Override
    public void startPush() {
        YSMixPush.getInstance().startPush();
    }

    @Override
    public void stopPush() {
        YSMixPush.getInstance().stopPush();
    }

    @Override
    public void registerPushMessageCallback(YSMixPushMessageCallback callback) {
        YSMixPush.getInstance().registerPushMessageCallback(callback);
    }

    @Override
    public void addPushTags(String[] tags) {
        YSMixPush.getInstance().addTags(tags);
    }

    @Override
    public void removePushTags(String[] tags) {
        YSMixPush.getInstance().removeTags(tags);
    }

    @Override
    public void addPushAlias(String alias) {
        YSMixPush.getInstance().addAlias(alias);
    }

    @Override
    public void removePushAlias(String alias) {
        YSMixPush.getInstance().removeAlias(alias);
    }

    @Override
    public void share(YSMixShareParams params, YSMixShareCallback callback) {
        YSMixShare.getInstance().share(params, callback);
    }

    @Override
    public void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback) {
        YSMixShare.getInstance().shareByPlatform(params, platform, callback);
    }


    @Override
    public void setPublicEventProperties(Map<String, Object> properties) {
        YSMixAnalytics.getInstance().setPublicEventProperties(properties);
    }

    @Override
    public void clearPublicEventProperties() {
        YSMixAnalytics.getInstance().clearPublicEventProperties();
    }

    @Override
    public Map<String, Object> getAnalyticsPresetProperties() {
        return YSMixAnalytics.getInstance().getPresetProperties();
    }

    @Override
    public void submitEvent(String eventKey, Map<String, Object> properties) {
        // Each event goes to the server first, then to the analytics plugin, with the same key and
        // properties.
        YSMixRequestUtils.submitEvent(eventKey, properties);//服务器使用
        YSMixAnalytics.getInstance().submitEvent(eventKey, properties);
    }

    @Override
    public void downloadApk(String url) {
        YSMixDownload.getInstance().download(url);
    }

    @Override
    public void startCustomerService(Map<String, Object> properties) {
        YSMixCustomerService.getInstance().startService(properties);
    }

    @Override
    public boolean marketComments() {
        return YSMixChannelMarket.getInstance().marketComments();
    }

    /**
     * Text checks, bulletin, update info, server time and age tip are all server requests made
     * through YSMixRequestUtils with the caller's callback.
     */
    @Override
    public void checkText(String content, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        YSMixRequestUtils.checkText(content, callback);
    }

    @Override
    public void getBulletin(YSMixCallback2<YSMixBulletinDetail> callback) {
        YSMixRequestUtils.getBulletin(callback);
    }

    @Override
    public void getGameUpdateInfo(YSMixUpdateInfoCallback callback) {
        YSMixRequestUtils.getGameUpdateInfo(callback);
    }

    @Override
    public void getServerTime(YSMixCallback2 callback) {
        YSMixRequestUtils.getServerTime(callback);
    }

    @Override
    public void getAgeTip(YSMixCallback2<String> callback) {
        YSMixRequestUtils.getAgeTip(callback);
    }

    /**
     * Anti-addiction info comes from the user plugin, not from a request made in this class.
     */
    @Override
    public void getUserAntiAddictionInfo(YSMixCallback callback) {
        YSMixUser.getInstance().getUserAntiAddictionInfo(callback);
    }

    /**
     * Reports the flag held here; init clears it and only setInit sets it.
     */
    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Like the other lifecycle relays below, calls each registered callback in the order it was
     * added.
     */
    @Override
    public void onStart() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
        // Calls NotificationUtils.cancelAll each time the host resumes, after the callbacks have
        // run.
        NotificationUtils.cancelAll();
    }

    @Override
    public void onPause() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
        // The static flag is a one-shot request: it is reset before the activation screen is
        // launched, so a later new intent does not open it again.
        if (ActivationDialogFragment.loginNeeded) {
            ActivationDialogFragment.loginNeeded = false;
            // The Intent targets YSMixActivity with the activation dialog type and the stored
            // login info as a parcelable, and relies on the Activity stored by init.
            Intent activationIntent = new Intent(YSMixSDK.getInstance().context, YSMixActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(YSMixActivity.KEY_TYPE_NAME, YSMixActivity.DIALOG_TYPE_ACTIVATION);
            bundle.putParcelable(YSMixActivity.KEY_BEAN_NAME, ActivationDialogFragment.loginInfo);
            activationIntent.putExtras(bundle);
            context.startActivity(activationIntent);
        }
    }

    @Override
    public void onDestroy() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    @Override
    public void onRestart() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    @Override
    public void onStop() {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (YSMixIActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Ignores null and any callback already present by equals, so adding the same listener twice
     * still gives one call per event; every init empties the list.
     */
    public void setActivityCallback(YSMixIActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    @Override
    public void scheduleNotification(int id, String title, String content, long delayInSeconds) {
        // Converts seconds to milliseconds as a long, so 90 seconds becomes 90000 before reaching
        // NotificationUtils.
        NotificationUtils.scheduleNotification(id, title, content, delayInSeconds * 1000);
    }

    @Override
    public void cancelNotification(int id) {
        NotificationUtils.cancelAlarm(id);
    }

    @Override
    public void getAntiAddictionConfig(YSMixCallback callback) {
        YSMixUser.getInstance().getAntiAddictionConfig(callback);
    }

    @Override
    public void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback callback) {
        // Logs the call at error level before delegating to the share plugin.
        Log.e("YSMixSDK", "getThirdPlatformInfo");
        YSMixShare.getInstance().getThirdPlatformInfo(platform, callback);
    }

    /**
     * Downloads through OssHelper, which init resets, passing the url, target path and callback
     * unchanged.
     */
    @Override
    public void downloadImage(String url, String savePath, YSMixCallback2<String> callback) {
        // 调用OssHelper的下载方法
        OssHelper.downloadFile(url, savePath, callback);
    }

    /**
     * 用于上传oss
     *
     * @param filePath       文件地址
     * @param uploadCallback 回调
     */
    @Override
    public void uploadImage(String filePath, String directory, YSMixCallback2<String> uploadCallback) {
        // Upload goes to OssHelper with the chosen directory; the result arrives through the
        // callback.
        OssHelper.uploadImage(filePath, directory, uploadCallback);
    }

    @Override
    public void setImageMaxCount(int count, String filePrefix) {
        // Hands the count and file prefix straight to OssHelper.trimOldFiles; nothing is stored in
        // this class.
        OssHelper.trimOldFiles(count, filePrefix);
    }

    /**
     * Uses the shared checker with the Activity given here rather than the one stored by init.
     */
    @Override
    public void requestPermission(Activity activity, String permission, YSMixCallback2<String> callback) {
        // 调用PermissionChecker的权限检测方法
        permissionChecker.checkPermission(activity, permission, callback);
    }
}
