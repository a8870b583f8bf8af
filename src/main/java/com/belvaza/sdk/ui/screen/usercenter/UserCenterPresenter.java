/*
 * Issues the user-center network requests and reports each outcome through UserCenterView. Every
 * method shows loading, sends a GET or POST through HttpRequestUtil and hides loading in the
 * callback's onStart. Responses are parsed with Gson into NormalResult or BelvaZaUserInfo2, except
 * the logoff URL response, which is read by hand with org.json. SMS, unbind and password reset
 * send transport failures to the generic showError and showToast, while the logoff URL and
 * user-info requests route every failure to their own failed callback. Each callback calls
 * getView() directly, without checking it.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPresenter extends BasePresenter<UserCenterContract.UserCenterView> implements UserCenterContract.Presenter {

    @Override
    public void sendSmsCode(String regionNo, String mobile, String operType, GeetestVerifySuccessBean geetestBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", mobile);
        params.put("operType", operType);
        // Without a Geetest result, only regionNo, phone and operType are sent; with one, its four
        // verification fields are added.
        if (geetestBean != null) {//验证通过
            params.put("geetestUserId", geetestBean.getGeetestUserId());
            params.put("challenge", geetestBean.getChallenge());
            params.put("validate", geetestBean.getValidate());
            params.put("seccode", geetestBean.getSeccode());
        }
        getView().showLoading();
        // Unlike unbinding and password reset, sending the code goes through HttpRequestUtil.get.
        HttpRequestUtil.get(ApiUrls.smsSend, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                // Loading is hidden only in onStart; onSuccess, onFailure and onError leave it
                // alone.
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("getSMS", "responseBody:" + responseBody);
                NormalResult resultBean = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (resultBean.isSuccess()) {//服务器返回成功
                    getView().onSmsSent();
                } else {//服务器返回数据，但是返回值是错误
                    // A null or non-numeric error code is passed on as -1.
                    getView().onSmsFailed(Functions.StringToInt(resultBean.getErrorCode()), operType, mobile, resultBean.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errInfo, IOException e) {//网络连接正常，由于服务器等其他问题导致连接失败
                getView().showError(errInfo);
            }

            @Override
            public void onError(String errInfo, String code) {  //网络未连接
                getView().showToast(errInfo);
            }
        });
    }

    @Override
    public void unbindThirdParty(String platform, String openId) {
        // Uses the same endpoint and parameters as UnbindPresenter.unbindAccount, but reports
        // success to the user-center view's onUnbindSuccess.
        Map<String, Object> params = new HashMap<>();
        params.put("platformType", platform);//渠道类型
        params.put("openId", openId);//openId

        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.unbindThirdAccount, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("解绑第三方", "responseBody:" + responseBody);
                // Parsed as BelvaZaUserInfo2 only for its success flag and its error fields.
                BelvaZaUserInfo2 resultBean = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                if (resultBean.isSuccess()) {//服务器返回成功
                    getView().onUnbindSuccess(platform);
                } else {//服务器返回数据，但是返回值是错误
                    getView().showServerError(Functions.getServerResponseMsg(resultBean.getErrorCode(), resultBean.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errInfo, IOException e) {
                LogUtil.logTagged("解绑第三方", "requestFailure:" + errInfo);
                getView().showError(errInfo);
            }

            @Override
            public void onError(String errInfo, String code) {
                LogUtil.logTagged("解绑第三方", "requestNoConnect:" + errInfo);
                getView().showToast(errInfo);
            }
        });
    }

    @Override
    public void fetchLogoffUrl() {
        getView().showLoading();
        Map<String, Object> params = new HashMap<>();

        // Requests the base-data list with type webUrl; onSuccess then looks for logoffUrl inside
        // its data object.
        params.put("type", "webUrl");
        HttpRequestUtil.get(ApiUrls.basedataList, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("注销url", "responseBody:" + responseBody);
                JSONObject json = new JSONObject(responseBody);
                // If the body is not a JSON object, errorCode or data is missing, or logoffUrl is
                // not an object, a JSONException leaves this method instead of reaching
                // onLogoffUrlFailed.
                int errorCode = json.getInt("errorCode");
                if (errorCode == 0) {//服务器返回成功
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("logoffUrl")) {
                        if (data.getJSONObject("logoffUrl").has("value")) {
                            String url = data.getJSONObject("logoffUrl").getString("value");
                            getView().onLogoffUrlLoaded(url);
                        } else {
                            getView().onLogoffUrlFailed("data is error");
                        }
                    } else {
                        getView().onLogoffUrlFailed("data is error");
                    }
                } else {//服务器返回数据，但是返回值是错误
                    // errorMsg must be present here too. The int code is turned into a string, so
                    // 5 becomes "5", to fit getServerResponseMsg.
                    String errorMsg = json.getString("errorMsg");
                    getView().onLogoffUrlFailed(Functions.getServerResponseMsg(errorCode + "", errorMsg));
                }
            }

            @Override
            public void onFailure(String errInfo, IOException e) {
                LogUtil.logTagged("注销url", "requestFailure:" + errInfo);
                // Transport failures also end in onLogoffUrlFailed, so the view has a single
                // failure path for this request.
                getView().onLogoffUrlFailed(errInfo);
            }

            @Override
            public void onError(String errInfo, String code) {
                LogUtil.logTagged("注销url", "requestNoConnect:" + errInfo);
                getView().onLogoffUrlFailed(errInfo);
            }
        });
    }

    @Override
    public void resetPassword(String regionNo, String phone, String smsCode, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        // The SMS code is sent under the key authCode.
        params.put("authCode", smsCode);
        params.put("newPassword", newPassword);

        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.resetPassword, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("resetPassword", "responseBody:" + responseBody);
                NormalResult resultBean = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (resultBean.isSuccess()) {//服务器返回成功
                    getView().onPasswordReset();
                } else {//服务器返回数据，但是返回值是错误
                    // Server rejections go to onResetPasswordFailed, while the transport failures
                    // below use the generic showError and showToast and are not logged.
                    getView().onResetPasswordFailed(Functions.getServerResponseMsg(resultBean.getErrorCode(), resultBean.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errInfo, IOException e) {
                getView().showError(errInfo);
            }

            @Override
            public void onError(String errInfo, String code) {
                getView().showToast(errInfo);
            }
        });
    }

    //从服务端获取用户信息
    @Override
    public void fetchUserInfo() {
        getView().showLoading();
        // Passes null as the parameter map, so the request names no user.
        HttpRequestUtil.get(ApiUrls.getUserInfo, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("获取用户信息", "responseBody:" + responseBody);
                BelvaZaUserInfo2 result = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                if (result.isSuccess()) {//服务器返回成功
                    // On success, the whole parsed response object goes to the view, not just one
                    // data field.
                    getView().onUserInfoLoaded(result);
                } else {//服务器返回数据，但是返回值是错误
                    getView().onUserInfoFailed(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errInfo, IOException e) {
                LogUtil.logTagged("获取用户信息", "requestFailure:" + errInfo);
                // All three failure paths end in onUserInfoFailed, so the view handles a missing
                // profile in one place.
                getView().onUserInfoFailed(errInfo);
            }

            @Override
            public void onError(String errInfo, String code) {
                LogUtil.logTagged("获取用户信息", "requestNoConnect:" + errInfo);
                getView().onUserInfoFailed(errInfo);
            }
        });
    }
}
