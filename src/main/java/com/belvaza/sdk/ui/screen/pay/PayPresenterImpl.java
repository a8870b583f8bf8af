/*
 * Runs the payment screen's network calls and routes each answer to the attached PayView. Channel
 * configuration and user info are fetched by GET, prepay info by GET with order number, platform
 * and trade type, and the sandbox result and order status by POST. Every request except
 * queryPayResult shows the loading indicator before sending and hides it from the callback's
 * onStart hook. queryPayResult touches no indicator.
 */
package com.belvaza.sdk.ui.screen.pay;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.PayChannelConfig;
import com.belvaza.sdk.model.PayInfoResult;
import com.belvaza.sdk.model.BelvaZaPayQueryResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayPresenterImpl extends BasePresenter<PayContract.PayView> implements PayContract.PayPresenter {
    @Override
    public void loadPayChannels() {
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.globalCfgInfo, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) throws Exception {
                LogUtil.logTagged("支付渠道配置", "responseBody:" + responseBody);
                PayChannelConfig data = GsonUtils.GsonToBean(responseBody, PayChannelConfig.class);
                // errorCode arrives as a string and is parsed with StringToInt before the
                // comparison with 0. Any other value goes to showChannelError with the server
                // text.
                if (Functions.StringToInt(data.getErrorCode()) == 0) {
                    getView().showPayChannels(data);
                } else {
                    getView().showChannelError(Functions.getServerResponseMsg(data.getErrorCode(),data.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.logTagged("支付渠道配置", "requestFailure " + errorMsg);
                // Transport failures and server errors both end in showChannelError, giving the
                // view one error path for channel loading.
                getView().showChannelError(errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                LogUtil.logTagged("支付渠道配置", "requestNoConnect " + errorMsg);
                getView().showChannelError(errorMsg);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void loadUserInfo() {
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.getUserInfo, null, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("获取用户信息", "responseBody:" + responseBody);
                BelvaZaUserInfo2 data = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                // Success comes from the model's isSuccess here rather than from a parsed error
                // code. A failure is turned into text from its code and message.
                if (data.isSuccess()) {
                    getView().showUserInfo(data);
                } else {
                    getView().showUserInfoError(Functions.getServerResponseMsg(data.getErrorCode(),data.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.logTagged("获取用户信息", "requestFailure:" + errorMsg);
                getView().showUserInfoError(errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                LogUtil.logTagged("获取用户信息", "requestNoConnect:" + errorMsg);
                getView().showUserInfoError(errorMsg);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void loadPayInfo(String orderNo, String platform, final String tradeType) {
        // A new map is built on each call, so separate prepay requests never share parameters.
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("platform", platform);
        map.put("tradeType", tradeType);
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.prepay, map, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) throws Exception {
                LogUtil.logTagged("预支付信息", "responseBody:" + responseBody);
                PayInfoResult data = GsonUtils.GsonToBean(responseBody, PayInfoResult.class);
                if (Functions.StringToInt(data.getErrorCode()) == 0) {
                    // tradeType is handed back with both success and error, together with the
                    // parsed PayInfoResult or the server text.
                    getView().showPayInfo(data, tradeType);
                } else {
                    getView().showPayInfoError(Functions.getServerResponseMsg(data.getErrorCode(),data.getErrorMsg()), tradeType);
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.logTagged("预支付信息", "requestFailure " + errorMsg);
                getView().showPayInfoError(errorMsg, tradeType);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                LogUtil.logTagged("预支付信息", "requestNoConnect " + errorMsg);
                getView().showPayInfoError(errorMsg, tradeType);
            }

            @Override
            public void onStart() {
                // For tradeType H5 the indicator stays up when onStart fires; every other type
                // hides it here.
                if (!"H5".equals(tradeType)){
                    getView().hideLoading();
                }
            }
        });

    }

    @Override
    public void querySandboxResult(final String orderNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.jalvetixNotify, map, new HttpRequestUtil.HttpCallback() {

           @Override
            public void onSuccess(String responseBody) throws Exception {
               LogUtil.logTagged("沙盒支付结果", "responseBody:" + responseBody);
               try {
                   JSONObject jobj = new JSONObject(responseBody);
                   // With errorCode 0, the boolean data field is the payment result, and errorMsg,
                   // when present, is converted to display text. A non-zero code reports false
                   // with the server message.
                   int errorCode = jobj.getInt("errorCode");
                   if (errorCode == 0) {
                       boolean data = jobj.getBoolean("data");
                       String msg = "";
                       if (jobj.has("errorMsg")) {
                           msg = jobj.getString("errorMsg");
                           msg = Functions.getServerResponseMsg(errorCode + "", msg);
                       }
                       getView().showSandboxResult(data, msg);
                   } else {
                       String errorMsg = jobj.getString("errorMsg");
                       getView().showSandboxResult(false, Functions.getServerResponseMsg(errorCode + "", errorMsg));
                   }
               } catch (Exception e) {
                   // Any problem inside the try, such as a body that is not JSON or a missing or
                   // non-boolean field, is reported as a failed sandbox payment with the text data
                   // exception. As a result, this onSuccess does not throw.
                   e.printStackTrace();
                   LogUtil.logError(e.getMessage());
                   getView().showSandboxResult(false, "data exception");
               }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.logTagged("沙盒支付结果", "requestFailure " + errorMsg);
                getView().showSandboxResult(false, errorMsg);
            }

            @Override
            public void onError(String errorMsg, String errCode) {
                LogUtil.logTagged("沙盒支付结果", "requestNoConnect " + errorMsg);
                getView().showSandboxResult(false, errorMsg);
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void queryPayResult(String orderNo, String platform, final String tradeType) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("platform", platform);
        map.put("tradeType", tradeType);
        HttpRequestUtil.post(ApiUrls.queryPayOrder, map, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("queryPayResult", "responseBody:" + responseBody);
                BelvaZaPayQueryResult data = GsonUtils.GsonToBean(responseBody, BelvaZaPayQueryResult.class);
                // Success is reported only for errorCode 0 with isPaySucc true. An unpaid order, a
                // non-zero code, a transport failure or a server error all call onPayQueryFailed
                // with the same order number, platform and trade type.
                if (Functions.StringToInt(data.getErrorCode()) == 0) {
                    // When the code is 0, getData must be non-null, because isPaySucc is called on
                    // it.
                    if (data.getData().isPaySucc()) {
                        getView().onPaySuccess(tradeType);
                    } else {
                        getView().onPayQueryFailed(orderNo, platform, tradeType);
                    }
                } else {
                    getView().onPayQueryFailed(orderNo, platform, tradeType);
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                getView().onPayQueryFailed(orderNo, platform, tradeType);
            }

            @Override
            public void onError(String errorMsg, String errCode) {
                getView().onPayQueryFailed(orderNo, platform, tradeType);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
