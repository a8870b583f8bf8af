package com.talrelia.sdk.sdks.talrelia;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrelia.sdk.UAMain;
import com.talrelia.sdk.interf.UAGameInterf;
import com.talrelia.sdk.util.UALog;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixGameInfoCallback;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges JSON requests from the game to YSMixSDK and answers through UAMain.preCallback or
 * UAMain.dybCallback with a JSON object holding code and callbackType. code does not mean the same
 * thing across callbacks. Login, pay and server-time failures report 0, image callbacks use 1 for
 * success and 0 for failure, and share, platform data and text checks have their own codes.
 * Callers must read callbackType first.
 */
public class TalreliaManager implements UAGameInterf {
    private static TalreliaManager jalvetixManager;
    /**
     * Sent to the SDK as resourceVersion whenever it asks for game info. It is read at that
     * moment, so later changes from init or SendVersionName are picked up.
     */
    private String versionName = "v0.0.0";
    /**
     * Set by login() once init is done and cleared by a login result, by the plugin's re-login
     * callback or by a successful logout. While it stays set, login() returns without contacting
     * the SDK and without any callback.
     */
    private boolean isSDKLogining = false;
    /**
     * Starts false. Becomes true after lifecycle types 1 and 2 and false after 3 and 4; types 5
     * and 6 leave it unchanged.
     */
    private boolean isOnForeground = false;

    /**
     * The last object sent with messageType SendGameUserInfo, messageType key included. Null until
     * then.
     */
    private JSONObject userInfoTmp = null;

    /**
     * Returns the single instance, creating it on the first call.
     */
    public static TalreliaManager shareManager() {
        if (jalvetixManager == null) {
            jalvetixManager = new TalreliaManager();
        }

        return jalvetixManager;
    }

