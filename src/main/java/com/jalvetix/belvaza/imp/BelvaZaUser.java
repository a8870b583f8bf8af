/*
 * Supplies the YSMix user interface on top of the shared BelvaZaSDK. The constructor runs
 * BelvaZaSDK.initSDK with the activity, which sets the activity that the other BelvaZaSDK calls
 * read, and keeps the returned string for initResult(). Login, logout, feedback, user info, login
 * info, user center and both anti-addiction queries forward their arguments unchanged.
 * isSupportMethod and showAccountCenter return false, and getMixLoginCallBack returns null.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIUser;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;

/**
 * Implements YSMixIUser by delegating to the shared BelvaZaSDK.
 */
public class BelvaZaUser implements YSMixIUser {

    private Activity activity;
    /**
     * Replaced in the constructor by the string from BelvaZaSDK.initSDK; initResult() returns it
     * unchanged.
     */
    private String initResult = "";

    /**
     * Constructing this initialises BelvaZaSDK with the given activity, so it must exist before any
     * other call is made.
     */
    public BelvaZaUser(Activity activity) {
        this.activity = activity;
        initResult = BelvaZaSDK.getInstance().initSDK(activity);
    }


    @Override
    public String initResult() {
        return initResult;
    }

    @Override
    public boolean isSupportMethod(String methodName) {

        return false;
    }


    @Override
    public void login(final YSMixUserPluginCallback callBack) {
        BelvaZaSDK.getInstance().login(callBack);
    }


    @Override
    public void bindThird(final Activity activity, final String thirdType, final YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().bindThird(activity, thirdType, callback);
    }


    @Override
    public void logout(final YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().logout(callback);
    }


    @Override
    public void realNameAuth(final YSMixCallback callback) {
        BelvaZaSDK.getInstance().realNameAuth(callback);
    }

    @Override
    public void getAntiAddictionConfig(YSMixCallback callBack) {
        // Failures from this query and from getUserAntiAddictionInfo reach the callback with code
        // 999, whatever code BelvazaApi gave.
        BelvaZaSDK.getInstance().getAntiAddictionConfig(callBack);
    }

    @Override
    public void switchLogin() {

    }

    @Override
    public YSMixCallback getMixLoginCallBack() {
        return null;
    }


    @Override
    public void getUserAntiAddictionInfo(YSMixCallback callBack) {
        BelvaZaSDK.getInstance().getUserAntiAddictionInfo(callBack);
    }

    @Override
    public void exit(final YSMixExitCallback callback) {

        // sdk 支持框架退出调用
        BelvaZaSDK.getInstance().exit();
        // Called right after BelvazaApi.exit() returns, without waiting for a BelvazaApi result.
        // The exitGame event from the exit listener registered in BelvaZaSDK reaches the plugin
        // callback separately.
        callback.onNo3rdExiterProvide();
    }

    @Override
    public void goUserCenter(Activity activity) {
        // The caller's activity is forwarded, and BelvaZaSDK uses it instead of its stored one.
        BelvaZaSDK.getInstance().goUserCenter(activity);
    }


    @Override
    public void submitFeedBack(YSMixFeedBackParams params, final YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().submitFeedBack(params, callback);
    }

    @Override
    public void submitGameData(YSMixUserGameData data) {

    }

    @Override
    public void getLoginInfo(final YSMixCallback2 callBack) {

        // On success the callback receives a map with channelUserId, channelToken and appid; on
        // failure it receives only the message.
        BelvaZaSDK.getInstance().getLoginInfo(callBack);
    }

    @Override
    public void unbindThird(Activity activity, String thirdType, String userId, final YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().unbindThird(activity, thirdType, userId, callback);
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void getUserInfo(final YSMixCallback2 callBack) {

        // On success the map always has recharge, and has rechargeLevel only when BelvazaApi
        // returned a non-empty recharge code.
        BelvaZaSDK.getInstance().getUserInfo(callBack);
    }


}
