/*
 * Places a purchase order with the backend, then hands payment either to the MiAdc SDK or to
 * BelvaZaOtherActivity, and reports outcomes through the pay callback held by BelvazaApi.
 * submitOrder sends the order parameters by HTTP GET; when errorCode is 0, the server's "data"
 * field is taken as the order id. queryPayResult asks the server for an order's state and reports
 * back only when showLoading is true. queryPendingOrders runs silent queries for every stored
 * pending order and sets OrderCheckManager.checkIntervalMs. currentActivity is set by submitOrder
 * and used by queryPayResult for its loading dialog, so a query uses whichever activity last
 * submitted an order.
 */
package com.belvaza.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.adc.MiAdc;
import com.xiaomi.adc.MiAdcError;
import com.xiaomi.adc.MiAdcPayResultListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.database.PayOrderRecord;
import com.belvaza.sdk.model.BelvaZaPayQueryResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.OrderCheckManager;
import com.belvaza.sdk.tools.ResourceIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付操作并查询支付结果
 */
public class PayHelper {

    /** 线程池 **/
    private static ExecutorService executor;
    /**
     * Written only in submitOrder and read only in queryPayResult; it holds the activity of the
     * most recent submission.
     */
    private static Activity currentActivity;

    /**
     * Called from submitOrder's success path with the raw response body, which it parses again to
     * get the order id from "data" before starting MiAdc.pay. A JSONException here is only
     * printed, so no pay callback fires in that case.
     */
    private static void payByXiaomi(final Activity activity, String prodId, String totalFee, String responseBody){
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            final String orderId = jsonObject.getString("data");
            // totalFee is parsed as an integer and divided by 100 with integer division, e.g.
            // "1999" gives 19. A non-numeric string throws NumberFormatException out of this
            // method.
            int price = Integer.parseInt(totalFee)/100;
            final MiBuyInfo miBuyInfo = new MiBuyInfo();
            // The server order id becomes the CP order id and prodId rides along as the CP user
            // info.
            miBuyInfo.setCpOrderId(orderId);
            miBuyInfo.setCpUserInfo(prodId);
            miBuyInfo.setAmount(price);
            MiAdc.pay(activity, miBuyInfo, new MiAdcPayResultListener(){
                @Override
                public void onPaySucceed(String s) {
                    LogUtil.logInfo("小米支付成功："+s);
                    // Success is reported with the server order id and an empty second argument.
                    BelvazaApi.getInstance().getPayCallBack().paySuccessed(orderId,"");
                }
                @Override
                public void onPayFailed(MiAdcError miAdcError) {
                    String err = "";
                    try {
                        // If the error JSON cannot be parsed or lacks errorCode, err stays empty
                        // and that empty code is still handed to getXiaoMiPayFailedMsg.
                        err = new JSONObject(miAdcError.toJsonStr()).getString("errorCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.logInfo("小米支付失败："+miAdcError.toJsonStr());
                    String err_msg = Functions.getXiaoMiPayFailedMsg(err);
                    BelvazaApi.getInstance().getPayCallBack().payFailed(err_msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取任务线程池
     *
     * @return 共享的线程池
     */
    public static ExecutorService getExecutor() {
        // Created lazily on the first call and reused afterwards. The core size is the processor
        // count and the maximum is twice that, with extra threads ending after one idle second;
        // e.g. 8 cores give 8 core threads and a 16-thread maximum. Waiting tasks sit in the
        // unbounded LinkedBlockingQueue.
        if (executor == null) {
            int processNum = Runtime.getRuntime().availableProcessors();
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
            executor = new ThreadPoolExecutor(processNum, processNum * 2, 1, TimeUnit.SECONDS, queue);
        }
        return executor;
    }



    //提交订单
    public static void submitOrder(final String outOrderNo,
                                   final String prodId,
                                   final int prodCount,
                                   final String prodName,
                                   final String prodDesc,
                                   final String extraData,
                                   final String totalFee,
                                   final String gameRoleId,
                                   final String gameRoleName,
                                   final String gameRoleLevel,
                                   final String gameServerCode,
                                   final String gameServerId,
                                   final String gameServerName,
                                   final String currency,
                                   final String orderSign,
                                   final Activity activity) {
        //把订单信息发送到服务器
        Map<String, Object> params = new HashMap<>();
        // All values go in as Strings; prodCount is turned into one by concatenating with an empty
        // string.
        params.put("outOrderNo", outOrderNo);
        params.put("prodId", prodId);
        params.put("prodCount", prodCount+"");
        params.put("prodName", prodName);
        params.put("prodDesc", prodDesc);
        params.put("extraData", extraData);
        params.put("totalFee", totalFee);
        params.put("gameRoleId", gameRoleId);
        params.put("gameRoleName", gameRoleName);
        params.put("gameRoleLevel", gameRoleLevel);
        params.put("gameServerCode", gameServerCode);
        params.put("gameServerId", gameServerId);
        params.put("gameServerName", gameServerName);
        params.put("currency", currency);
        params.put("orderSign", orderSign);

        // Stored so later queryPayResult calls can show their loading dialog on this activity.
        currentActivity = activity;

        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // The dialog is dismissed from the callback's onStart, not after the result has been
        // handled.
        loadingDialog.showLoading(Functions.getResourceStr(ResourceIds.StringIds.belvazaDialogTip2));

        // The order goes out as a GET to ApiUrls.orderSubmit. onSuccess declares JSONException, so
        // a malformed body propagates to HttpRequestUtil instead of reaching payFailed here.
        HttpRequestUtil.get(ApiUrls.orderSubmit, params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.logTagged("提交订单", "     responseBody:" + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                String errorCode = jsonObject.getString("errorCode");
                // getString throws if errorCode is absent; StringToInt converts it and only 0
                // counts as accepted.
                int err_code = Functions.StringToInt(errorCode);
                if (err_code == 0) {
                    //小米渠道包走小米支付，其余打开支付页面
                    if(activity.getPackageName().endsWith("mi")) {
                        payByXiaomi(activity, prodId, totalFee, responseBody);
                    }else{
                        Bundle bundle = new Bundle();
                        String orderId = jsonObject.getString("data");
                        // These keys and values form the contract with the activity that reads the
                        // extras, so both sides must change together.
                        bundle.putInt("BUNDLE_TYPE", 12);
                        bundle.putString("BUNDLE_ORDER_ID", orderId);
                        bundle.putString("BUNDLE_PRODUCT_NAME", prodName);
                        bundle.putString("BUNDLE_PRODUCT_ID", prodId);
                        // totalFee is passed unchanged here, unlike the MiAdc path, which divides
                        // it by 100.
                        bundle.putString("BUNDLE_MONEY", totalFee);

                        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                } else {
                    String errorMsg = jsonObject.getString("errorMsg");
                    // A non-zero errorCode sends the server's errorMsg straight to payFailed.
                    BelvazaApi.getInstance().getPayCallBack().payFailed(errorMsg);
                    LogUtil.logInfo("提交订单错误  " + err_code + "   " + errorMsg);
                }
            }

            @Override
            public void onFailure(String e, IOException i) {
                // Transport failures and onError both end in payFailed with the message
                // HttpRequestUtil supplies.
                BelvazaApi.getInstance().getPayCallBack().payFailed(e);
                LogUtil.logTagged("提交订单", "requestFailure:" + e);
            }

            @Override
            public void onError(String msg, String responseBody) {
                BelvazaApi.getInstance().getPayCallBack().payFailed(msg);
                LogUtil.logTagged("提交订单", "requestNoConnect:" + msg);
            }

            @Override
            public void onStart() {
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * 请求支付结果，向服务器获取订单状态
     *
     * @param showLoading 是否显示加载框并提示、回调结果
     * @param orderNo 订单号
     */
    public static void queryPayResult(boolean showLoading, String orderNo) {
        // platform and tradeType are fixed to "weixin" and "H5" for every query, whichever path
        // took the payment.
        String platform = "weixin";
        String tradeType = "H5";
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("platform", platform);
        params.put("tradeType", tradeType);

        // Built on currentActivity from the last submitOrder call.
        final LoadingDialog loadingDialog = new LoadingDialog(currentActivity);
        //上送到服务器，查询订单状态
        if (showLoading) {
            loadingDialog.showLoading(Functions.getResourceStr(ResourceIds.StringIds.belvazaWxPayCheckTips3));
        }
        HttpRequestUtil.get(ApiUrls.queryPayOrder,params, new HttpRequestUtil.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("queryPayResult", "responseBody:" + responseBody);
                // GsonToBean maps the body onto BelvaZaPayQueryResult. errorCode 0 means the query
                // itself worked, and data.isPaySucc tells whether the order is paid.
                BelvaZaPayQueryResult payQueryResult = GsonUtils.GsonToBean(responseBody, BelvaZaPayQueryResult.class);
                if (Functions.StringToInt(payQueryResult.getErrorCode()) == 0) {
                    if (showLoading) {
                        if(payQueryResult.getData().isPaySucc()) {
                            ToastUtils.showToast(Functions.getResourceStr(ResourceIds.StringIds.belvazaPayTip7));
                            // Success is reported with two empty strings rather than orderNo.
                            BelvazaApi.getInstance().getPayCallBack().paySuccessed("","");
                        }else{
                            ToastUtils.showToast(Functions.getResourceStr(ResourceIds.StringIds.belvazaWxPayCheckTips2));
                            // A query that worked but finds the order unpaid still counts as a
                            // failure and passes on the server's errorMsg.
                            BelvazaApi.getInstance().getPayCallBack().payFailed(payQueryResult.getErrorMsg());
                        }
                    }
                } else {
                    if (showLoading) {
                        // getServerResponseMsg builds the toast text from both the error code and
                        // the message.
                        ToastUtils.showToast(Functions.getServerResponseMsg(payQueryResult.getErrorCode(), payQueryResult.getErrorMsg()));
                        BelvazaApi.getInstance().getPayCallBack().payFailed(payQueryResult.getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(String e, IOException i) {
                if (showLoading) {
                    ToastUtils.showToast(e);
                    BelvazaApi.getInstance().getPayCallBack().payFailed(e);
                }
            }

            @Override
            public void onError(String msg, String responseBody) {
                if (showLoading) {
                    ToastUtils.showToast(msg);
                    BelvazaApi.getInstance().getPayCallBack().payFailed(msg);
                }
            }

            @Override
            public void onStart() {
                // The dialog is shown only when showLoading is true, so it is only dismissed then.
                if (showLoading) loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * 查询数据库中的未完成订单，若存在则改变检测频率
     */
    public static void queryPendingOrders() {
        // Every stored order gets a silent query whose result is only logged. The check interval
        // becomes 15000 ms (15 s) while any order remains and 120000 ms (2 min) when none do.
        List<PayOrderRecord> records = AccountDatabase.getInstance().getPayOrders();
        if(records.size() > 0) {
            OrderCheckManager.checkIntervalMs = 15000;
            for (PayOrderRecord record: records) {
                queryPayResult(false, record.getOrderNo());
            }
        }else{
            OrderCheckManager.checkIntervalMs = 120000;
        }
    }


}