    /**
     * When a key is absent, initEnv defaults to "1" and versionName keeps its current value. A
     * read error stops the remaining reads. Init success is reported through preCallback with
     * callbackType Inited.
     */
    @Override
    public void init(JSONObject params) {
        String initEnv = "1";
        try {
            if (params.has("initEnv")) {
                initEnv = params.getString("initEnv");
            }
            if (params.has("versionName")) {
                versionName = params.getString("versionName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UALog.I("UAMain.preCallback env"+initEnv);

        YSMixSDK.getInstance().init(UAMain.activity, initEnv, true, new YSMixInitCallback() {
            @Override
            public void onSuccess(String initResult) {
                JSONObject result = new JSONObject();

                try {
                    UALog.I("UAMain.preCallback");
                    result.put("code", 0);
                    result.put("callbackType", "Inited");
                    UAMain.preCallback(result);
                    // The push callback is registered only once init succeeds, so no push data is
                    // handled before that.
                    YSMixSDK.getInstance().registerPushMessageCallback(new YSMixPushMessageCallback() {
                        @Override
                        public void onReceiveMessageData(String data) {
                            // Messages are turned into local notifications only while
                            // isOnForeground is false, which includes the time before any
                            // lifecycle call. In the foreground they are dropped.
                            if( isOnForeground ){
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // The payload must be JSON with the keys PushNotification reads.
                                // Anything else is logged and dropped.
                                PushNotification(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSendGameUserInfo(final YSMixGameUserInfoCallback callback) {
                // The SDK may ask before any SendGameUserInfo message has arrived; an empty map is
                // sent then instead of null.
                Map<String, Object> gameUserData = TalreliaManager.this.GetTmpGameUserData();
                if( gameUserData == null ){
                    gameUserData = new HashMap<>();
                }
                callback.sendGameUserInfo(gameUserData);
            }

            @Override
            public void onSendGameInfo(final YSMixGameInfoCallback callback) {
                Map<String, Object> config = new HashMap<>();
                config.put("resourceVersion", versionName);
                callback.sendGameInfo(config);
            }
        });

        // Registered right after init is requested, without waiting for its result.
        YSMixSDK.getInstance().setPluginCallback(new YSMixPluginCallback() {
            @Override
            public void reLoginCallBack() {
                // Clearing the flag lets the next login() call reach the SDK.
                isSDKLogining = false;

                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "ReLogin");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exitGame() {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "Exit");
                    // Sent on both channels here, whereas exit() reports Exit through dybCallback
                    // only.
                    UAMain.preCallback(result);
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void antiAddictionLimit(String tips) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "AntiAddiction");
                    // sdkTip is present only for non-empty tips.
                    if( !TextUtils.isEmpty(tips)){
                        result.put("sdkTip", tips);
                    }
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void receiveCustomerServiceUnreadMsg(int num) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "CustomerServiceUnreadMsg");
                    result.put("num", num);
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A second call while a login is pending returns here and produces no callback of its own, as
     * does a call before init is done, which the SDK drops without an answer.
     */
    @Override
    public void login(JSONObject jsonObject) {
        UALog.I("调用 SDK 登录 login  :  " + isSDKLogining);
        if (isSDKLogining || !YSMixSDK.getInstance().isInit()) {
            return;
        }
        isSDKLogining = true;
        UALog.I("start login");

        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo ysMixLoginInfo) {
                isSDKLogining = false;
                // The account id and channel id become public event properties before the game
                // hears of the login.
                SetSDKPublicEventAttribute(ysMixLoginInfo.getId(), ysMixLoginInfo.getChannelId());

                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("id", ysMixLoginInfo.getId());
                    result.put("name", ysMixLoginInfo.getNickName());
                    result.put("token", ysMixLoginInfo.getToken());
                    result.put("appId", ysMixLoginInfo.getAppid());
                    result.put("channelId", ysMixLoginInfo.getChannelId());
                    result.put("callbackType", "Login");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void loginFailed(String msg) {
                isSDKLogining = false;
                UALog.I("end login 2");
                JSONObject result = new JSONObject();
                try {
                    // Failure also reports code 0; the LoginFailed callbackType is what marks it.
                    result.put("code", 0);
                    result.put("message", msg);
                    result.put("callbackType", "LoginFailed");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Success is reported as ReLogin, the same callbackType the plugin's re-login uses. Error and
     * failure send nothing and leave isSDKLogining unchanged.
     */
    @Override
    public void logout() {
        YSMixSDK.getInstance().logout(new YSMixNormalCallback() {
            @Override
            public void onSuccess(String data) {
                isSDKLogining = false;

                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "ReLogin");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(YSMixError ysMixError) {

            }

            @Override
            public void onFailed(YSMixError ysMixError) {

            }
        });
    }

    /**
     * All keys are required. price, count, currentNum and gameRoleLevel must be integers and the
     * rest strings; otherwise payFailed answers and the SDK is not called. The product description
     * is read from productDes.
     */
    @Override
    public void pay(JSONObject jsonObject) {
        YSMixPayParams payParams = new YSMixPayParams();
        try {
            payParams.setOrderID(jsonObject.getString("orderId"));
            payParams.setProductId(jsonObject.getString("productId"));
            payParams.setProductName(jsonObject.getString("productName"));
            payParams.setProductDesc(jsonObject.getString("productDes"));
            payParams.setTotalFee(jsonObject.getInt("price"));
            payParams.setProdCount(jsonObject.getInt("count"));
            payParams.setCoinNum(jsonObject.getInt("currentNum"));
            payParams.setServerId(jsonObject.getString("gameServerId"));
            payParams.setServerCode(jsonObject.getString("gameServerCode"));
            payParams.setServerName(jsonObject.getString("gameServerName"));
            payParams.setRoleId(jsonObject.getString("gameRoleId"));
            payParams.setRoleLevel(jsonObject.getInt("gameRoleLevel"));
            payParams.setRoleName(jsonObject.getString("gameRoleName"));
            payParams.setCurrency(jsonObject.getString("currency"));
            payParams.setOrderSign(jsonObject.getString("orderSign"));
            payParams.setExtension(jsonObject.getString("extraData"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A bad request is answered payFailed and no order is made.
            JSONObject result = new JSONObject();
            try {
                result.put("code", 0);
                result.put("errorMsg", e.getMessage());
                result.put("callbackType", "payFailed");
                UAMain.dybCallback(result);
            } catch (JSONException ignored) {
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            // These fixed values are sent with every order regardless of the request.
            object.put("zoneId", "1");
            object.put("gameMoney", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payParams.setSpecialChannelJson(object);

        UALog.I("pay : " + payParams.getOrderID());

        YSMixSDK.getInstance().pay(payParams, new YSMixPayCallback() {
            @Override
            public void paySuccess(String s) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("data", s);
                    result.put("callbackType", "payResult");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void payError(String s) {
                JSONObject result = new JSONObject();
                try {
                    // payFailed also carries code 0.
                    result.put("code", 0);
                    result.put("errorMsg", s);
                    result.put("callbackType", "payFailed");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getServerTime() {
        YSMixSDK.getInstance().getServerTime(new YSMixCallback2<Long>() {
            @Override
            public void onSuccess(Long serverTime) {
                JSONObject result = new JSONObject();

                try {
                    result.put("code", 0);
                    result.put("timeStamp", serverTime);
                    result.put("callbackType", "getServerTimeResult");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("errorMsg", msg);
                    result.put("callbackType", "getServerTimeFailed");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both keys are required; if either is missing the SDK is not called.
     */
    @Override
    public void setImageMaxCount(JSONObject params) {
        try {
            int maxCount = params.getInt("maxCount");
            String path = params.getString("path");

            YSMixSDK.getInstance().setImageMaxCount(maxCount, path);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void downloadImage(JSONObject params) {
        try {
            String url = params.getString("url");
            String path = params.getString("path");

            YSMixSDK.getInstance().downloadImage(url, path, new YSMixCallback2<String>() {
                @Override
                public void onSuccess(String downloadPath) {
                    JSONObject result = new JSONObject();
                    try {
                        // Success carries code 1 and failure 0, both under callbackType
                        // downloadImage, so code is the only way to tell them apart.
                        result.put("code", 1);
                        result.put("downloadPath", downloadPath);
                        result.put("callbackType", "downloadImage");
                        UAMain.dybCallback(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 0);
                        result.put("errorMsg", msg);
                        result.put("callbackType", "downloadImage");
                        UAMain.dybCallback(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadImage(JSONObject params) {
        try {
            String moduleStr = params.getString("moduleStr");
            String imagePath = params.getString("imagePath");

            // The SDK takes the image path first and the module string second, the reverse of the
            // read order above.
            YSMixSDK.getInstance().uploadImage(imagePath, moduleStr, new YSMixCallback2<String>() {
                @Override
                public void onSuccess(String uploadUrl) {

                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 1);
                        result.put("uploadUrl", uploadUrl);
                        result.put("callbackType", "uploadImage");
                        UAMain.dybCallback(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 0);
                        result.put("errorMsg", msg);
                        result.put("callbackType", "uploadImage");
                        UAMain.dybCallback(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPlatformData(JSONObject params) {
        // Only platform 1 maps to a name. Any other number, or a missing key, passes an empty name
        // to the SDK.
        String platform = "";
        try {
            int platformId = params.getInt("platform");
            switch (platformId) {
                case 1:
                    platform = "SinaWeibo";
                    break;

                default:
                    platform = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UALog.I("getPlatformType : " + platform);

        YSMixSDK.getInstance().getThirdPlatformInfo(platform, new YSMixThirdPlatformInfoCallback() {
            @Override
            public void onComplete(String platformName, Map<String, String> map) {
                // Missing entries come back null, and put with a null value leaves that key out of
                // the result.
                String userId = map.get("KEY_USER_ID");
                String userName = map.get("KEY_USER_NAME");
                String token = map.get("KEY_TOKEN");
                String icon = map.get("KEY_ICON");
                String gender = map.get("KEY_GENDER");

                JSONObject result = new JSONObject();
                try {
                    // 0 is complete, 1 is error with the second error string as message, and 2 is
                    // cancel.
                    result.put("code", 0);
                    result.put("userId", userId);
                    result.put("userName", userName);
                    result.put("token", token);
                    result.put("icon", icon);
                    result.put("gender", gender);
                    result.put("callbackType", "getPlatformData");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String platformName, String msg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 1);
                    result.put("message", msg);
                    result.put("callbackType", "getPlatformData");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String platformName) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 2);
                    result.put("message", "cancel");
                    result.put("callbackType", "getPlatformData");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void exit() {
        YSMixSDK.getInstance().exit(new YSMixExitCallback() {
            @Override
            public void onExit() {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "Exit");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNo3rdExiterProvide() {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    // Reported when the SDK offers no exit dialog of its own, leaving the
                    // confirmation to the game.
                    result.put("callbackType", "ShowQuitConfirm");
                    UAMain.dybCallback(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Type codes are 1 start, 2 resume, 3 pause, 4 stop, 5 destroy and 6 restart. The other
     * overloads handle 7, 9, 10, 11 and 12. Unknown types are ignored.
     */
    @Override
    public void lifeCycle(int type) {
        switch (type) {
            case 1:
                YSMixSDK.getInstance().onStart();
                isOnForeground = true;
                break;
            case 2:
                YSMixSDK.getInstance().onResume();
                isOnForeground = true;
                break;
            case 3:
                YSMixSDK.getInstance().onPause();
                isOnForeground = false;
                break;
            case 4:
                YSMixSDK.getInstance().onStop();
                isOnForeground = false;
                break;
            case 5:
                YSMixSDK.getInstance().onDestroy();
                break;
            case 6:
                YSMixSDK.getInstance().onRestart();
                break;
            default:
                break;
        }

    }

    @Override
    public void lifeCycle(int type, int requestCode, int resultCode, Intent data) {
        // The Intent argument serves as the result data for type 9 and as the new intent for type
        // 7.
        switch (type) {
            case 9:
                YSMixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            case 7:
                YSMixSDK.getInstance().onNewIntent(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void lifeCycle(int type, Bundle bundle) {
        switch (type) {
            case 10:
                YSMixSDK.getInstance().onSaveInstanceState(bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void lifeCycle(int type, Configuration newConfig) {
        switch (type) {
            case 12:
                YSMixSDK.getInstance().onConfigurationChanged(newConfig);
                break;
            default:
                break;
        }
    }

    @Override
    public void lifeCycle(int type, int requestCode, String[] permissions, int[] grantResults) {
        switch (type) {
            case 11:
                YSMixSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                break;
        }
    }

    // 上报用户信息
    @Override
    public void upUserInfo(JSONObject jsonObject) {
        // A missing dataType throws before anything is built, and any JSONException below also
        // skips submitGameData.
        try {
            String dataType = jsonObject.getString("dataType");
            YSMixUserGameData gameData = new YSMixUserGameData();

            // 上传类型 0:选择服务器 1:创建角色 2:登录游戏 3:等级提升 4:退出游戏
            int typeIndex = -1;
            // An unrecognised dataType leaves typeIndex at -1. No data type is set, but the other
            // fields are still submitted.
            switch (dataType) {
                case "SelectServer":
                    typeIndex = 0;
                    break;
                case "CreateRole":
                    typeIndex = 1;
                    break;
                case "EnterGame":
                    typeIndex = 2;
                    break;
                case "LevelUp":
                    typeIndex = 3;

                    break;
                case "ExitGame":
                    typeIndex = 4;

                    break;
                default:
                    break;
            }

            // The SDK data type is the index plus one, e.g. LevelUp gives index 3 and
            // setDataType(4).
            switch (typeIndex) {
                case 0:
                    gameData.setDataType(1);
                    break;
                case 1:
                    gameData.setDataType(2);

                    break;
                case 2:
                    gameData.setDataType(3);

                    break;
                case 3:
                    gameData.setDataType(4);
                    // Only level-ups carry a timestamp, in milliseconds since the epoch from the
                    // device clock.
                    gameData.setRoleLevelUpTime(System.currentTimeMillis());
                    break;
                case 4:
                    gameData.setDataType(5);

                    break;
            }

            gameData.setGameName("代号：弥弥儿");

            // money, createTime and combatValue are read as ints. level, vipLv and chapter are
            // passed as strings, and getString turns a numeric value into its text.
            if (jsonObject.has("money")) {
                gameData.setMoneyNum(jsonObject.getInt("money"));
            }

            if (jsonObject.has("createTime")) {
                gameData.setRoleCreateTime(jsonObject.getInt("createTime"));
            }

            if (jsonObject.has("roleId")) {
                gameData.setRoleID(jsonObject.getString("roleId"));
            }

            if (jsonObject.has("roleName")) {
                gameData.setRoleName(jsonObject.getString("roleName"));
            }

            if (jsonObject.has("level")) {
                gameData.setRoleLevel(jsonObject.getString("level"));
            }

            if (jsonObject.has("serverId")) {
                gameData.setServerID(jsonObject.getString("serverId"));
            }

            if (jsonObject.has("serverName")) {
                gameData.setServerName(jsonObject.getString("serverName"));
            }

            if (jsonObject.has("vipLv")) {
                gameData.setVip(jsonObject.getString("vipLv"));
            }

            if (jsonObject.has("chapter")) {
                gameData.setChapter(jsonObject.getString("chapter"));
            }

            if (jsonObject.has("combatValue")) {
                gameData.setCombatValue(jsonObject.getInt("combatValue"));
            }

            YSMixSDK.getInstance().submitGameData(gameData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 关卡事件
    @Override
    public void upUserEvent(JSONObject jsonObject) {
        // Only eventType Begin and End are forwarded, as fixed event names without properties.
        // Other values are ignored, and a missing eventType only logs.
        try {
            String eventType = jsonObject.getString("eventType");

            int typeIndex = -1;
            switch (eventType) {
                case "Begin":
                    typeIndex = 0;
                    break;
                case "End":
                    typeIndex = 1;
                    break;
                default:
                    break;
            }

            switch (typeIndex) {
                case 0:
                    YSMixSDK.getInstance().submitEvent("EVENT_GAME_BEGIN", null);
                    break;
                case 1:
                    YSMixSDK.getInstance().submitEvent("EVENT_GAME_END", null);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goUserCenter() {
        YSMixSDK.getInstance().goUserCenter(UAMain.activity);
    }

    @Override
    public int getChannelMasterId() {
        // Queries the SDK once for the log and again for the return value.
        UALog.I("MasterId : " + YSMixSDK.getInstance().getChannelMasterId());
        return YSMixSDK.getInstance().getChannelMasterId();
    }

    /**
     * Synchronous. Returns JSON text for GetAnalyticsPresetProperties and an empty string for any
     * other or missing dataType.
     */
    @Override
    public String getData(JSONObject jsonObject) {
        try {
            String messageType = jsonObject.getString("dataType");
            UALog.I("getData dataType : " + messageType);
            switch (messageType) {
                case "GetAnalyticsPresetProperties":
                    return GetAnalyticsPresetProperties(jsonObject);

                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Handlers receive the whole message, messageType included. Unknown types are ignored, and a
     * missing messageType only logs.
     */
    @Override
    public void ReceiveMessage(JSONObject jsonObject) {
        try {
            String messageType = jsonObject.getString("messageType");
            UALog.I("ReceiveMessage messageType : " + messageType);

            switch (messageType) {
                case "GetDeviceInfo":
                    GetDeviceInfo(jsonObject);
                    break;
                case "GetUpdateInfo":
                    GetGameUpdateInfo(jsonObject);
                    break;
                case "GetBulletin":
                    GetBulletin(jsonObject);
                    break;
                case "GetAgeTip":
                    GetAgeTip(jsonObject);
                    break;
                case "SendGameUserInfo":
                    SendGameUserInfo(jsonObject);
                    break;
                case "SendVersionName":
                    SendVersionName(jsonObject);
                    break;
                case "SetPushNotificationActive":
                    SetPushNotificationActive(jsonObject);
                    break;
                case "AddPushNotificationTag":
                    AddPushNotificationTag(jsonObject);
                    break;
                case "RemovePushNotificationTag":
                    RemovePushNotificationTag(jsonObject);
                    break;
                case "SetPushNotificationAlias":
                    SetPushNotificationAlias(jsonObject);
                    break;
                case "RemovePushNotificationAlias":
                    RemovePushNotificationAlias(jsonObject);
                    break;
                case "PushNotification":
                    PushNotification(jsonObject);
                    break;
                case "CancelNotification":
                    CancelNotification(jsonObject);
                    break;
                case "Share":
                    Share(jsonObject);
                    break;
                case "ShareWithPlatform":
                    ShareWithPlatform(jsonObject);
                    break;
                case "SubmitEvent":
                    SubmitEvent(jsonObject);
                    break;
                case "StartCustomerService":
                    StartCustomerService();
                    break;
                case "GetChannelLoginInfo":
                    GetChannelLoginInfo();
                    break;
                case "DownLoadApk":
                    DownLoadApk(jsonObject);
                    break;
                case "MarketComments":
                    MarketComments();
                    break;
                case "SetPublicAttribute":
                    SetPublicAttribute(jsonObject);
                    break;
                case "GetPlatformData":
                    this.getPlatformData(jsonObject);
                    break;
                case "CheckText":
                    this.CheckText(jsonObject);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Preset properties are merged at the top level next to code, so a property named code
     * replaces it. A null map yields just {"code":0}.
     */
    private String GetAnalyticsPresetProperties(JSONObject jsonObject) {
        JSONObject result = new JSONObject();

        Map<String, Object> presetProperties = YSMixSDK.getInstance().getAnalyticsPresetProperties();

        try {
            result.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UALog.I("presetProperties : " + presetProperties);
        if (presetProperties != null) {
            Iterator<Map.Entry<String, Object>> iterator = presetProperties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                try {
                    // A value JSONObject rejects, such as a non-finite double, skips only that
                    // entry.
                    result.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }

    private void GetDeviceInfo(JSONObject jsonObject) {
        // Answers through preCallback, not dybCallback, and only on success.
        YSMixSDK.getInstance().getClientInfo(new YSMixCallback2<YSMixClientInfo>() {
            @Override
            public void onSuccess(YSMixClientInfo ysMixClientInfo) {
                JSONObject result = new JSONObject();

                try {
                    result.put("code", 0);
                    result.put("callbackType", "DeviceInfoGet");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // A getter returning null leaves its key out, since put with a null value
                    // removes the mapping.
                    result.put("androidId", ysMixClientInfo.getAndroidid());
                    result.put("brand", ysMixClientInfo.getBrand());
                    result.put("model", ysMixClientInfo.getModel());
                    result.put("imei", ysMixClientInfo.getImei());
                    result.put("mac", ysMixClientInfo.getMac());
                    result.put("oaid", ysMixClientInfo.getOaid());
                    result.put("system", ysMixClientInfo.getSystem());
                    result.put("subId", ysMixClientInfo.getSubId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UAMain.preCallback(result);

            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Answers through preCallback. On success, info1 and info2 hold the two objects as JSON text
     * when they are non-null. On failure, code is 1 and info1 holds the error message.
     */
    private void GetGameUpdateInfo(JSONObject jsonObject) {
        YSMixSDK.getInstance().getGameUpdateInfo(new YSMixUpdateInfoCallback() {
            @Override
            public void onSuccess(JSONObject noInstall, JSONObject install) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "UpdateInfoGet");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (noInstall != null) {
                    try {
                        result.put("info1", noInstall.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (install != null) {
                    try {
                        result.put("info2", install.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                UAMain.preCallback(result);

            }

            @Override
            public void onFailed(String msg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 1);
                    result.put("callbackType", "UpdateInfoGet");
                    result.put("info1", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UAMain.preCallback(result);
            }
        });
    }

    /**
     * The result holds only code and callbackType, with 0 for success and 1 for failure.
     */
    private void GetBulletin(JSONObject jsonObject) {
        YSMixSDK.getInstance().getBulletin(new YSMixCallback2<YSMixBulletinDetail>() {
            @Override
            public void onSuccess(YSMixBulletinDetail ysMixBulletinDetail) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "GetBulletin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UAMain.dybCallback(result);
            }

            @Override
            public void onFailure(String msg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 1);
                    result.put("callbackType", "GetBulletin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UAMain.dybCallback(result);
            }
        });
    }

    private void GetAgeTip(JSONObject jsonObject) {
        YSMixSDK.getInstance().getAgeTip(new YSMixCallback2<String>() {
            @Override
            public void onSuccess(String tip) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("callbackType", "GetAgeTipCallback");
                    result.put("tip", tip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UAMain.dybCallback(result);
            }

            @Override
            public void onFailure(String msg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 1);
                    result.put("callbackType", "GetAgeTipCallback");
                    result.put("errorMsg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UAMain.dybCallback(result);
            }
        });
    }

    private void SendGameUserInfo(JSONObject jsonObject) {
        // Keeps the message object itself, and GetTmpGameUserData rereads it each time it runs.
        this.userInfoTmp = jsonObject;
    }

    private void SendVersionName(JSONObject jsonObject) {
        try {
            if (jsonObject.has("versionName")) {
                versionName = jsonObject.getString("versionName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void SetPushNotificationActive(JSONObject jsonObject) {
        try {
            // Without isActive nothing changes.
            if (jsonObject.has("isActive")) {
                boolean isActive = jsonObject.getBoolean("isActive");
                if (isActive) {
                    YSMixSDK.getInstance().startPush();
                } else {
                    YSMixSDK.getInstance().stopPush();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void AddPushNotificationTag(JSONObject jsonObject) {
        try {
            if (jsonObject.has("tag")) {
                String tag = jsonObject.getString("tag");
                // The SDK takes an array, and each request supplies exactly one tag.
                String[] tagData = {tag};
                YSMixSDK.getInstance().addPushTags(tagData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void RemovePushNotificationTag(JSONObject jsonObject) {
        try {
            if (jsonObject.has("tag")) {
                String tag = jsonObject.getString("tag");
                String[] tagData = {tag};
                YSMixSDK.getInstance().removePushTags(tagData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void SetPushNotificationAlias(JSONObject jsonObject) {
        try {
            if (jsonObject.has("alias")) {
                String aliasData = jsonObject.getString("alias");
                YSMixSDK.getInstance().addPushAlias(aliasData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void RemovePushNotificationAlias(JSONObject jsonObject) {
        try {
            if (jsonObject.has("alias")) {
                String aliasData = jsonObject.getString("alias");
                YSMixSDK.getInstance().removePushAlias(aliasData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key is optional. msgId defaults to 0, title and content to empty, message to content,
     * and time to 0. For example, {"content":"hi","time":60} schedules id 0 with an empty title
     * and message "hi". CancelNotification also defaults to id 0, so a cancel without msgId
     * targets a notification scheduled without one.
     */
    private void PushNotification(JSONObject jsonObject) {
        try {
            int msgId = 0;
            if (jsonObject.has("msgId")) {
                msgId = jsonObject.getInt("msgId");
            }

            String title = "";
            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }

            String content = "";
            if (jsonObject.has("content")) {
                content = jsonObject.getString("content");
            }

            String message = content;
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }

            long time = 0;
            if (jsonObject.has("time")) {
                time = jsonObject.getLong("time");
            }

            YSMixSDK.getInstance().scheduleNotification(msgId, title, message, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void CancelNotification(JSONObject jsonObject) {
        try {
            int msgId = 0;
            if (jsonObject.has("msgId")) {
                msgId = jsonObject.getInt("msgId");
            }

            YSMixSDK.getInstance().cancelNotification(msgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All share fields are optional. Callback codes are 0 complete, 1 error and 2 cancel, each
     * with the platform name. Errors carry the literal message "error" rather than the SDK's text.
     */
    private void Share(JSONObject jsonObject) {
        try {
            YSMixShareParams shareParams = new YSMixShareParams();
            if (jsonObject.has("title")) {
                shareParams.setTitle(jsonObject.getString("title"));
            }

            if (jsonObject.has("content")) {
                shareParams.setContent(jsonObject.getString("content"));
            }

            if (jsonObject.has("imagePath")) {
                shareParams.setImgPath(jsonObject.getString("imagePath"));
            }

            if (jsonObject.has("imageUrl")) {
                shareParams.setImgUrl(jsonObject.getString("imageUrl"));
            }

            if (jsonObject.has("url")) {
                shareParams.setUrl(jsonObject.getString("url"));
            }

            YSMixSDK.getInstance().share(shareParams, new YSMixShareCallback() {
                @Override
                public void onComplete(String platformName) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 0);
                        result.put("callbackType", "shareCallback");
                        result.put("platform", platformName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UAMain.dybCallback(result);
                }

                @Override
                public void onError(String platformName, String msg) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 1);
                        result.put("callbackType", "shareCallback");
                        result.put("message", "error");
                        result.put("platform", platformName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UAMain.dybCallback(result);
                }

                @Override
                public void onCancel(String platformName) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 2);
                        result.put("callbackType", "shareCallback");
                        result.put("platform", platformName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UAMain.dybCallback(result);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields and codes as Share, but errors carry no message key.
     */
    private void ShareWithPlatform(JSONObject jsonObject) {
        try {
            YSMixShareParams shareParams = new YSMixShareParams();
            if (jsonObject.has("title")) {
                shareParams.setTitle(jsonObject.getString("title"));
            }

            if (jsonObject.has("content")) {
                shareParams.setContent(jsonObject.getString("content"));
            }

            if (jsonObject.has("imagePath")) {
                shareParams.setImgPath(jsonObject.getString("imagePath"));
            }

            if (jsonObject.has("imageUrl")) {
                shareParams.setImgUrl(jsonObject.getString("imageUrl"));
            }

            if (jsonObject.has("url")) {
                shareParams.setUrl(jsonObject.getString("url"));
            }

            // Used when the request names no platform.
            String platform = "SinaWeibo";
            if (jsonObject.has("platform")) {
                platform = jsonObject.getString("platform");
            }

            YSMixSDK.getInstance().shareByPlatform(shareParams, platform, new YSMixShareCallback() {
                @Override
                public void onComplete(String platformName) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 0);
                        result.put("callbackType", "shareCallback");
                        result.put("platform", platformName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    UAMain.dybCallback(result);
                }

                @Override
                public void onError(String platformName, String msg) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 1);
                        result.put("callbackType", "shareCallback");
                        result.put("platform", platformName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    UAMain.dybCallback(result);
                }

                @Override
                public void onCancel(String platformName) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", 2);
                        result.put("callbackType", "shareCallback");
                        result.put("platform", platformName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    UAMain.dybCallback(result);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or empty eventId sends nothing. Every other key except messageType becomes an
     * event property with its JSON value. For example,
     * {"messageType":"SubmitEvent","eventId":"e1","stage":3} submits e1 with {stage=3}.
     */
    private void SubmitEvent(JSONObject jsonObject) {
        try {
            String eventId = "";
            if (jsonObject.has("eventId")) {
                eventId = jsonObject.getString("eventId");
            }

            if (eventId.isEmpty()) {
                return;
            }

            Map<String, Object> mapProperties = new HashMap<>();
            for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                if (key.equals("eventId") || key.equals("messageType")) {
                    continue;
                }
                mapProperties.put(key, jsonObject.get(key));
            }

            YSMixSDK.getInstance().submitEvent(eventId, mapProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void StartCustomerService() {
        // Passes null to the SDK when no SendGameUserInfo has arrived, whereas the init callback
        // substitutes an empty map.
        Map<String, Object> gameUserData = GetTmpGameUserData();
        YSMixSDK.getInstance().startCustomerService(gameUserData);
    }

    /**
     * Builds a fresh map from the last object stored by SendGameUserInfo, or returns null if none
     * has been stored yet. Most keys are copied twice: once under a customFieldNN key and once as
     * an entry in the LEAVE_MSG list. For example, uId becomes customField19 and also a list entry
     * with PARAM_ID game_uid. mixId reaches only the list. accountId, createTime, channel,
     * rechargeNum and region reach only the custom fields.
     */
    private Map<String, Object> GetTmpGameUserData() {
        if (userInfoTmp != null) {
            Map<String, Object> gameUserData = new HashMap<>();
            try {
                if (userInfoTmp.has("accountId")) {
                    // getString also accepts a numeric value and yields its text, so every value
                    // in this map is a String.
                    gameUserData.put("customField20", userInfoTmp.getString("accountId"));
                }

                if (userInfoTmp.has("nickName")) {
                    gameUserData.put("customField24", userInfoTmp.getString("nickName"));
                }

                if (userInfoTmp.has("uId")) {
                    gameUserData.put("customField19", userInfoTmp.getString("uId"));
                }

                if (userInfoTmp.has("maxChapterLevel")) {
                    gameUserData.put("customField27", userInfoTmp.getString("maxChapterLevel"));
                }

                if (userInfoTmp.has("createTime")) {
                    gameUserData.put("customField28", userInfoTmp.getString("createTime"));
                }

                if (userInfoTmp.has("userLv")) {
                    gameUserData.put("customField29", userInfoTmp.getString("userLv"));
                }

                if (userInfoTmp.has("maxChallengeLv")) {
                    gameUserData.put("customField30", userInfoTmp.getString("maxChallengeLv"));
                }

                if (userInfoTmp.has("channel")) {
                    gameUserData.put("customField25", userInfoTmp.getString("channel"));
                }

                if (userInfoTmp.has("rechargeNum")) {
                    gameUserData.put("customField26", userInfoTmp.getString("rechargeNum"));
                }

                if (userInfoTmp.has("region")) {
                    gameUserData.put("customField21", userInfoTmp.getString("region"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A read failure above stops the remaining custom fields, but this list is still
            // built. LEAVE_MSG is always put, and it is empty when none of its keys are present.
            List<JSONObject> list = new ArrayList<>();
            try {
                if (userInfoTmp.has("uId")) {
                    JSONObject jsonObject = new JSONObject();
                    // Each entry pairs a fixed SYSTEM_ID with a PARAM_ID and the stored value.
                    // Entries are added in this order and only for keys present in the stored
                    // object.
                    jsonObject.put("SYSTEM_ID", "431e67dbecda4362b65cbe574cff42fc");
                    jsonObject.put("PARAM_ID", "game_uid");
                    jsonObject.put("VALUE", userInfoTmp.getString("uId"));
                    list.add(jsonObject);
                }

                if (userInfoTmp.has("mixId")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SYSTEM_ID", "e9606dd320a4414791300aee02ecfcf5");
                    jsonObject.put("PARAM_ID", "mix_sdk_id");
                    jsonObject.put("VALUE", userInfoTmp.getString("mixId"));
                    list.add(jsonObject);
                }

                if (userInfoTmp.has("maxChapterLevel")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SYSTEM_ID", "d4939a3dbeba4545a46f3dd14ee9be7f");
                    jsonObject.put("PARAM_ID", "game_highest_chapter");
                    jsonObject.put("VALUE", userInfoTmp.getString("maxChapterLevel"));
                    list.add(jsonObject);
                }

                if (userInfoTmp.has("userLv")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SYSTEM_ID", "c41bc6797452471ea7a763c59f964546");
                    jsonObject.put("PARAM_ID", "user_level");
                    jsonObject.put("VALUE", userInfoTmp.getString("userLv"));
                    list.add(jsonObject);
                }

                if (userInfoTmp.has("maxChallengeLv")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SYSTEM_ID", "c46caf42551c47ad97cb495ae11b9a11");
                    jsonObject.put("PARAM_ID", "game_highest_limit");
                    jsonObject.put("VALUE", userInfoTmp.getString("maxChallengeLv"));
                    list.add(jsonObject);
                }

                if (userInfoTmp.has("nickName")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SYSTEM_ID", "039cb4278ebd4b7a81d9bbff121ef67d");
                    jsonObject.put("PARAM_ID", "user_nickname");
                    jsonObject.put("VALUE", userInfoTmp.getString("nickName"));
                    list.add(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            gameUserData.put("LEAVE_MSG", list);
            return gameUserData;
        }
        return null;
    }

    private void GetChannelLoginInfo() {
        YSMixSDK.getInstance().getChannelLoginInfo(new YSMixCallback2<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> objectMap) {
                JSONObject result = new JSONObject();

                try {
                    result.put("code", 0);
                    result.put("callbackType", "ChannelLoginInfoGet");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only non-empty values are copied, and appid is renamed channelAppId.
                if (objectMap != null) {
                    try {
                        if (objectMap.containsKey("channelToken")) {
                            String channelToken = objectMap.get("channelToken").toString();
                            if (!channelToken.isEmpty())
                                result.put("channelToken", channelToken);
                        }
                        if (objectMap.containsKey("channelUserId")) {
                            String channelUserId = objectMap.get("channelUserId").toString();
                            if (!channelUserId.isEmpty())
                                result.put("channelUserId", channelUserId);
                        }

                        if (objectMap.containsKey("appid")) {
                            String appid = objectMap.get("appid").toString();
                            if (!appid.isEmpty())
                                result.put("channelAppId", appid);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                UAMain.dybCallback(result);
            }

            @Override
            public void onFailure(String msg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 1);
                    result.put("callbackType", "ChannelLoginInfoGet");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UAMain.dybCallback(result);
            }
        });
    }

    /**
     * A missing url passes an empty string to the SDK.
     */
    private void DownLoadApk(JSONObject jsonObject) {
        try {
            String url = "";
            if (jsonObject.has("url")) {
                url = jsonObject.getString("url");
            }

            YSMixSDK.getInstance().downloadApk(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A callback is sent only when the SDK returns false; true produces none.
     */
    private void MarketComments() {
        boolean result = YSMixSDK.getInstance().marketComments();

        if (!result) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 0);
                jsonObject.put("callbackType", "MarketCommentsNoSupport");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UAMain.dybCallback(jsonObject);
        }
    }

    private void SetSDKPublicEventAttribute(String id, int channelId) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel_id", channelId);
        map.put("jalvetix_id", id);
        YSMixSDK.getInstance().setPublicEventProperties(map);
    }

    /**
     * Copies every key except eventId and messageType, the same filter SubmitEvent uses, so the
     * routing key never becomes a property.
     */
    private void SetPublicAttribute(JSONObject jsonObject) {

        try {
            Map<String, Object> mapProperties = new HashMap<>();
            for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                if (key.equals("eventId") || key.equals("messageType")) {
                    continue;
                }
                mapProperties.put(key, jsonObject.get(key));
            }

            YSMixSDK.getInstance().setPublicEventProperties(mapProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing text key checks an empty string. SDK failure is reported as code 3.
     */
    private void CheckText(JSONObject object) {
        String text = "";
        try {
            if (object.has("text")) {
                text = object.getString("text");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        YSMixSDK.getInstance().checkText(text, new YSMixCallback2<YSMixCheckTextResult.CheckTextResult>() {
            @Override
            public void onSuccess(YSMixCheckTextResult.CheckTextResult checkTextResult) {
                JSONObject result = new JSONObject();

                // A null or non-numeric result falls back to 1, since Integer.parseInt throws
                // NumberFormatException for both.
                int code = 1;
                try {
                    code = Integer.parseInt(checkTextResult.getResult());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    result.put("code", code);
                    result.put("callbackType", "CheckTextResult");
                    String respInfo = checkTextResult.getRespInfo();
                    // respInfo and extraData appear only when non-null.
                    if (respInfo != null) {
                        result.put("respInfo", respInfo);
                    }
                    String extraData = checkTextResult.getExtraData();
                    if (extraData != null) {
                        result.put("extraData", extraData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UAMain.dybCallback(result);
            }

            @Override
            public void onFailure(String msg) {
                JSONObject result = new JSONObject();

                try {
                    result.put("code", 3);
                    result.put("callbackType", "CheckTextResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                UAMain.dybCallback(result);
            }
        });
    }
}
