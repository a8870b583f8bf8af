/*
 * Queries the server for real-name info with a GET that has no parameters and reports the outcome
 * to the attached view. A parsed reply becomes either data or a server message, a transport
 * failure goes to showError, and a connection error goes to showToast. Loading is shown before the
 * call and hidden from the callback's onStart. Every callback calls getView() directly, so a view
 * must stay attached until the reply arrives.
 */
package com.belvaza.sdk.ui.screen.realname.tips;

import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.model.BelvaZaRealNameStatus;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;

public class RealNameTipsPresenter extends BasePresenter<RealNameTipsContract.RealNameTipsView> implements RealNameTipsContract.Presenter {


    @Override
    public void queryRealNameInfo() {
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.realNameInfo, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("实名信息", "responseBody:" + responseBody);
                // The body is parsed as a BelvaZaRealNameStatus. Only its success flag decides
                // whether data or an error message is shown.
                BelvaZaRealNameStatus belvaZaRealNameStatus = GsonUtils.GsonToBean(responseBody, BelvaZaRealNameStatus.class);
                if (belvaZaRealNameStatus.isSuccess()) {
                    getView().showRealNameInfo(belvaZaRealNameStatus.getData());
                } else {
                    // The shown text is built by Functions.getServerResponseMsg from both the
                    // error code and the error message.
                    getView().showRealNameInfoError(Functions.getServerResponseMsg(belvaZaRealNameStatus.getErrorCode(), belvaZaRealNameStatus.getErrorMsg()));
                }

            }

            @Override
            public void onFailure(String Msg, IOException exception) {
                LogUtil.logTagged("实名信息", "requestFailure:" + Msg);

                // The IOException is only logged with its message; the view gets the message text
                // alone.
                getView().showError(Msg);
            }

            @Override
            public void onError(String Msg, String url) {
                LogUtil.logTagged("实名信息", "requestNoConnect:" + Msg);
                getView().showToast(Msg);

            }

            @Override
            public void onStart() {
                // Loading is hidden from onStart, not from the result callbacks.
                getView().hideLoading();
            }
        });

    }
}
