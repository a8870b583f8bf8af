/*
 * Sends the login screen's requests and turns the replies into LoginView callbacks. Every request
 * method clears and refills the shared params map, shows loading, then sends a POST or GET through
 * HttpRequestUtil with a callback. In that callback onStart hides loading, onFailure calls
 * showError and onError calls showToast. Replies to register, login, SMS login and third-party
 * login go through handleLoginResult, which saves the token and optional account details, then
 * chooses invite, success, change-bind or error.
 */
package com.belvaza.sdk.ui.screen.login;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.callback.YDTokenCallback;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.ThirdBindInfoDetail;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.tools.YidunUtils;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {

    /**
     * One map is reused by every request; each method clears it before filling it, so the geetest
     * values or thirdToken from an earlier call are not sent again.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    public void register(String areaCode, String phone, String smsCode, String password, String nickname) {

        params.clear();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", smsCode);
        // The password is sent through Functions.encodePassword with encode set to true, while the
        // value as typed is passed to handleLoginResult for the local cache.
        params.put("password", Functions.encodePassword(password));
        params.put("nickName", nickname);
        params.put("encode", true);
        // The token is fetched only when Yidun is enabled; the callback adds it as thirdToken, and
        // on failure it only shows a toast with the message.
        if(YidunUtils.getInstance().isEnabled()) {
            YidunUtils.getInstance().fetchToken(new YDTokenCallback() {
                @Override
                public void onError(String msg) {
                    ToastUtils.show(msg);
                }

                @Override
                public void onTokenCallback(String token) {
                    params.put("thirdToken", token);
                }
            });
        }
        getView().showLoading();
        // The registration reply is handled like a login reply, so a successful register also logs
        // the user in.
        HttpRequestUtil.post(ApiUrls.registerBySms, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("registe", describeLoginResponse(responseBody));
                // register and login both cache the account (needSaveInfo true), using the
                // password as typed and the entered area code.
                handleLoginResult(responseBody, false, true, password, areaCode);
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                getView().showError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                getView().showToast(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void resetPassword(String areaCode, String phone, String smsCode, String newPassword) {
        params.clear();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", smsCode);
        params.put("newPassword", newPassword);
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.resetPasswordByPhone, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("resetPassword","responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // A rejection is turned into text by getServerResponseMsg from the error code and
                // message; success passes an empty message.
                if (normalResult.isSuccess()) {
                    getView().onResetPasswordSuccess("");
                } else {
                    getView().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                getView().showError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                getView().showToast(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });

    }

    @Override
    public void fastLogin(String areaCode, String phone, String smsCode) {
        params.clear();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("authCode", smsCode);
        if(YidunUtils.getInstance().isEnabled()) {
            YidunUtils.getInstance().fetchToken(new YDTokenCallback() {
                @Override
                public void onError(String msg) {
                    ToastUtils.show(msg);
                }

                @Override
                public void onTokenCallback(String token) {
                    params.put("thirdToken", token);
                }
            });
        }
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.loginBySms, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("fastLogin", describeLoginResponse(responseBody));
                // Passes needSaveInfo false and an empty password, so an SMS login stores the
                // token but no AccountInfo.
                handleLoginResult(responseBody, false, false, "", areaCode);
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                getView().showError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                getView().showToast(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void getIndulgeLimitConfig() {
        getView().showLoading();
        // Needs no parameters, so it passes null and leaves the shared map untouched.
        HttpRequestUtil.get(ApiUrls.indulgeLimitCfg, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("防沉迷配置", "responseBody:" + responseBody);
                JSONObject result = new JSONObject(responseBody);
                int errorCode = result.getInt("errorCode");
                if (errorCode == 0) {
                    // 请求防沉迷配置成功
                    BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo = GsonUtils.GsonToBean(result.getString("data"), BelvaZaIndulgeLimitCfgInfo.class);
                    getView().onIndulgeLimitLoaded(indulgeLimitCfgInfo);
                } else {
                    // 请求防沉迷配置失败
                    getView().onConfigError(Functions.getServerResponseMsg("" + errorCode, result.getString("errorMsg")));
                }
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                LogUtil.logTagged("防沉迷配置", "requestFailure:" + errorEx);
                // Both failure paths report through onConfigError rather than showError or
                // showToast, so the view gets every config failure through one callback.
                getView().onConfigError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                LogUtil.logTagged("防沉迷配置", "requestNoConnect:" + errorEx);
                getView().onConfigError(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void requestSmsCode(String areaCode, String phone, String operType, GeetestVerifySuccessBean verifyInfo) {
        params.clear();
        params.put("regionNo", areaCode);
        params.put("phone", phone);
        params.put("operType", operType);
        // Geetest fields are sent only when a verification result is passed in; with null, only
        // area code, phone and operType go out.
        if (verifyInfo != null) {
            params.put("geetestUserId", verifyInfo.getGeetestUserId());
            params.put("challenge", verifyInfo.getChallenge());
            params.put("validate", verifyInfo.getValidate());
            params.put("seccode", verifyInfo.getSeccode());
        }
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.smsSend, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("getSMS", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    getView().onSmsCodeSent();
                } else {
                    // The string error code is converted with StringToInt, and operType and phone
                    // are passed back so the view knows which request failed.
                    getView().onSmsCodeFailed(Functions.StringToInt(normalResult.getErrorCode()), operType, phone, normalResult.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                getView().showError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                getView().showToast(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void bindActivationCode(String inviteCode, BelvaZaLoginResult result, boolean isTourist, String token) {

        params.clear();
        params.put("inviteCodeVal",inviteCode);
        // The token comes from the caller rather than from UserStorage.
        params.put("token",token);
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.inviteCodeBind, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("bindActivationCode", "responseBody:" + responseBody);
                NormalResult bindResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (bindResult.isSuccess()) {
                    // 账号登录成功 需要绑定邀请码 且已绑定 通知登录成功
                    UserStorage.setTouristLogin(isTourist);
                    getView().onLoginSuccess(result);
                    UserStorage.saveToken(result.getData().getToken(), result.getData().getNickName());

                } else {
                    getView().showError(Functions.getServerResponseMsg(bindResult.getErrorCode(), bindResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                getView().showError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                getView().showToast(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    /**
     * Logs only the error code and message of a login reply; a body that parses to null yields
     * "responseBody: empty".
     */
    private static String describeLoginResponse(String responseBody) {
        BelvaZaLoginResult result = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);
        if (result == null) {
            return "responseBody: empty";
        }
        return "errorCode:" + result.getErrorCode() + ", errorMsg:" + result.getErrorMsg();
    }

    /**
     * isTourist is stored with the token, needSaveInfo decides whether an AccountInfo is cached,
     * and password and areaCode are used only for that cache. Example: errorCode "0" with
     * inviteLimit false saves the token and calls onLoginSuccess; "0" with inviteLimit true still
     * saves the token but calls onInviteRequired; 51112 passes the whole response to
     * onChangeBindRequired; any other code goes to showError.
     */
    private void handleLoginResult(String response, boolean isTourist, boolean needSaveInfo, String password, String areaCode) {
        BelvaZaLoginResult result = GsonUtils.GsonToBean(response, BelvaZaLoginResult.class);
        // StringToInt converts the string errorCode so it can be compared with 0 and with the
        // change-bind code.
        int error=Functions.StringToInt(result.getErrorCode());
        if (error == 0) {

            // The token is saved before the invite check, so it is stored even while the invite
            // code is still unbound.
            UserStorage.setTouristLogin(isTourist);
            // 登录成功 缓存用户信息
            UserStorage.saveToken(result.getData().getToken(), result.getData().getNickName());
            if (needSaveInfo) {
                // 缓存账号信息至本地
                AccountInfo accountInfo = new AccountInfo();
                // The area code string is parsed to an int, the phone comes from the response data
                // rather than the entered username, and the last login time is the current epoch
                // milliseconds.
                accountInfo.setAreaCode(Functions.StringToInt(areaCode));
                accountInfo.setPhone(result.getData().getPhone());
                accountInfo.setPassword(password);
                accountInfo.setLastLoginTime(System.currentTimeMillis());
                accountInfo.setToken(result.getData().getToken());

                AccountManager.getInstance().saveAccount(accountInfo);
            }
            if(result.getData().isInviteLimit()) {//如果需要绑定邀请码
                getView().onInviteRequired(result, isTourist);
            } else {
                getView().onLoginSuccess(result);
            }
        } else if (error == ChangeBindTipsDialog.ERROR_CODE_NEED_CHANGE_BIND) {
            // 需要换绑 交由界面处理
            getView().onChangeBindRequired(response);
        } else {
            getView().showError(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
        }
    }

    /**
     * 根据账号密码登录
     */
    @Override
    public void login(String areaCode, String username, String password, GeetestVerifySuccessBean verifyInfo) {

        params.clear();
        params.put("regionNo", areaCode);
        params.put("username", username);
        // As in register, the password is encoded with encode set to true, and the geetest fields
        // are added only when verifyInfo is present.
        params.put("password", Functions.encodePassword(password));
        params.put("encode", true);
        if (verifyInfo != null) {
            params.put("geetestUserId", verifyInfo.getGeetestUserId());
            params.put("challenge", verifyInfo.getChallenge());
            params.put("validate", verifyInfo.getValidate());
            params.put("seccode", verifyInfo.getSeccode());
        }
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.login, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("login", describeLoginResponse(responseBody));
                handleLoginResult(responseBody, false, true, password, areaCode);
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                getView().showError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                getView().showToast(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void thirdPartyLogin(String platformType, String openId, String unionId, String sex, String nickName, String headUrl, String macAddress) {
        params.clear();
        params.put("platformType", platformType);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("gender", sex);
        params.put("nickName", nickName);
        params.put("headUrl", headUrl);
        params.put("macAddress", macAddress);
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.loginByThird, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("第三方登录", describeLoginResponse(responseBody));
                BelvaZaLoginResult result = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);
                // A reply without data is treated as needing a bind: a ThirdBindInfoDetail is
                // built from the request values, without gender or macAddress, and
                // handleLoginResult is skipped.
                if (result.getData() == null) {
                    // 未返回登录数据 需要绑定
                    ThirdBindInfoDetail bindInfo = new ThirdBindInfoDetail();
                    bindInfo.setPlatformType(platformType);
                    bindInfo.setHeadUrl(headUrl);
                    bindInfo.setNickName(nickName);
                    bindInfo.setUnionId(unionId);
                    bindInfo.setOpenId(openId);
                    getView().onThirdBindRequired(bindInfo);
                    return;
                }
                // Passes needSaveInfo false with an empty password and area code, so no
                // AccountInfo is cached for third-party logins.
                handleLoginResult(responseBody, false, false, "", "");
            }

            @Override
            public void onFailure(String errorEx, IOException exception) {
                getView().showError(errorEx);
            }

            @Override
            public void onError(String errorEx, String msg) {
                getView().showToast(errorEx);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

}
