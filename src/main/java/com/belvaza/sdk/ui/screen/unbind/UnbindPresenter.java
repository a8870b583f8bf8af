/*
 * Turns the dialog's bind and unbind actions into POST requests to the third-party bind and unbind
 * endpoints. Each method puts its arguments into a parameter map, shows loading on the view and
 * posts. The anonymous callback parses the body into BelvaZaUserInfo2 and reports either a
 * platform-specific success or a message that Functions.getServerResponseMsg builds from the error
 * code and text. Transport failures that carry an IOException go to showError, and onError goes to
 * showToast, both with the raw error text.
 */
package com.belvaza.sdk.ui.screen.unbind;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends bind and unbind requests and reports the results through the UnbindView callbacks.
 */
public class UnbindPresenter extends BasePresenter<UnbindContract.UnbindView> implements UnbindContract.Presenter {

    @Override
    public void unbindAccount(String platform, String openId) {
        // Only platformType and openId identify the account to remove; unionId is not sent.
        Map<String, Object> params = new HashMap<>();
        params.put("platformType", platform);//渠道类型
        params.put("openId", openId);//微信openId

        // getView() is called here and again inside each callback, which runs later, and none of
        // these calls checks for a null view.
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.unbindThirdAccount, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                // Loading is hidden only here; the three result callbacks below leave it alone.
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                // The tag includes the captured platform parameter, so unbind logs are split per
                // platform. The same value is passed back in onUnbindSuccess.
                LogUtil.logTagged("解绑:"+platform, "responseBody:" + responseBody);
                BelvaZaUserInfo2 resultBean = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                if (resultBean.isSuccess()) {//服务器返回成功
                    getView().onUnbindSuccess(platform);
                } else {//服务器返回数据，但是返回值是错误
                    getView().showServerError(Functions.getServerResponseMsg(resultBean.getErrorCode(), resultBean.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errInfo, IOException e) {
                LogUtil.logTagged("解绑:"+platform, "requestFailure:" + errInfo);
                getView().showError(errInfo);
            }

            @Override
            public void onError(String errInfo, String code) {
                LogUtil.logTagged("解绑:"+platform, "requestNoConnect:" + errInfo);
                getView().showToast(errInfo);
            }
        });
    }

    @Override
    public void bindWeChat(String platform, String openId, String unionId, String gender, String nickname, String headUrl, String macAddress) {

        // Every argument is sent as given, including empty strings; UnbindDialog passes gender as
        // an empty string.
        Map<String, Object> params = new HashMap<>();
        params.put("platformType", platform);//渠道类型
        params.put("openId", openId);//微信openId
        params.put("unionId", unionId);
        params.put("gender", gender);//性别
        params.put("nickName", nickname);//微信昵称
        params.put("headUrl", headUrl);//头像地址
        params.put("macAddress", macAddress); //mac地址

        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.bindThirdAccount, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("微信绑定", "responseBody:" + responseBody);
                BelvaZaUserInfo2 resultBean = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                if (resultBean.isSuccess()) {//服务器返回成功
                    getView().onBindSuccess(platform);
                } else {//服务器返回数据，但是返回值是错误
                    // Bind rejections go to showBindError, while unbind rejections use
                    // showServerError; UnbindDialog toasts both.
                    getView().showBindError(Functions.getServerResponseMsg(resultBean.getErrorCode(), resultBean.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errInfo, IOException e) {
                LogUtil.logTagged("微信绑定", "requestFailure:" + errInfo);
                getView().showError(errInfo);
            }

            @Override
            public void onError(String errInfo, String code) {
                LogUtil.logTagged("微信绑定", "requestNoConnect:" + errInfo);
                getView().showToast(errInfo);
            }
        });
    }
}
