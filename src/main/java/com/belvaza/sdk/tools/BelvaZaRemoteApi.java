/*
 * Static wrappers around HttpRequestUtil for the SDK's server calls: token and phone login,
 * logout, region, global config and bulletin loading, user and anti-addiction info, game data,
 * feedback, events and uplink SMS. Most public methods build a parameter map, send one GET or
 * POST, parse the JSON reply with GsonUtils or JSONObject, and then either store the result in
 * ConfigManager or UserStorage or report it through a callback. Both login paths end in
 * handleLoginResult, which saves the token and picks the next screen or dialog. For an account
 * that is neither a guest nor invite-limited, it first chains fetchIndulgeConfig and only then
 * calls BelvazaApi.loginSuccessed. checkServerHealth probes every configured server at once and
 * switches ServerConfig.baseUrl through the shared healthCheckRunning flag.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.google.gson.reflect.TypeToken;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.model.GlobalConfig;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.RequestResult;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserAntiAddictionInfo;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.sy.OneKeyLoginHelper;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.logoff.LogoffDialog;
import com.belvaza.sdk.ui.screen.tourist.BelvaZaTouristBindActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and healthCheckRunning is the only field.
 */
public class BelvaZaRemoteApi {
    /**
     * Set true when checkServerHealth starts probing and cleared by the first probe that succeeds,
     * so later successes leave baseUrl alone. Failed probes do not touch it, so it stays true if
     * every probe fails. volatile makes the write visible to callbacks that run on other threads.
     */
    public static volatile boolean healthCheckRunning = false;
    /**
     * Posts the stored token to ApiUrls.loginByToken and hands any HTTP-level reply to
     * handleLoginResult, which chooses the next screen. Transport failures and server errors both
     * open LoginActivity instead, so a failed request ends at the manual login screen.
     */
    public static void loginByToken(Activity activity){
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", UserStorage.getToken());
        LogUtil.logTagged("loginByToken"   ,   "     ");
        // The loading dialog is shown before the request and dismissed in onStart, not in the
        // result callbacks.
        final LoadingDialog loadingDlg = new LoadingDialog(activity);
        loadingDlg.showLoading(Functions.getResourceStr(ResourceIds.StringIds.belvazaDialogTip1));
        HttpRequestUtil.post(ApiUrls.loginByToken, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                loadingDlg.dismissLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("OtherRequestUtils--loginByToken", "responseBody:" + responseBody);
                handleLoginResult(activity,responseBody);
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                // onFailure and onError take the same path; the passed activity is the context for
                // the new screen.
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }



        });
    }

    /**
     * Loads the region list. On isSuccess it replaces the in-memory ConfigManager cache and also
     * writes the raw reply through LocalFileUtils. A refusal or a failed request is only logged,
     * so the previous cache stays in place.
     */
    public static void fetchRegionInfo(){
        HttpRequestUtil.get(ApiUrls.regionList, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("地区", "responseBody:" + responseBody);
                RegionInfo regionInfo = GsonUtils.GsonToBean(responseBody, RegionInfo.class);
                if(regionInfo.isSuccess()){
                    ConfigManager.getInstance().setRegionCache(regionInfo.getData());
                    // The raw reply text is saved, not the parsed object, so the file holds the
                    // full server JSON.
                    LocalFileUtils.saveRegionCache(responseBody);
                }else {
                    Log.e("地区", "requestFailure");
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                Log.e("地区", "requestFailure:" + errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                Log.e("地区", "requestNoConnect:" + errorMsg);
            }


        });
    }

    /**
     * With more than one configured server, sends a GET to every server's health path at the same
     * time and adopts the first one that answers successfully as ServerConfig.baseUrl. Example:
     * with servers A and B, if B replies first, baseUrl becomes B, and A's later reply is only
     * logged. With one server or none, it only logs and keeps the current baseUrl.
     */
    public static void checkServerHealth() {
        if (ServerConfig.serverUrls.length > 1) {
            Log.e( "belvaza", "health check");
            // Set before any request is sent, so that the first success finds it true and can
            // claim the switch.
            healthCheckRunning = true;
            for (final String server : ServerConfig.serverUrls) {
                // The health path is appended directly to each entry of serverUrls, so every entry
                // must already end with the path separator.
                HttpRequestUtil.get(server + "pass/sys/health", new HttpRequestUtil.HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                        Log.e( "belvaza check return", server + "responseBody:" + responseBody);
                        // Only a success that finds the flag still true switches baseUrl. Clearing
                        // the flag at once turns every later success into a log line.
                        if (healthCheckRunning) {
                            ServerConfig.baseUrl = server;
                            healthCheckRunning = false;
                            Log.e( "belvaza change server", ServerConfig.baseUrl);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, IOException exception) {
                        // Failures are only logged and leave the flag set, so a slower server that
                        // does succeed can still win.
                        Log.e("健康检查", server + "      requestFailure:" + errorMsg);
                    }

                    @Override
                    public void onError(String errorMsg, String errorMsgFromServer) {
                        Log.e("健康检查", server + "       requestNoConnect:" + errorMsg);
                    }
                });
            }
        } else {
            Log.e( "belvaza","只有一个地址，不进行检查");
        }
    }
    /**
     * Delegates unchanged to loginByToken, including its loading dialog and its fallback to
     * LoginActivity.
     */
    public static void autoLogin(Activity activity){
        loginByToken(activity);
    }

    /**
     * Posts to ApiUrls.logout with no parameters. The reply body is not parsed, so any HTTP-level
     * success counts as success and the callback receives an empty string. Transport and server
     * errors both map to code 1. callback may be null. No local state such as the stored token is
     * changed here.
     */
    public static void logout(
            final BelvaZaCallBack callback
    ){
        HttpRequestUtil.post(ApiUrls.logout, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logDebug("logout: " + responseBody);
                if(callback!=null)
                callback.onSuccess("");
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logDebug("logout: " + errorMsg);
                if(callback!=null)
                callback.onFailure(1,"");
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logDebug("logout: " + errorMsg);
                if(callback!=null)
                callback.onFailure(1,"");
            }
        });
    }

    /**
     * Uploads role and server details, mapping each snake_case argument one to one onto a
     * camelCase key. Success depends on NormalResult.isSuccess. A server refusal passes its code
     * and message through Functions.getServerResponseMsg, and transport errors pass errorMsg; all
     * failures report CODE_UNKNOWN. Unlike logout, it calls callback without a null check, so
     * callback must not be null.
     */
    public static void submitGameData(
            String scene_type, String game_role_id, String game_role_name, String game_role_level,
            String game_server_id, String game_server_name, String game_name, String game_vip_level,
            final BelvaZaCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("sceneType", scene_type);
        map.put("gameRoleId", game_role_id);
        map.put("gameRoleName", game_role_name);
        map.put("gameRoleLevel", game_role_level);
        map.put("gameServerId", game_server_id);
        map.put("gameServerName", game_server_name);
        map.put("gameName", game_name);
        map.put("gameVipLevel", game_vip_level);
        HttpRequestUtil.post(ApiUrls.gameDataUpload, map, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("submitGameData", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    // A success reports the Integer 0 as its result object.
                    callback.onSuccess(0);
                } else {
                    callback.onFailure(ResultCodes.CODE_UNKNOWN, Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                callback.onFailure(ResultCodes.CODE_UNKNOWN, errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                callback.onFailure(ResultCodes.CODE_UNKNOWN, errorMsg);
            }
        });
    }

    /**
     * Loads the global config and passes its register-protect switch to YidunUtils. Unlike
     * fetchRegionInfo, it makes no isSuccess check; a reply without data leaves the config as it was.
     */
    public static void fetchGlobalConfig(){
        HttpRequestUtil.get(ApiUrls.globalCfg, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("配置信息", "responseBody:" + responseBody);
                GlobalConfig globalConfig = GsonUtils.GsonToBean(responseBody, GlobalConfig.class);
                if (globalConfig.getData() != null) {
                    ConfigManager.getInstance().setGlobalConfig(globalConfig.getData());
                    YidunUtils.getInstance().setEnabled(globalConfig.getData().isEnableRegisterProtect());
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                Log.e("配置信息", "requestFailure:" + errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                Log.e("配置信息", "requestNoConnect:" + errorMsg);
            }

        });
    }
    /**
     * Shared by loginByToken and validatePhone. Parses the reply as BelvaZaLoginResult and routes
     * on its data and errorCode. errorCode 0 saves the token and nickname, stamps the login time,
     * then branches on invite limit, guest flag and pending logoff. ERROR_CODE_NEED_CHANGE_BIND
     * opens ChangeBindTipsDialog with the raw reply. Any other code opens LoginActivity.
     */
    private static void handleLoginResult(final Activity activity, String responseBody) {
        final BelvaZaLoginResult loginResult = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);
        // The server sends the code as a string; it is converted once here and compared below with
        // 0 and ERROR_CODE_NEED_CHANGE_BIND.
        int errorCode = Functions.StringToInt(loginResult.getErrorCode());
        final UserInfo data = loginResult.getData();

        // The null-data check runs before the errorCode checks. A change-bind reply that carries
        // no data therefore opens LoginActivity, not ChangeBindTipsDialog.
        if(data== null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        final boolean isGuest = data.isGuest();

        if (errorCode == 0) {
              //保存token
                UserStorage.saveToken(data.getToken(), data.getNickName());
                // Runs for every successful login, before the branch is chosen, so the token is
                // stored even when a later step fails.
                AccountManager.getInstance().updateLoginTimeByToken(data.getToken());
                // The invite limit is checked before the guest flag, so a limited guest goes to
                // BelvaZaOtherActivity (type 1), not the guest bind screen. setTouristLogin is not
                // called on this path.
                if(data.isInviteLimit()){
                    Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_BIND", loginResult);
                    bundle.putBoolean("BUNDLE_BOOLEAN", isGuest);
                    bundle.putInt("BUNDLE_TYPE", 1);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }else
                    if (isGuest) {
                    //游客登录
                    UserStorage.setTouristLogin(true);
                    // Guest logins stop here. The bind screen receives the parcelled result, and
                    // neither the logoff check nor fetchIndulgeConfig runs on this path.
                    Intent intent = new Intent(activity, BelvaZaTouristBindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_BIND", loginResult);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    //账号登录
                    UserStorage.setTouristLogin(false);
                    // A pending logoff application whose deal status is undeal or contacted opens
                    // LogoffDialog instead of finishing the login. Any other status, or no
                    // application at all, goes on to fetch the anti-addiction config.
                    if (loginResult.getData().getLogoffApply() != null && (
                            loginResult.getData().getLogoffApply().getDealStatus().equals("undeal")
                                    || loginResult.getData().getLogoffApply().getDealStatus().equals("contacted"))) {
                        //上一次的注销申请还未处理
                        //弹窗注销弹窗
                        LogoffDialog.start(activity, loginResult);

                    } else {
                        //检查防沉迷模式开关
                        fetchIndulgeConfig(activity, new BelvaZaCallBack() {
                            @Override
                            public void onSuccess(Object anti_addiction_config) {
                                // The login completes only after the config arrives. The cast
                                // relies on fetchIndulgeConfig passing a
                                // BelvaZaIndulgeLimitCfgInfo to onSuccess, and both that config
                                // and the login result go to BelvazaApi.loginSuccessed.
                                BelvaZaIndulgeLimitCfgInfo mLimitCfgInfo = (BelvaZaIndulgeLimitCfgInfo) anti_addiction_config;
                                BelvazaApi.getInstance().loginSuccessed(loginResult, mLimitCfgInfo);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // A failed config fetch sends the user back to LoginActivity,
                                // although the token was already saved above.
                                activity.startActivity(new Intent(activity, LoginActivity.class));
                            }
                        });
                    }
                }
        } else if (errorCode == ChangeBindTipsDialog.ERROR_CODE_NEED_CHANGE_BIND) {
            //更改登录方式
            ChangeBindTipsDialog.start(activity, responseBody);

        } else {
            // Any errorCode other than 0 and the change-bind code ends at the manual login screen.
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Posts title, type, content and contactInfo to the feedback endpoint. It uses the same
     * success and failure mapping as submitGameData: isSuccess reports 0, and every failure
     * reports CODE_UNKNOWN. callback must not be null.
     */
    public static void submitFeedback(
         String title, String type,String content,String contact_info,
        final BelvaZaCallBack callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("type", type);
        map.put("content", content);
        map.put("contactInfo", contact_info);

        HttpRequestUtil.post(ApiUrls.gameFeedbackSubmit, map, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("submitCPFeedBackData", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    callback.onSuccess(0);
                } else {
                    callback.onFailure(ResultCodes.CODE_UNKNOWN, Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                callback.onFailure(ResultCodes.CODE_UNKNOWN, errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                callback.onFailure(ResultCodes.CODE_UNKNOWN, errorMsg);
            }
        });
    }

    /**
     * Stores the current bulletin in ConfigManager only when isSuccess. Refusals and failed
     * requests are only logged, and any earlier bulletin stays in place.
     */
    public static void fetchBulletin(){
        HttpRequestUtil.get(ApiUrls.currentNotice, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("获取公告", "responseBody:" + responseBody);
                BelvaZaBulletinResult bulletinResult = GsonUtils.GsonToBean(responseBody, BelvaZaBulletinResult.class);
                if(bulletinResult.isSuccess()){
                    ConfigManager.getInstance().setBulletin(bulletinResult.getData());
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("获取公告", "requestFailure:" + errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("获取公告", "requestNoConnect:" + errorMsg);
            }

        });
    }

    /**
     * Fails at once with "is not login", without sending a request, when the stored token is null
     * or empty. Otherwise it passes the whole BelvaZaUserInfo2 reply on isSuccess. In every other
     * case it passes a text message: the server's message through getServerResponseMsg, or the
     * transport error text. callback must not be null.
     */
    public static void fetchUserInfo(BelvaZaUserInfoCallBack callback){
        if(TextUtils.isEmpty(UserStorage.getToken())){
            callback.onFailed("is not login");
            return ;
        }
        HttpRequestUtil.get(ApiUrls.getUserInfo, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("获取用户信息", "responseBody:" + responseBody);
                BelvaZaUserInfo2 userInfoResult = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                if(userInfoResult.isSuccess()){
                    callback.onSuccess(userInfoResult);
                }else {
                    callback.onFailed(Functions.getServerResponseMsg(userInfoResult.getErrorCode(),userInfoResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("获取用户信息", "requestFailure:" + errorMsg);
                callback.onFailed(errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("获取用户信息", "requestNoConnect:" + errorMsg);
                callback.onFailed(errorMsg);
            }

        });
    }


    /**
     * Sends an event and reports no result. gameBegin and gameEnd are paired by a shared code.
     * gameBegin saves the current millisecond time as its code, and gameEnd reuses the saved code
     * and clears it only after an HTTP success. Example: if gameBegin runs when currentTimeMillis
     * is 123456, it sends code "123456". The next gameEnd also sends "123456" and then empties the
     * stored stamp, so a second gameEnd is dropped. A failed gameEnd keeps the stamp and can be
     * sent again with the same code.
     */
    public static void submitEvent(final BelvaZaEvent event){
        //gameBegin/gameEnd 事件只在 indulgeTimeEnabled 开启时提交
        if(("gameBegin".equals(event.getType()) || "gameEnd".equals(event.getType())) && !LoginFlowManager.indulgeTimeEnabled){
            return;
        }
        // No current user means no upload. This check comes before any stamp is written, so a
        // gameBegin while logged out leaves the saved stamp unchanged.
        if(AccountManager.getInstance().getCurrentUser() == null){
            return;
        }
        if("gameBegin".equals(event.getType())){
            // The millisecond clock value, as a decimal string, becomes the code that the matching
            // gameEnd will reuse. A new gameBegin overwrites any earlier stamp.
            String code = System.currentTimeMillis() + "";
            event.setCode(code);
            UserStorage.saveGameBeginTimestamp(code);
        }else if("gameEnd".equals(event.getType())){
            // An empty stamp means no gameBegin was recorded, or the last gameEnd already
            // succeeded; in that case the event is dropped.
            String begin_code = UserStorage.getGameBeginTimestamp();
            if(TextUtils.isEmpty(begin_code)){
                LogUtil.logDebug("submitEvent no timestamp return");
                return;
            }else {
                event.setCode(begin_code);
            }
        }
        // getCurrentUser was checked for null above, so getUserId can be called here. Event types
        // other than gameBegin and gameEnd keep whatever code the caller set.
        LogUtil.logDebug("submitEvent = "+event.getType()+"   userInfo = "+AccountManager.getInstance().getCurrentUser().getUserId());
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("type",event.getType());
        map.put("name",event.getName());
        map.put("code",event.getCode());
        map.put("description",event.getDescription());
        map.put("extraData",event.getExtraData());
        HttpRequestUtil.post(ApiUrls.gameEventAdd, map, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String responseBody) {
                // The stamp is cleared on any HTTP-level success. The reply body is not checked,
                // so a reply that reaches onSuccess with a refusal in its body also clears the
                // stamp.
                if("gameEnd".equals(event.getType())){
                    UserStorage.saveGameBeginTimestamp("");
                    LogUtil.logDebug("submitEvent end success clear code");
                }
                LogUtil.logTagged("submitEvent", "responseBody:" + responseBody);
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("submitEvent", "requestFailure:" + errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("submitEvent", "requestNoConnect:" + errorMsg);
            }

        });
    }

    /**
     * Applies the same gating and code pairing as submitEvent, and also reports a result. Code 2
     * means the event was skipped locally: time events are disabled, there is no current user, or
     * a gameEnd has no saved stamp. Code 1 means a transport or server error. onSuccess with an
     * empty string follows any HTTP success. callback may be null.
     */
    public static void submitEventWithCallback(final BelvaZaEvent event,final BelvaZaCallBack callback){
        //gameBegin/gameEnd 事件只在 indulgeTimeEnabled 开启时提交
        if(("gameBegin".equals(event.getType()) || "gameEnd".equals(event.getType())) && !LoginFlowManager.indulgeTimeEnabled){
            if(callback!=null)
                callback.onFailure(2,"");
            return;
        }
        if(AccountManager.getInstance().getCurrentUser() == null){
            if(callback!=null)
                callback.onFailure(2,"");
            return;
        }
        if("gameBegin".equals(event.getType())){
            String code = System.currentTimeMillis() + "";
            event.setCode(code);
            UserStorage.saveGameBeginTimestamp(code);
        }else if("gameEnd".equals(event.getType())){
            String begin_code = UserStorage.getGameBeginTimestamp();
            if(TextUtils.isEmpty(begin_code)){
                LogUtil.logDebug("submitEvent no timestamp return");
                if(callback!=null)
                    callback.onFailure(2,"");
                return;
            }else {
                event.setCode(begin_code);
            }
        }
        LogUtil.logDebug("submitEvent = "+event.getType()+"   userInfo = "+AccountManager.getInstance().getCurrentUser().getUserId());
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("type",event.getType());
        map.put("name",event.getName());
        map.put("code",event.getCode());
        map.put("description",event.getDescription());
        map.put("extraData",event.getExtraData());
        HttpRequestUtil.post(ApiUrls.gameEventAdd, map, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(String responseBody) {
                if("gameEnd".equals(event.getType())){
                    UserStorage.saveGameBeginTimestamp("");
                    LogUtil.logDebug("submitEvent end success clear code");
                }
                if(callback!=null)
                    callback.onSuccess("");
                LogUtil.logTagged("submitEvent", "responseBody:" + responseBody);
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("submitEvent", "requestFailure:" + errorMsg);
                if(callback!=null)
                    callback.onFailure(1,"");
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("submitEvent", "requestNoConnect:" + errorMsg);
                if(callback!=null)
                    callback.onFailure(1,"");
            }

        });
    }

    /**
     * Loads the user's anti-addiction info. The loading dialog is built on
     * OneKeyLoginHelper.activity, not on a passed activity, and is shown only when isDialog is
     * true. errorCode 0 parses the data field into BelvaZaUserAntiAddictionInfo. Any other code
     * reports errorMsg through getServerResponseMsg.
     */
    public static void fetchAntiAddictionInfo(boolean isDialog,final BelvaZaCallBack callback){
        final LoadingDialog loadingDialog = new LoadingDialog(OneKeyLoginHelper.activity);
        if(isDialog) {
            loadingDialog.showLoading(Functions.getResourceStr(ResourceIds.StringIds.belvazaDialogTip1));
        }
        HttpRequestUtil.get(ApiUrls.indulgeInfo, null, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onStart() {
                // Uses the same isDialog guard as the show call, so dismissLoading is called only
                // on a dialog that was shown.
                if(isDialog) {
                    loadingDialog.dismissLoading();
                }
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("用户防沉迷数据", "responseBody:" + responseBody);
                // A reply missing errorCode, or errorMsg on the failure path, makes JSONObject
                // throw JSONException. onSuccess declares that exception and passes it on to
                // HttpRequestUtil.
                JSONObject jsonObject = new JSONObject(responseBody);
                int errorCode = jsonObject.getInt("errorCode");
                if(errorCode==0){
                    // The data field is read back as a JSON string and then parsed again by Gson
                    // into the target type.
                    BelvaZaUserAntiAddictionInfo mIndulgeInfo = GsonUtils.GsonToBean(jsonObject.getString("data"),BelvaZaUserAntiAddictionInfo.class);
                    callback.onSuccess(mIndulgeInfo);
                }else {
                    String errorMsg = jsonObject.getString("errorMsg");
                    callback.onFailure(ResultCodes.CODE_UNKNOWN,Functions.getServerResponseMsg(errorCode + "", errorMsg));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("用户防沉迷数据", "requestFailure:" + errorMsg);
                callback.onFailure(ResultCodes.CODE_UNKNOWN,errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("用户防沉迷数据", "requestNoConnect:" + errorMsg);
                callback.onFailure(ResultCodes.CODE_UNKNOWN,errorMsg);
            }

        });
    }

    /**
     * Fetches the anti-addiction limit config that handleLoginResult needs to finish an account
     * login, showing a loading dialog with no text on activity. errorCode 0 passes the parsed data
     * to onSuccess. Any other code reports CODE_UNKNOWN with an empty message, whereas
     * fetchAntiAddictionInfo forwards the server's message.
     */
    public static void fetchIndulgeConfig(Activity activity, final BelvaZaCallBack callback){
        final LoadingDialog loadingDlg = new LoadingDialog(activity);
        loadingDlg.showLoading("");
        HttpRequestUtil.get(ApiUrls.indulgeLimitCfg, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                loadingDlg.dismissLoading();
            }


            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("防沉迷配置", "responseBody:" + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                int errorCode = jsonObject.getInt("errorCode");
                if(errorCode==0){
                    BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo = GsonUtils.GsonToBean(jsonObject.getString("data"),BelvaZaIndulgeLimitCfgInfo.class);
                    callback.onSuccess(indulgeLimitCfgInfo);
                }else {
                    callback.onFailure(ResultCodes.CODE_UNKNOWN,"");
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("防沉迷配置", "requestFailure:" + errorMsg);
                callback.onFailure(ResultCodes.CODE_UNKNOWN,errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("防沉迷配置", "requestNoConnect:" + errorMsg);
                callback.onFailure(ResultCodes.CODE_UNKNOWN,errorMsg);
            }
        });
    }

    /**
     * Requests uplink SMS details for a region, phone number and operation type, sent as GET
     * parameters. An error code of "0" passes the MOSMS data to onSuccess. Any other code is
     * converted to an int and passed on with the server's message. Transport and server errors
     * report -1.
     */
    public static void sendSms(String region_no,String phone,String oper_type,final BelvaZaCallBack callback){
        Map<String, Object> paras = new HashMap<String, Object>();
        paras.put("regionNo", region_no);
        paras.put("phone", phone);
        paras.put("operType", oper_type);

        HttpRequestUtil.get(ApiUrls.uplinkSms, paras, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                LogUtil.logTagged("上行短信", "responseBody:" + response);
                // The anonymous TypeToken keeps the generic MOSMS argument for Gson, which a plain
                // class literal would lose to erasure.
                RequestResult<MOSMS> requestResult = GsonUtils.GsonToBean(response, new TypeToken<RequestResult<MOSMS>>() {}.getType());
                String error_code = requestResult.getErrorCode();
                if(error_code.equals("0")){
                    callback.onSuccess(requestResult.getData());
                }else {
                    callback.onFailure(Integer.parseInt(error_code),requestResult.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("上行短信", "requestFailure:" + errorMsg);
                callback.onFailure(-1,errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("上行短信", "requestNoConnect:" + errorMsg);
                callback.onFailure(-1,errorMsg);
            }
        });
    }

    /**
     * Exchanges a one-key login accessToken for a session. It posts the token with the app id from
     * resources and a fixed providerType. A reply that reaches onSuccess goes to
     * handleLoginResult, as in loginByToken, so callback is used only for transport and server
     * errors, never for the login outcome.
     */
    public static void validatePhone(final Activity activity, String accessToken, final BelvaZaCallBack callback){
        Map<String, Object> paras = new HashMap<String, Object>();
        paras.put("providerAppId", Functions.getResourceStr(ResourceIds.StringIds.belvazaSySdkAppid));
        paras.put("accessToken", accessToken);
        paras.put("providerType", "chuangLan");
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.showLoading("");
        HttpRequestUtil.post(ApiUrls.loginByPhoneValid, paras, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                loadingDialog.dismissLoading();
                // The one-key auth activity is closed here in onStart, together with the loading
                // dialog, before the reply is handled.
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("phoneValid", "responseBody:" + responseBody);
                handleLoginResult(activity,responseBody);
            }

            @Override
            public void onFailure(String errorMsg, IOException exception) {
                LogUtil.logTagged("phoneValid", "requestFailure:" + errorMsg);
                callback.onFailure(ResultCodes.CODE_UNKNOWN,errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorMsgFromServer) {
                LogUtil.logTagged("phoneValid", "requestNoConnect:" + errorMsg);
                callback.onFailure(ResultCodes.CODE_UNKNOWN,errorMsg);
            }

        });
    }
}
