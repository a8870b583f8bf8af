/*
 * Posts the real-name form to the server and reports the parsed result back to the view.
 * submitRealName sends realName and cardNo, adds four captcha fields only when a verification
 * result is given, shows loading, and posts to the real-name submit URL. The reply is parsed into
 * BelvaZaRealNameStatus. Error codes 0 and 51107 both lead to onRealNameVerified with the returned
 * data; any other code leads to showRealNameError with the server's message. Transport failures go
 * to showError and request errors to showToast.
 */
package com.belvaza.sdk.ui.screen.realname.auth;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaRealNameStatus;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthContract.RealNameAuthContractPresenter;
import com.belvaza.sdk.ui.screen.realname.auth.RealNameAuthContract.RealNameAuthContractView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RealNameAuthPresenter extends BasePresenter<RealNameAuthContractView>
        implements RealNameAuthContractPresenter {

    @Override
    public void submitRealName(String realName, String cardNo, GeetestVerifySuccessBean geetestVerifySuccessBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("realName", realName);
        params.put("cardNo", cardNo);
        // A null bean, as sent when captcha is skipped, leaves only the two form fields in the
        // request.
        if (geetestVerifySuccessBean != null) {
            // 处理极验
            params.put("geetestUserId", geetestVerifySuccessBean.getGeetestUserId());
            params.put("challenge", geetestVerifySuccessBean.getChallenge());
            params.put("validate", geetestVerifySuccessBean.getValidate());
            params.put("seccode", geetestVerifySuccessBean.getSeccode());
        }
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.realNameSubmit, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("submitRealName", "responseBody:" + responseBody);
                BelvaZaRealNameStatus status = GsonUtils.GsonToBean(responseBody, BelvaZaRealNameStatus.class);
                // For example, "51107" parses to 51107 and takes the same path as 0, passing the
                // returned data to the view.
                int code = Functions.StringToInt(status.getErrorCode());
                if (code == 0 || code == 51107) {
                    getView().onRealNameVerified(status.getData());
                } else {
                    getView().showRealNameError(Functions.getServerResponseMsg(status.getErrorCode(), status.getErrorMsg()));
                }
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onFailure(String msg, IOException e) {
                // In the fragment, both failure paths only show a toast, leaving the dialog open
                // for another attempt.
                getView().showError(msg);
            }

            @Override
            public void onError(String msg, String url) {
                getView().showToast(msg);
            }
        });
    }

}
