/*
 * Stands in for every plugin type at once, so the SDK gets the same class whichever plugin it
 * builds from meta-data. The methods a test checks append a short text line to the shared calls
 * list. Login, logout, getChannelPayParams and the mix login callback answer at once and
 * synchronously, while most other callbacks are never called. Tests shape its behaviour through
 * the static fields, which MixTestBase sets before use.
 */
package com.ys.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.baseinterface.YSMixIChannelMarket;
import com.ys.sdk.baseinterface.YSMixICustomerService;
import com.ys.sdk.baseinterface.YSMixIDownload;
import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.baseinterface.YSMixIPush;
import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.baseinterface.YSMixIUser;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Test-only plugin of every type, named in meta-data by the tests: it records each call in
 * {@link #calls}. Its login hands on {@link #loginPayload} as the channel login result.
 */
public class TestPlugin implements YSMixIUser, YSMixIPay, YSMixIPush, YSMixIShare, YSMixIAnalytics,
        YSMixIDownload, YSMixICustomerService, YSMixIChannelMarket {

    /**
     * Static because the SDK creates the instances itself, so tests read every instance's calls
     * from this one list.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Handed back as the channel login result; MixTestBase.login overwrites it before each login.
     */
    public static String loginPayload = "{}";
    /**
     * null means no channel pay parameters are needed; a non-null map makes
     * isNeedGetChannelPayParams true and is returned as the result.
     */
    public static Map<String, Object> channelPayParams;

    public TestPlugin(Activity activity) {
        // One "created" line per instance, so the count shows how many plugins were built.
        calls.add("created");
    }

    private static void call(String call) {
        calls.add(call);
    }

    /**
     * Answers true for every name, so a support check never rules a method out.
     */
    @Override public boolean isSupportMethod(String methodName) { return true; }
    @Override public String initResult() { return "plugin ready"; }
    /**
     * Succeeds synchronously, before login returns, with whatever loginPayload holds at that
     * moment.
     */
    @Override public void login(YSMixUserPluginCallback callback) { callback.loginSuccess(loginPayload); }
    @Override public YSMixCallback getMixLoginCallBack() {
        return new YSMixCallback() {
            // Only success is recorded; a failure leaves no line in calls.
            @Override public void onSuccess(Bundle bundle) { call("mixLoginSuccess"); }
            @Override public void onFailed(YSMixError error) { }
        };
    }
    @Override public void submitGameData(YSMixUserGameData gameData) { call("submitGameData " + gameData.getDataType()); }
    @Override public boolean showAccountCenter() { return false; }
    @Override public void switchLogin() { }
    /**
     * Succeeds at once with an empty string.
     */
    @Override public void logout(YSMixNormalCallback callback) { callback.onSuccess(""); }
    /**
     * exit and the other empty methods never call their callbacks, so anything waiting on them
     * gets no answer.
     */
    @Override public void exit(YSMixExitCallback yesNo) { }
    @Override public void goUserCenter(Activity activity) { }
    @Override public void getAntiAddictionConfig(YSMixCallback callback) { }
    @Override public void getUserAntiAddictionInfo(YSMixCallback callback) { }
    @Override public void realNameAuth(YSMixCallback callback) { }
    @Override public void getUserInfo(YSMixCallback2 callback) { }
    @Override public void submitFeedBack(YSMixFeedBackParams request, YSMixNormalCallback callback) { }
    @Override public void getLoginInfo(YSMixCallback2 callback) { }
    @Override public void bindThird(Activity activity, String type, YSMixNormalCallback callBack) { }
    @Override public void unbindThird(Activity activity, String type, String openId, YSMixNormalCallback callBack) { }

    /**
     * Records the order id but never calls the pay callback.
     */
    @Override public void pay(YSMixPayParams payParams, YSMixPayCallback callback) { call("pay " + payParams.getOrderID()); }
    @Override public boolean isNeedGetChannelPayParams() { return channelPayParams != null; }
    @Override public void getChannelPayParams(YSMixPayParams payParams, YSMixCallback2<Map<String, Object>> callback) {
        // Answers synchronously with the map as it stands, which is null whenever channelPayParams
        // is null.
        callback.onSuccess(channelPayParams);
    }

    @Override public void registerPushMessageCallback(YSMixPushMessageCallback callback) { call("registerPushMessageCallback"); }
    @Override public void startPush() { call("startPush"); }
    @Override public void stopPush() { call("stopPush"); }
    @Override public void removeAlias(String alias) { call("removeAlias " + alias); }
    @Override public void addAlias(String alias) { call("addAlias " + alias); }
    /**
     * tags must be non-null; {"a","b"} is recorded as "removeTags a,b".
     */
    @Override public void removeTags(String[] tags) { call("removeTags " + String.join(",", tags)); }
    @Override public void addTags(String[] tags) { call("addTags " + String.join(",", tags)); }

    @Override public void share(YSMixShareParams params, YSMixShareCallback callback) { call("share"); }
    @Override public void shareByPlatform(YSMixShareParams params, String platform, YSMixShareCallback callback) { call("shareByPlatform " + platform); }
    @Override public void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback callback) { call("getThirdPlatformInfo " + platform); }

    /**
     * params is recorded through the map's toString, so a one-entry HashMap with k mapped to v
     * gives "submitEvent name {k=v}".
     */
    @Override public void submitEvent(String eventName, Map<String, Object> params) { call("submitEvent " + eventName + " " + params); }
    @Override public void setPublicEventProperties(Map<String, Object> params) { call("setPublicEventProperties " + params); }
    @Override public void clearPublicEventProperties() { call("clearPublicEventProperties"); }
    /**
     * Returns the same fixed one-entry map on every call.
     */
    @Override public Map<String, Object> getPresetProperties() { return Collections.singletonMap("#device", "robolectric"); }
    @Override public void firstInstall(Map<String, Object> params) { call("firstInstall " + params); }
    @Override public void afterLogin(YSMixLoginInfo loginInfo) { call("afterLogin " + loginInfo.getId()); }
    @Override public String getAnalyticsChannel() { return null; }

    @Override public void download(String downloadUrl) { call("download " + downloadUrl); }
    @Override public void startService(Map<String, Object> extra) { call("startService " + extra); }
    @Override public void close() { call("close"); }
    @Override public boolean marketComments() { return true; }
}
