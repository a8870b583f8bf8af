/*
 * Sends the tourist bind screen's four server requests with HttpRequestUtil.post and turns each
 * response into a call on the attached view. Each method builds a parameter map, posts it to a
 * fixed ApiUrls endpoint, and implements the success, connection-error, start and failure
 * callbacks. requestSms, loadIndulgeConfig and bindTourist show the loading dialog before posting,
 * while checkPhone does not. A successful bind also clears the stored tourist key and
 * tourist-login flag before the view hears of it.
 */
package com.belvaza.sdk.ui.screen.tourist;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.CheckPhoneResult;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.UserStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristBindPresenterImpl extends BasePresenter<TouristBindContract.TouristBindView> implements TouristBindContract.TouristBindPresenter {

    /**
     * The four Geetest fields are added only for a non-null result. A skipped verification, for
     * example, posts just regionNo, phone and operType.
     */
    @Override
    public void requestSms(final String nationalNo, final String phone, final String operType, GeetestVerifySuccessBean geetestResult) {
        Map<String,Object> params = new HashMap<>();
        params.put("regionNo", nationalNo);
        params.put("phone", phone);
        params.put("operType", operType);
        if (null != geetestResult) {
            params.put("geetestUserId", geetestResult.getGeetestUserId());
            params.put("challenge", geetestResult.getChallenge());
            params.put("validate", geetestResult.getValidate());
            params.put("seccode", geetestResult.getSeccode());
        }
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.smsSend, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("getSMS", "responseBody:" + responseBody);
                // isSuccess on the parsed NormalResult decides between onSmsSent and onSmsError.
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                //判断是否成功
                if (result.isSuccess()) {
                    getView().onSmsSent();
                } else {
                    // Error codes are parsed from the string errorCode (-1 when it is no number).
                    // operType and phone are forwarded so the view can retry the send.
                    getView().onSmsError(Functions.StringToInt(result.getErrorCode()), operType, phone, result.getErrorMsg());
                }
            }

            @Override
            public void onError(String requestFailure, String requestNoConnect) {
                // Only requestFailure is shown; requestNoConnect is not used.
                getView().showToast(requestFailure);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onFailure(String msg, IOException exception) {
                getView().showError(msg);
            }
        });
    }

    /**
     * Posts with no parameters and reads the reply with JSONObject. errorCode 0 parses the data
     * field into BelvaZaIndulgeLimitCfgInfo for onIndulgeLimitLoaded. Any other code, and every
     * transport error, goes to showIndulgeConfigError, which keeps the screen open.
     */
    @Override
    public void loadIndulgeConfig() {
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.indulgeLimitCfg, null, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("防沉迷配置", "responseBody:" + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                int errCode = jsonObject.getInt("errorCode");
                if (errCode == 0) {
                    BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo = GsonUtils.GsonToBean(jsonObject.getString("data"), BelvaZaIndulgeLimitCfgInfo.class);
                    getView().onIndulgeLimitLoaded(indulgeLimitCfgInfo);
                } else {
                    // The numeric code is turned back into a string so getServerResponseMsg
                    // receives it alongside errorMsg.
                    getView().showIndulgeConfigError(Functions.getServerResponseMsg(errCode + "", jsonObject.getString("errorMsg")));
                }
            }

            @Override
            public void onError(String requestFailure, String requestNoConnect) {
                LogUtil.logTagged("防沉迷配置", "requestNoConnect:" + requestFailure);
                getView().showIndulgeConfigError(requestFailure);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onFailure(String msg, IOException exception) {
                LogUtil.logTagged("防沉迷配置", "requestFailure:" + msg);
                getView().showIndulgeConfigError(msg);
            }

        });
    }

    /**
     * No loading dialog is shown here. With errorCode "0", isData() true means the number is
     * already registered; other codes go to showError with the server message.
     */
    @Override
    public void checkPhone(String regionNo, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);

        HttpRequestUtil.post(ApiUrls.isPhoneExist, params, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("checkPhone", "responseBody:" + responseBody);
                CheckPhoneResult checkPhoneResult = GsonUtils.GsonToBean(responseBody, CheckPhoneResult.class);
                //判断是否成功
                if (Functions.StringToInt(checkPhoneResult.getErrorCode()) == 0) {
                    getView().onPhoneChecked(checkPhoneResult.isData());
                } else {
                    getView().showError(Functions.getServerResponseMsg(checkPhoneResult.getErrorCode(), checkPhoneResult.getErrorMsg()));
                }
            }

            @Override
            public void onError(String requestFailure, String requestNoConnect) {
                getView().showToast(requestFailure);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String msg, IOException exception) {
                getView().showError(msg);
            }
        });
    }

    /**
     * The authCode is the SMS code the user typed or that fillAuthCode inserted, and password is
     * the new account password.
     */
    @Override
    public void bindTourist(String regionNo, String phone, String authCode, String newpwd) {
        Map<String,Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("password", newpwd);
        getView().showLoading();
        // The stored token goes along as a header (HeaderInterceptor), so it acts on the currently
        // logged-in tourist session.
        HttpRequestUtil.post(ApiUrls.bindAccount, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("touristBind", "responseBody:" + responseBody);
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                //判断是否成功
                int errCode = Functions.StringToInt(result.getErrorCode());
                if (errCode == 0) {
                    // The tourist key is emptied and the tourist-login flag turned off before
                    // onBindSuccess, so any step the view starts next already reads the cleared
                    // values.
                    UserStorage.saveTouristKey("");
                    UserStorage.setTouristLogin(false);
                    getView().onBindSuccess(result);
                } else {
                    // A non-zero code goes to onServerError, leaving the form filled so the user
                    // can correct and resend.
                    getView().onServerError(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onError(String requestFailure, String requestNoConnect) {
                getView().showToast(requestFailure);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onFailure(String msg, IOException exception) {
                getView().showError(msg);
            }
        });
    }

}
