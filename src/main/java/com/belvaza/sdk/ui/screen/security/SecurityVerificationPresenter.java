/*
 * Sends the two requests of the SMS check and maps each reply onto the view. verifyAuthCode POSTs
 * the typed code, and a success opens the next step while a failure shows the server message.
 * requestSmsCode asks the server to send a code, optionally with the human-check fields, and on
 * failure hands the error code back to the view. Both methods reuse one parameter map and clear it
 * first, so values from the previous request are not sent again. Loading is shown before each call
 * and hidden from the callback's onStart, and every callback calls getView() directly.
 */
package com.belvaza.sdk.ui.screen.security;

import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SecurityVerificationPresenter extends BasePresenter<SecurityVerificationContract.SecurityVerificationView> implements SecurityVerificationContract.Presenter {

    /**
     * Shared by both requests; each method clears it before filling it.
     */
    Map<String, Object> requestParams = new HashMap<>();

    @Override
    public void verifyAuthCode(String authCode) {
        requestParams.clear();
        // The typed code is the only parameter of this request.
        requestParams.put("authCode", authCode);
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.securityValid, requestParams, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("securityVerification", "responseBody:" + responseBody);
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // A failed check shows the server message as is, while a failed code request
                // passes the error code back instead.
                if (result.isSuccess()) {
                    getView().onVerifySuccess();
                } else {
                    getView().showVerifyError(result.getErrorMsg());
                }
            }


            @Override
            public void onFailure(String Msg, IOException exception) {
                // Transport failures go to showError and connection errors to showToast, matching
                // the code request below.
                getView().showError(Msg);

            }

            @Override
            public void onError(String Msg, String url) {

                getView().showToast(Msg);
            }

            @Override
            public void onStart() {
                // Loading is hidden from onStart, not from the result callbacks.
                getView().hideLoading();

            }
        });
    }

    @Override
    public void requestSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean geetestResult) {
        requestParams.clear();
        requestParams.put("regionNo", regionNo);
        requestParams.put("phone", phone);
        requestParams.put("operType", operType);
        // The four check fields are added only when a check result exists; a skipped check sends
        // region, phone and operType alone.
        if (geetestResult != null) {
            requestParams.put("geetestUserId", geetestResult.getGeetestUserId());
            requestParams.put("challenge", geetestResult.getChallenge());
            requestParams.put("validate", geetestResult.getValidate());
            requestParams.put("seccode", geetestResult.getSeccode());
        }
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.smsSend, requestParams, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("getSMS", "responseBody:" + responseBody);
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (result.isSuccess()) {

                    // The view updates the tip and starts the countdown.
                    getView().onSmsSent();
                } else {

                    // The error code is parsed as a decimal int, -1 when it is no number. operType
                    // and phone are passed back so the view can retry the same send.
                    getView().onSmsCodeError(Functions.StringToInt(result.getErrorCode()), operType, phone, result.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String Msg, IOException exception) {
                // Same mapping as in verifyAuthCode: the IOException is dropped and only its
                // message reaches showError.
                getView().showError(Msg);

            }

            @Override
            public void onError(String Msg, String url) {
                getView().showToast(Msg);
            }

            @Override
            public void onStart() {
                // Hidden here, as in verifyAuthCode, rather than after the reply.
                getView().hideLoading();

            }
        });
    }
}
