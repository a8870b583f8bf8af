/*
 * Turns the fragment's actions into HTTP posts through HttpRequestUtil and reports each outcome
 * back through the view interface. Each request calls showLoading first and hides it in the
 * callback's onStart hook, while onFailure and onError hand the error body to the view. Server
 * error codes are read from the parsed body. The fragment drives the chain: queryThirdBindInfo,
 * then bindPhone, whose success stores the token and calls onLoginResult, which may in turn call
 * loadIndulgeConfig.
 */
package com.belvaza.sdk.ui.screen.changebind;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.ThirdBindInfo;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeBindPresenterImpl extends BasePresenter<ChangeBindContract.ChangeBindView> implements ChangeBindContract.ChangeBindPresenter {



    @Override
    public void queryThirdBindInfo(String regionNo, String phoneNo, String authCode) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("regionNo", regionNo);
        requestMap.put("phone", phoneNo);
        requestMap.put("authCode", authCode);
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.thirdBindInfo, requestMap, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("getThirdBindInfo", "responseBody:" + responseBody);
                ThirdBindInfo thirdBindInfo = GsonUtils.GsonToBean(responseBody, ThirdBindInfo.class);
                // errorCode is compared as the string "0"; any other code goes to the toast with
                // the server message.
                if (thirdBindInfo.getErrorCode().equals("0")) {
                    getView().onThirdBindInfo(thirdBindInfo);
                } else {
                    getView().showErrorToast(Functions.getServerResponseMsg(thirdBindInfo.getErrorCode(), thirdBindInfo.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorBody, IOException e) {
                getView().showError(errorBody);
            }

            @Override
            public void onError(String errorBody, String errorCause) {
                getView().showToast(errorBody);
            }

            @Override
            public void onStart() {
                // hideLoading sits in onStart, not in onSuccess or the failure hooks.
                getView().hideLoading();
            }
        });
    }

    @Override
    public void sendSms(String regionNo, String phoneNo, String operType, int position, GeetestVerifySuccessBean successBean) {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("regionNo", regionNo);
        requestMap.put("phone", phoneNo);
        requestMap.put("operType", operType);
        // The four captcha fields are sent only after a passed captcha; a skipped one sends
        // region, phone and operType alone.
        if (successBean != null) {
            requestMap.put("geetestUserId", successBean.getGeetestUserId());
            requestMap.put("challenge", successBean.getChallenge());
            requestMap.put("validate", successBean.getValidate());
            requestMap.put("seccode", successBean.getSeccode());
        }
        getView().showLoading();

        HttpRequestUtil.post(ApiUrls.smsSend, requestMap, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("getSMS", "responseBody:" + responseBody);
                NormalResult smsSendResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // A sent SMS restarts the view's countdown; anything else goes to handleBindError.
                if (smsSendResult.isSuccess()) {
                    // 成功发送短信验证码
                    getView().resetSmsCountdown(position);
                } else {
                    // A server error code that is no number is passed on as -1. operType and
                    // phone are passed on so the view can request the same SMS again.
                    getView().handleBindError(Functions.StringToInt(smsSendResult.getErrorCode()), operType, phoneNo, smsSendResult.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorBody, IOException e) {
                getView().showError(errorBody);
            }

            @Override
            public void onError(String errorBody, String errorCause) {
                getView().showToast(errorBody);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }

        });
    }

    @Override
    public void loadIndulgeConfig() {
        getView().showLoading();
        // This request posts no body.
        HttpRequestUtil.post(ApiUrls.indulgeLimitCfg, null, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("防沉迷配置", "responseBody:" + responseBody);
                // 返回防沉迷配置信息
                JSONObject jsonObject = new JSONObject(responseBody);
                // A body without an integer errorCode makes getInt throw JSONException, which
                // onSuccess declares and passes on.
                int errorCode = jsonObject.getInt("errorCode");
                // On errorCode 0 the data member is read back as a JSON string and parsed by Gson
                // into BelvaZaIndulgeLimitCfgInfo.
                if (errorCode == 0) {
                    // 读取防沉迷配置信息成功
                    BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo = GsonUtils.GsonToBean(jsonObject.getString("data"),
                            BelvaZaIndulgeLimitCfgInfo.class);
                    getView().onIndulgeConfig(indulgeLimitCfgInfo);
                } else {
                    // 读取防沉迷配置信息失败
                    getView().showIndulgeConfigError(Functions.getServerResponseMsg(errorCode + "", jsonObject.getString("errorMsg")));
                }
            }

            @Override
            public void onFailure(String errorBody, IOException e) {
                LogUtil.logTagged("防沉迷配置", "requestFailure:" + errorBody);
                // Failures of this request go to showIndulgeConfigError rather than showError, so
                // the view treats them apart from the others.
                getView().showIndulgeConfigError(errorBody);
            }

            @Override
            public void onError(String errorBody, String errorCause) {
                LogUtil.logTagged("防沉迷配置", "requestNoConnect:" + errorBody);
                getView().showIndulgeConfigError(errorBody);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }

        });
    }

    @Override
    public void bindPhone(String regionNo, String phoneNo, String authCode, String pwd, String platformType, String openId, String unionId, String gender, String nickName, String headUrl) {
        // All values are strings and this map goes through postJson, while the other three
        // requests use post with an Object-valued map.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("platformType", platformType);
        requestMap.put("regionNo", regionNo);
        requestMap.put("phone", phoneNo);
        requestMap.put("authCode", authCode);
        requestMap.put("password", pwd);
        requestMap.put("openId", openId);
        requestMap.put("unionId", unionId);
        requestMap.put("gender", gender);
        requestMap.put("nickName", nickName);
        requestMap.put("headUrl", headUrl);

        getView().showLoading();
        // The response is handled in handleLoginResult, which decides between login, tips and
        // error.
        HttpRequestUtil.postJson(ApiUrls.loginByThirdWithBindPhone, requestMap, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("thirdBindPhone", "responseBody:" + responseBody);
                handleLoginResult(responseBody);
            }

            @Override
            public void onFailure(String errorBody, IOException e) {
                getView().showError(errorBody);
            }

            @Override
            public void onError(String errorBody, String errorCause) {
                getView().showToast(errorBody);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }


    /**
     * Parses the bind response and splits on its numeric code. Code 0 saves the login state and
     * passes the result on. ChangeBindTipsDialog.ERROR_CODE_NEED_CHANGE_BIND opens the tips
     * dialog, and any other code shows the server message.
     */
    private void handleLoginResult(String responseBody) {
        BelvaZaLoginResult loginResult = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);

        // The string error code is turned into an int with Functions.StringToInt so it can be
        // matched against the int constants below.
        int code = Functions.StringToInt(loginResult.getErrorCode());
        // The token and nickname are saved before onLoginResult runs, so the screens it opens
        // already see them.
        if (code == 0) {
            // 游客登录状态：false
            UserStorage.setTouristLogin(false);
            // 保存userToken和nickName
            UserStorage.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
            getView().onLoginResult(loginResult);
        } else if (code == ChangeBindTipsDialog.ERROR_CODE_NEED_CHANGE_BIND) {
            // The whole response body is passed as the tips, not just its message.
            getView().showLoginTips(responseBody);
        }else {
            getView().showError(Functions.getServerResponseMsg(loginResult.getErrorCode(), loginResult.getErrorMsg()));
        }
    }



}
