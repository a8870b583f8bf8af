/*
 * Queries the server for an order's payment result and maps the reply onto the view.
 * requestPayQuery shows loading and posts orderNo, platform and tradeType to the pay-order query
 * URL, and the callback parses the JSON body into a BelvaZaPayQueryResult. Error code 0 with the
 * paid flag set leads to onPaySucceeded. Error code 0 with the flag clear leads to payFailed with
 * a local tip string. Any other code leads to payFailed with the server's message. Transport
 * failures go to showError and other request errors to showToast, and the fragment treats both as
 * a failed payment.
 */
package com.belvaza.sdk.ui.screen.paycheck;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.BelvaZaPayQueryResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceIds.StringIds;
import com.belvaza.sdk.ui.screen.paycheck.PayCheckContract.PayCheckContractPresenter;
import com.belvaza.sdk.ui.screen.paycheck.PayCheckContract.PayCheckContractView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PayCheckPresenter extends BasePresenter<PayCheckContractView> implements PayCheckContractPresenter {

    @Override
    public void requestPayQuery(String orderNo, String platform, String tradeType) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("platform", platform);
        params.put("tradeType", tradeType);
        // Loading is shown before posting; the callback's onStart is the step that hides it again.
        getView().showLoading();
        HttpRequestUtil.post(ApiUrls.queryPayOrder, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logTagged("queryPayResult", "responseBody:" + s);
                BelvaZaPayQueryResult payQueryResult = GsonUtils.GsonToBean(s,BelvaZaPayQueryResult.class);
                // The error code arrives as a string, e.g. "0" becomes 0 and selects the
                // paid/unpaid check below.
                int errorCode = Functions.StringToInt(payQueryResult.getErrorCode());
                if (errorCode == 0) {
                    // The data object is only read when the error code is 0, so a successful reply
                    // is expected to carry it.
                    if (payQueryResult.getData().isPaySucc()) {
                        getView().onPaySucceeded();
                    } else {
                        getView().payFailed(Functions.getResourceStr(StringIds.belvazaWxPayCheckTips2));
                    }
                } else {
                    getView().payFailed(Functions.getServerResponseMsg(payQueryResult.getErrorCode(), payQueryResult.getErrorMsg()));
                }
            }

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            // Transport-level failure; the view toasts msg, reports failure and closes.
            @Override
            public void onFailure(String msg, IOException e) {
                getView().showError(msg);
            }

            @Override
            public void onError(String msg, String url) {
                getView().showToast(msg);
            }
        });
    }

}
