/*
 * Runs the payment flow. It first checks for a pay plugin, a login token and payment permission,
 * then optionally merges channel-specific parameters into the request. Next it asks the server for
 * an order through YSMixRequestUtils, stores the returned order number, signature and request info
 * on the pay params, and hands them to the plugin's pay method. init must run before pay to load
 * the plugin. Failures end in callBack.payError, except a missing plugin, which only shows a
 * toast, and a missing token, which triggers a re-login request.
 */
package com.ys.sdk.plugin;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixOrderInfoCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.utils.YSMixDataUtils;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.ys.sdk.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YSMixPay {

    private static YSMixPay instance;

    private YSMixIPay payPlugin;

    private YSMixPay() {

    }

    public static YSMixPay getInstance() {
        if (instance == null) {
            instance = new YSMixPay();
        }
        return instance;
    }

    /**
     * On success, the order fields are written onto the same data object before payPlugin.pay uses
     * it. orderNo is read with getString, so a response without it throws JSONException before pay
     * is reached. orderSign falls back to "", and payReqInfo stays unset when the response lacks
     * it.
     */
    private void submitOrder(final YSMixPayParams data, final YSMixPayCallback callBack) {
        YSMixRequestUtils.getOrderId(data, new YSMixOrderInfoCallback() {
            @Override
            public void getOrderInfoSuccess(JSONObject json) throws JSONException {
                String orderSign = (json.has("orderSign")) ? json.getString("orderSign") : "";
                data.setOrderID(json.getString("orderNo"));
                data.setOrderSign(orderSign);
                if (json.has("payReqInfo")) {
                    data.setMixPayReqInfo(json.getJSONObject("payReqInfo"));
                }
                payPlugin.pay(data, callBack);
            }

            @Override
            public void getOrderInfoFailed(String msg) {
                // Reports the failure to the caller and records a failed payment for analytics,
                // passing "" as the coupon code, the channel value in the description slot and "¥"
                // as the currency.
                callBack.payError(msg);
                YSMixAnalytics.getInstance().payCallback(false, data.getOrderID(), "", data.getProductId(), data.getProductName(),
                        data.getProdCount(), YSMixFunctions.getChannelValue(), "¥", data.getTotalFee());
            }
        });
    }

    public void init() {
        payPlugin = (YSMixIPay) MetaDataManager.getInstance().getPlugin(YSMixIPay.PLUGIN_TYPE);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isSupport(String methodName) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(methodName);
    }

    public void pay(final YSMixPayParams data, final YSMixPayCallback callBack) {
        if (payPlugin == null) {
            LogUtils.logPair("YSMixPay", "插件未检测到return");
            Toast.makeText(YSMixApplication.getContext(), "插件未检测到return", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(YSMixDataUtils.getToken())) {
            YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
            return;
        }
        // enablePay is a static flag in YSMixRequestUtils; when it is false, the error text comes
        // from the string resource ysmix_unable_pay_tips.
        if (!YSMixRequestUtils.enablePay) {
            Resources resources = YSMixApplication.getContext().getResources();
            callBack.payError(resources.getString(YSMixFunctions.getResourceId(resources, "string", "ysmix_unable_pay_tips")));
            return;
        }

        if (payPlugin.isNeedGetChannelPayParams()) {
            payPlugin.getChannelPayParams(data, new YSMixCallback2<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    JSONObject jsonObject = data.getSpecialChannelJson();
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                        data.setSpecialChannelJson(jsonObject);

                    }
                    // Each channel value is stored in its toString form and overwrites any key of
                    // the same name already in the special channel JSON; a put that throws is
                    // printed and that key is skipped.
                    for (String key : map.keySet()) {
                        try {
                            jsonObject.put(key, map.get(key).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    submitOrder(data, callBack);
                }

                @Override
                public void onFailure(String msg) {
                    callBack.payError(msg);
                }
            });
        } else {
            submitOrder(data, callBack);
        }
    }
}
