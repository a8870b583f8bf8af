/*
 * Runs the steps that follow a successful login and the paths that end a session. checkRealName
 * sends the user to the real-name screen when the config requires it and the check has not passed;
 * otherwise it calls checkAntiAddiction. For minors with the play-time limit switched on,
 * checkAntiAddiction fetches the remaining play time. Zero opens the limit screen; any other value
 * goes on to checkSecurity, which shows security verification or the post-login bulletin and then
 * the welcome screen. The static flags are shared with other classes, and every exit path clears
 * the current user and stops both timers.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserAntiAddictionInfo;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthFragment;
import com.belvaza.sdk.ui.screen.realname.tips.RealNameTipsDialog;
import com.belvaza.sdk.ui.screen.security.SecurityVerificationDialog;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;

public class LoginFlowManager {
    /**
     * Every path here only sets this to false; OrderCheckManager.startCheck schedules polling only
     * while it is true.
     */
    public static boolean loggedIn;
    /**
     * Set on each checkAntiAddiction call; a null config counts as off.
     */
    public static boolean indulgeTimeEnabled;

    public static void openWelcome(final Activity activity, final BelvaZaLoginResult result, final long check) {
        // The welcome screen opens only from the proceed callback, so any after-login bulletin is
        // handled before it.
        ConfigManager.getInstance().showBulletinOrProceed(activity, ConfigManager.TYPE_AFTER_LOGIN, new ConfigManager.ProceedCallback() {
            @Override
            public void onProceed() {
                WelcomeActivity.start(activity, result, check);
            }
        });
    }

    private static void openLimitScreen(BelvaZaUserAntiAddictionInfo userAntiAddictionInfo, Activity activity) {
        // Stopped first so the anti-addiction timer and order polling do not keep running behind
        // the limit screen.
        stopTimers();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE2", RealNameTipsDialog.TYPE_CHILD_LIMIT);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        bundle.putInt("BUNDLE_TYPE", 8);
        // The fetched anti-addiction info travels with the child-limit type, so the opened
        // activity can show the limit details.
        bundle.putParcelable("BUNDLE_PARCELABLE", userAntiAddictionInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void loginFailed(String error) {
        loggedIn = false;
        // The user is cleared before the callback runs, so the game never sees a stale current
        // user while handling the failure.
        AccountManager.getInstance().clearCurrentUser();
        // Without a registered login callback, the state is still reset and the timers are still
        // stopped.
        if (BelvazaApi.getInstance().getLoginCallBack() != null) {
            BelvazaApi.getInstance().getLoginCallBack().loginFailed(error);
        }
        stopTimers();
    }

    public static void checkRealName(final Activity activity, final BelvaZaLoginResult result, BelvaZaIndulgeLimitCfgInfo limitIndulgeInfo) {
        // limitIndulgeInfo must be non-null here, because getRealNameTip is called before any
        // check; checkAntiAddiction, by contrast, accepts null.
        final UserInfo userInfo = result.getData();
        RealNameAuthFragment.tipsOverride = limitIndulgeInfo.getRealNameTip();
        // 必须实名
        if (limitIndulgeInfo.getRealNameStatus().equals("on") && !userInfo.getRealNameValidResult().equals("succ")) {
            // For example, status "on" with result "fail" leaves the login flow for the auth
            // screen, while status "off" goes on to the anti-addiction check whatever the result
            // is.
            RealNameAuthFragment.startFromLogin(activity, result, limitIndulgeInfo);
        } else {
            checkAntiAddiction(userInfo.isAdult(), result, limitIndulgeInfo);
        }
    }

    private static void checkSecurity(final Activity activity, BelvaZaLoginResult result, long check) {
        // When the flag is true, the verification dialog receives the same check value that
        // openWelcome would have received.
        if (result.getData().isSecurityValid()) {
            SecurityVerificationDialog.launch(activity, result, check);
        } else {
            // 功能未开启，直接完成
            openWelcome(activity, result, check);
        }
    }

    public static void checkAntiAddiction(boolean isAdult, final BelvaZaLoginResult result, BelvaZaIndulgeLimitCfgInfo limitIndulgeInfo) {
        // The activity comes from BelvazaApi rather than from a parameter, so callers such as
        // checkRealName need not pass one.
        final Activity activity = BelvazaApi.getInstance().getContext();
        indulgeTimeEnabled = limitIndulgeInfo != null && limitIndulgeInfo.getIndulgeTimeStatus().equals("on");
        // With the limit off, a timer left running from an earlier session is stopped here.
        if (!indulgeTimeEnabled) {
            AntiAddictionTimer.getInstance().stopTimer();
        }
        if (!isAdult && limitIndulgeInfo != null && limitIndulgeInfo.getIndulgeTimeStatus().equals("on")) {
            // 未成年人，检查游戏时长限制
            BelvaZaRemoteApi.fetchAntiAddictionInfo(true, new BelvaZaCallBack<BelvaZaUserAntiAddictionInfo>() {
                @Override
                public void onSuccess(BelvaZaUserAntiAddictionInfo userAntiAddictionInfo) {
                    LogUtil.logInfo("未成年人游戏剩余时间 ： " + userAntiAddictionInfo.getRemainingTime());
                    // A remaining time of 0 blocks entry; any other value, for example 600, is
                    // passed on unchanged as the check value.
                    if (userAntiAddictionInfo.getRemainingTime() == 0) {
                        openLimitScreen(userAntiAddictionInfo, activity);
                    } else {
                        checkSecurity(activity, result, userAntiAddictionInfo.getRemainingTime());
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LogUtil.logInfo("用户防沉迷信息查询失败，直接回调登录成功");
                    // A failed query does not block login; it falls back to the default interval,
                    // as the adult path does.
                    checkSecurity(activity, result, AntiAddictionTimer.checkIntervalMs);
                }
            });
        } else {
            // 成年人或防沉迷未开启，直接完成
            checkSecurity(activity, result, AntiAddictionTimer.checkIntervalMs);
        }
    }

    private static void stopTimers() {
        // onBackground only removes pending checks and keeps the handler, so a later startCheck
        // can resume polling.
        AntiAddictionTimer.getInstance().stopTimer();
        OrderCheckManager.getInstance().onBackground();
    }

    /**
     * Unlike logout, this leaves the stored token and the tourist flag alone and does not touch
     * the timers, but it also resets indulgeTimeEnabled and realNameVerified.
     */
    public static void resetLoginState() {
        loggedIn = false;
        indulgeTimeEnabled = false;
        AntiAddictionTimer.getInstance().realNameVerified = false;
        AccountManager.getInstance().clearCurrentUser();
    }

    public static void logout() {
        loggedIn = false;
        AccountManager.getInstance().clearCurrentUser();
        // The tourist flag and the stored token are emptied too, so saved credentials do not
        // outlive the logout.
        UserStorage.setTouristLogin(false);
        UserStorage.saveToken("", "");
        stopTimers();
    }

    public static void relogin() {
        // logout runs first, so by the time reLogin reaches the game the session is already
        // cleared.
        logout();
        BelvazaApi.getInstance().getExitCallBack().reLogin();
    }

    public static void endGameForLimit(String error) {
        LogUtil.logDebug("call antiAddictionLimit");
        BelvaZaEvent belvaZaEvent = new BelvaZaEvent();
        belvaZaEvent.setType("gameEnd");
        // The "gameEnd" event is submitted before the local state is cleared and the exit callback
        // receives the error.
        BelvaZaRemoteApi.submitEvent(belvaZaEvent);
        loggedIn = false;
        AccountManager.getInstance().clearCurrentUser();
        BelvazaApi.getInstance().getExitCallBack().antiAddictionLimit(error);
        stopTimers();
    }
}
