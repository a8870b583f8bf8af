/*
 * Sends the activation code with the login token as a POST and, on request, fetches the indulge
 * limit configuration with a GET, reporting each outcome to the attached ActivationView. As
 * showBindResult shows, the view calls loadIndulgeConfig only after a successful bind. Both
 * requests show the loading indicator before sending and hide it from the callback's onStart hook.
 */
package com.belvaza.sdk.ui.screen.other;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationPresenterImpl extends BasePresenter<ActivationContract.ActivationView> implements ActivationContract.ActivationPresenter {
    /**
     * One map reused by every bind request. It is cleared at the start of each call so no key from
     * an earlier request is sent again.
     */
    private Map<String, Object> requestParams;


    public ActivationPresenterImpl() {
        requestParams = new HashMap<>();
    }

    @Override
    public void bindActivationCode(String activationCode, BelvaZaLoginResult loginResult, final boolean isTourist) {
        requestParams.clear();
        requestParams.put("inviteCodeVal", activationCode);
        // loginResult and its data must be non-null, because the token is read here.
        requestParams.put("token", loginResult.getData().getToken());
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.inviteCodeBind, requestParams, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("bindActivationCode", "responseBody:" + responseBody);
                // The whole body maps to NormalResult, and the view decides between success and
                // failure. Transport failures go to showError and server errors to showToast, and
                // ActivationDialog toasts both.
                NormalResult data = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                getView().showBindResult(data);
            }

            @Override
            public void onFailure(String errMsg, IOException e) {
                getView().showError(errMsg);
            }

            @Override
            public void onError(String errMsg, String errCode) {
                getView().showToast(errMsg);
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
        HttpRequestUtil.get(ApiUrls.indulgeLimitCfg, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("防沉迷配置", "responseBody:" + responseBody);
                JSONObject jobj = new JSONObject(responseBody);
                // errorCode is read straight from the JSON, and 0 means success. On success, the
                // data field is taken as a string and mapped to BelvaZaIndulgeLimitCfgInfo. A
                // missing errorCode, data or errorMsg field makes getInt or getString throw
                // JSONException, which onSuccess declares rather than catches.
                int errorCode = jobj.getInt("errorCode");
                if (errorCode == 0) {
                    BelvaZaIndulgeLimitCfgInfo data= GsonUtils.GsonToBean(jobj.getString("data"), BelvaZaIndulgeLimitCfgInfo.class);
                    getView().showIndulgeConfig(data);
                } else {
                    String errorMsg = jobj.getString("errorMsg");
                    // A non-zero code is passed as text with the server message; for example, 5
                    // becomes "5".
                    getView().showErrorMessage(Functions.getServerResponseMsg(errorCode + "", errorMsg));
                }

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.logTagged("防沉迷配置", "requestFailure:" + errorMsg);
                getView().showErrorMessage(errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                LogUtil.logTagged("防沉迷配置", "requestNoConnect:" + errorMsg);
                getView().showErrorMessage(errorMsg);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }
}
