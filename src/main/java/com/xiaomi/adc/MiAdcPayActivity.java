/*
 * Runs the checkout screen for one MiAdcOrder. onCreate reads the order and a callback id from the
 * Intent, and the pay list view passes the tapped payment type to PaymentSelectHandler. The
 * handler marks the activity as paying and runs WxWebPayRunnable or AlipayPayRunnable on the MiAdc
 * executor. These fetch transaction data, then hand off to the payment app through a WebView
 * redirect or to the PayTask SDK class. Status polling queries the server about once a second for
 * four seconds, and starts on return from the app or after an accepted SDK result. Every outcome
 * ends through PaySucceedRunnable or finishWithError, which clear paying and payType, notify the
 * listener registered under callbackId and finish the activity.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.xiaomi.adc.log.LogManager;
import com.xiaomi.gamecenter.reportsdk.ReportType;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLDecoder;

public class MiAdcPayActivity extends Activity {
    MiAdcOrder order;
    WebView webView;
    AlertDialog progressDialog;

    /**
     * Holds "WXMWEB" or "ALIPAY" for the payment in progress. It is set together with paying
     * before the worker is queued, and cleared with it on every outcome.
     */
    String payType;
    /**
     * True from the moment a payment type is chosen until success or failure. While it is set,
     * back presses are ignored and onResume may start polling.
     */
    boolean paying;
    /**
     * Key into CallbackRegistry for the caller's MiAdcPayResultListener. The value -1 means the
     * Intent carried none.
     */
    long callbackId;

    private MiAdcPayListView payListView;
    /**
     * Non-null only while a status poll is running. StatusPollStarter creates it only when it is
     * null, and PollTimer.onFinish resets it.
     */
    CountDownTimer pollTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "mi_adc_activity_paylist"));

        this.payListView = findViewById(ResourceUtils.getIdId(this, "mi_adc_pay_list"));
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(Config.isDebug());
        }

        this.webView = findViewById(ResourceUtils.getIdId(this, "empty_web_view"));

        // The dialog is non-cancelable, so the user cannot dismiss it while a request runs.
        // PaymentSelectHandler shows it, and finish() dismisses it.
        this.progressDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        this.webView.getSettings().setJavaScriptEnabled(true);

        this.order = getIntent().getParcelableExtra("order");
        // Without an order or a callback id the screen finishes at once with 103010, using
        // sub-code 101 or 102. The pay list is bound only when both are present.
        if (order == null) {
            SdkLog.error("MiAdc", "got null order, payment failed");
            finishWithError(new MiAdcError(103010, 101, "got null order, payment failed"));
        } else {
            this.callbackId = getIntent().getLongExtra("callback", -1);
            if (-1 == this.callbackId) {
                finishWithError(new MiAdcError(103010, 102, "no callback found, payment failed"));
            } else {
                this.payListView.bind(this.order, new PaymentSelectHandler(this));
            }
        }
        ReporterUtils.getInstance().reportPageView("payment_checkstand");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the order under the same "order" key the Intent extra uses.
        outState.putParcelable("order", this.order);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the WeChat web payment: start querying the order status
        if (this.paying && TextUtils.equals(this.payType, "WXMWEB")) {
            startPolling(this.order.orderId);
        }
    }

    @Override
    public void onBackPressed() {
        // While a payment is in progress the press is dropped entirely, because super is never
        // called. Otherwise it counts as a cancellation and finishes through handleError.
        if (!this.paying) {
            handleError(new MiAdcError(103017, "pay canceled by back press"));
        }
    }

    @Override
    public void finish() {
        // Every exit path ends here. Cancelling the timer stops further onTick queries and keeps
        // onFinish from reporting a timeout after a success.
        super.finish();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

        if (this.pollTimer != null) {
            this.pollTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any listener still registered under callbackId at this point is told the page was
        // destroyed, with error 103010.
        MiAdcPayResultListener listener = CallbackRegistry.getListener(this.callbackId);
        if (listener != null) {
            SdkLog.error("MiAdc", "PayResultFailed:103010");
            listener.onPayFailed(new MiAdcError(103010, "payment page destroyed"));
        }

        // Marks the "adc_pay" log uploader for this app id as finished. It then removes the
        // uploader from the manager's map under the key LogManager.buildKey builds from the same
        // two parts.
        LogManager manager = LogManager.getInstance();
        String key = Long.toString(MiAdc.appId);
        LogUploader uploader = manager.getUploader(key, "adc_pay");
        if (uploader != null) {
            uploader.finished = true;
            manager.uploaders.remove(LogManager.buildKey(key, "adc_pay"));
        }
    }

    /**
     * Reports the error before finishing. Calling finishWithError directly skips the report.
     */
    private void handleError(final MiAdcError error) {
        ReporterUtils.getInstance().reportError(error);
        finishWithError(error);
    }

    /**
     * Callable from any thread, because the listener call and finish() are posted to the UI
     * thread. paying and payType are cleared at once, before that post runs.
     */
    final void finishWithError(final MiAdcError error) {
        this.paying = false;
        this.payType = null;

        SdkLog.error("MiAdc", error.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiAdcPayResultListener listener = CallbackRegistry.getListener(callbackId);
                if (listener != null) {
                    SdkLog.error("MiAdc", "PayResultFailed:" + error.errorCode);
                    listener.onPayFailed(error);
                }
                setResult(200);
                finish();
            }
        });
    }

    /**
     * Posted to the UI thread so that callers on executor threads can start the timer, since
     * CountDownTimer needs a looper on the thread that creates it.
     */
    private void startPolling(String orderId) {
        runOnUiThread(new StatusPollStarter(this, orderId));
    }

    final class PaySucceedRunnable implements Runnable {
        final MiAdcPayResultListener listener;
        final MiAdcPayActivity activity;

        PaySucceedRunnable(MiAdcPayActivity activity, MiAdcPayResultListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Clears the paying state, passes the order id to onPaySucceed and finishes with
            // result 200. finish() also cancels the poll timer, so no timeout error follows.
            PaySucceedRunnable.this.activity.paying = false;
            PaySucceedRunnable.this.activity.payType = null;
            SdkLog.error("MiAdc", "pay succeed : " + PaySucceedRunnable.this.activity.order.orderId);
            SdkLog.error("MiAdc", "PayResultSucceed");
            this.listener.onPaySucceed(PaySucceedRunnable.this.activity.order.orderId);
            PaySucceedRunnable.this.activity.setResult(200);
            PaySucceedRunnable.this.activity.finish();

        }
    }

    final class StatusPollStarter implements Runnable {
        final String orderId;
        final MiAdcPayActivity activity;

        StatusPollStarter(MiAdcPayActivity activity, String orderId) {
            this.activity = activity;
            this.orderId = orderId;
        }

        @Override
        public void run() {
            // Only relabels the progress dialog and does not show it again. After the
            // PaymentSelectHandler path the dialog is already visible.
            this.activity.progressDialog.setMessage("正在查询支付结果");
            // A second start, such as from a repeated onResume, finds the timer set and leaves the
            // running poll alone.
            if (this.activity.pollTimer == null) {
                Looper.myLooper();

                this.activity.pollTimer = new PollTimer(this);
                this.activity.pollTimer.start();
            }
        }

        final class PollTimer extends CountDownTimer {
            final StatusPollStarter starter;
            PayOrder lastStatus;

            PollTimer(StatusPollStarter starter) {
                // Sets a 4000 ms countdown with 1000 ms ticks. The first tick comes at start, so
                // roughly four queries run, at about 0, 1, 2 and 3 seconds, before onFinish.
                super(4 * 1000, 1000L);
                this.starter = starter;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                SdkLog.debug("MiAdc", "millisUntilFinished : " + millisUntilFinished);
                // Each tick queues a separate query without waiting for the previous one. Queries
                // can therefore overlap, and their results can arrive in any order.
                MiAdc.getExecutor().execute(new QueryStatusTask(this));
            }

            @Override
            public void onFinish() {
                // Reaching the end means no query saw TRADE_SUCCESS in time. The last non-success
                // status seen, if any, is added to the 103016 message.
                if (this.lastStatus != null) {
                    this.starter.activity.handleError(new MiAdcError(103016, "orderId: " + this.starter.orderId + ", " + lastStatus.status));
                } else {
                    this.starter.activity.handleError(new MiAdcError(103016, "orderId: " + this.starter.orderId));
                }

                // Cleared after handleError so that a later startPolling can create a fresh timer.
                this.starter.activity.pollTimer = null;
            }

            final class QueryStatusTask implements Runnable {
                final PollTimer timer;

                QueryStatusTask(PollTimer timer) {
                    this.timer = timer;
                }

                @Override
                public void run() {
                    Result<PayOrder> result;
                    MiAdcPayActivity activity = PollTimer.this.starter.activity;
                    String orderId = PollTimer.this.starter.orderId;
                    String queryUrl = Config.getPayUrl() + "/order-manager/order/v1/queryReceiptStatus";
                    SdkLog.debug("MiAdc", "queryOrderStatus: " + queryUrl);
                    // Builds the request body for this order id. If this fails, the network call
                    // is skipped and the method ends in handleError with that error.
                    Result<String> txDataResult = OrderApi.buildQueryOrderRequest(activity, orderId);
                    if (!txDataResult.hasError()) {
                        SdkLog.debug("MiAdc", "getTransactionData: " + txDataResult.data);
                        // POSTs the body to the queryReceiptStatus endpoint, encoded with the
                        // platform default charset.
                        HttpRequest httpRequest = HttpRequest.create(queryUrl, HttpRequest.HttpMethod.POST, txDataResult.data.getBytes(), null, true);
                        HttpResponse response = new HttpRequester().send(httpRequest);
                        if (response != null) {
                            if (response.code == HttpURLConnection.HTTP_OK) {
                                // Only an HTTP 200 body is decrypted, with the endpoint path
                                // passed to decryptResponse. Other codes end in error 103008
                                // carrying the code, and a null response ends in 103007.
                                Result<String> queryStatusResult = OrderApi.decryptResponse(response.body, "/order-manager/order/v1/queryReceiptStatus");
                                if (!queryStatusResult.hasError() && queryStatusResult.data != null) {
                                    // A body that decrypts but does not parse into a PayOrder
                                    // becomes error 103000, with the raw text attached.
                                    PayOrder order = PayOrder.fromJson(queryStatusResult.data);
                                    if (order != null) {
                                        result = new Result<PayOrder>(order);
                                    } else {
                                        result = new Result<PayOrder>(new MiAdcError(103000, "parse query result null " + queryStatusResult.data));
                                    }

                                    if (!result.hasError()) {
                                        // On TRADE_SUCCESS the code reports the event and posts
                                        // PaySucceedRunnable. If no listener is registered,
                                        // nothing is posted and the timer runs on. Any other
                                        // status is only stored in lastStatus, leaving the next
                                        // tick to query again.
                                        if (TextUtils.equals((result.data).status, "TRADE_SUCCESS")) {
                                            ReporterUtils.getInstance().report(ReportType.PAY, TextUtils.equals(activity.payType, "WXMWEB") ? 128 : 130);
                                            final MiAdcPayResultListener listener = CallbackRegistry.getListener(activity.callbackId);
                                            if (listener != null) {
                                                activity.runOnUiThread(new PaySucceedRunnable(activity, listener));
                                            }
                                        } else {
                                            SdkLog.debug("MiAdc", orderId + ": " + result.data.status);
                                            this.timer.lastStatus = result.data;
                                        }
                                        return;
                                    } else {
                                        activity.handleError(result.error);
                                        return;
                                    }
                                }

                                // Reached when decryption reported an error or returned no data.
                                result = new Result<PayOrder>(queryStatusResult.error);
                                if (!result.hasError()) {
                                    if (TextUtils.equals(((PayOrder) result.data).status, "TRADE_SUCCESS")) {
                                        ReporterUtils.getInstance().report(ReportType.PAY, TextUtils.equals(activity.payType, "WXMWEB") ? 128 : 130);
                                        final MiAdcPayResultListener listener = CallbackRegistry.getListener(activity.callbackId);
                                        if (listener != null) {
                                            activity.runOnUiThread(new PaySucceedRunnable(activity, listener));
                                        }
                                    } else {
                                        SdkLog.debug("MiAdc", orderId + ": " + result.data.status);
                                        this.timer.lastStatus = result.data;
                                    }
                                } else {
                                    activity.handleError(result.error);
                                }
                                return;
                            }

                            activity.handleError(new MiAdcError(103008, response.code, "http get " + response.code));
                            return;
                        }

                        activity.handleError(new MiAdcError(103007, "get transaction got null"));
                        return;
                    }

                    activity.handleError(txDataResult.error);
                }
            }
        }
    }

    final class WxWebPayRunnable implements Runnable {
        final MiAdcPayActivity activity;

        WxWebPayRunnable(MiAdcPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ReporterUtils.getInstance().report(ReportType.PAY, 123);
            // Runs on an executor thread. The transaction data supplies a URL-encoded mweb URL and
            // referer, and both are decoded before use.
            Result<TransactionData> result = OrderApi.getTransactionData(activity, activity.order, "WXMWEB");
            if (!result.hasError()) {
                ReporterUtils.getInstance().report(ReportType.PAY, 101007);
                final String mwebUrl = URLDecoder.decode(result.data.mwebUrl);
                String referer = URLDecoder.decode(result.data.referer);
                String url;
                if (!TextUtils.isEmpty(referer) && referer.startsWith("http://")) {
                    url = referer.replace("http://", "https://");
                } else {
                    url = referer;
                }

                final String baseUrl = url;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ReporterUtils.getInstance().report(ReportType.PAY, 3016);
                        // The client must be set before loading so that a non-http redirect
                        // reaches handleCustomScheme. JSONObject.quote turns mwebUrl into an
                        // escaped string literal, so quotes in it cannot break the inline script.
                        WxWebPayRunnable.this.activity.webView.setWebViewClient(WxWebPayRunnable.this.activity.new PayWebViewClient());
                        // Redirect from a page whose base URL is the referer
                        WxWebPayRunnable.this.activity.webView.loadDataWithBaseURL(baseUrl, "<script>\n        window.location.href=" + JSONObject.quote(mwebUrl) + ";\n    </script>", "text/html", "UTF-8", null);
                    }
                });
            } else {
                activity.handleError(result.error);
            }
        }
    }

    final class AlipayPayRunnable implements Runnable {
        final MiAdcPayActivity activity;

        AlipayPayRunnable(MiAdcPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            ReporterUtils.getInstance().report(ReportType.PAY, 129);

            Result<TransactionData> result = OrderApi.getTransactionData(activity, activity.order, "ALIPAY");
            if (!result.hasError()) {
                ReporterUtils.getInstance().report(ReportType.PAY, 3028);
                String orderInfo = result.data.schemeUrl;
                if (!TextUtils.isEmpty(orderInfo) && orderInfo.startsWith("alipays://")) {
                    activity.finishWithError(new MiAdcError(103011, "not supported ali scheme"));

                } else {
                    ReporterUtils.getInstance().report(ReportType.PAY, 101013);
                    try {

                        // The SDK class is looked up by name at run time. If it is absent, the
                        // ClassNotFoundException lands in the catch below as error 103012.
                        Class<?> payTask = Class.forName("com.alipay.sdk.app.PayTask");
                        Constructor<?> constructor = payTask.getConstructor(Activity.class);
                        Object instance = constructor.newInstance(this.activity);
                        Method payMethod = payTask.getMethod("pay", String.class, boolean.class);

                        // pay(orderInfo, true) is invoked on this executor thread and returns the
                        // result text once it completes.
                        String payResultStr = (String) payMethod.invoke(instance, orderInfo, Boolean.TRUE);
                        SdkLog.debug("MiAdc", "result from com.alipay.sdk.app.PayTask :" + payResultStr);

                        AlipayResult payResult = new AlipayResult(payResultStr);
                        String resultStatus = payResult.resultStatus;
                        SdkLog.debug("MiAdc", "got " + resultStatus);
                        // 9000 starts server polling rather than finishing at once, so success is
                        // confirmed by queryReceiptStatus. 6001 becomes cancel error 103013, and
                        // any other status becomes 103014 with the parsed result appended.
                        if (resultStatus.equals("9000")) {
                            ReporterUtils.getInstance().report(ReportType.PAY, 3048);
                            activity.startPolling(activity.order.orderId);
                        } else if (resultStatus.equals("6001")) {
                            activity.handleError(new MiAdcError(103013, "ali pay canceled!"));
                        } else {
                            activity.handleError(new MiAdcError(103014, resultStatus + payResult.toString()));
                        }
                    } catch (Exception e) {
                        // Any failure in the reflection, the SDK call or the parsing ends as
                        // 103012 with the stack trace in the message. This includes a
                        // NullPointerException from a null resultStatus.
                        activity.handleError(new MiAdcError(103012, "ali pay failed: " + SdkLog.getStackTrace(e)));
                    }
                }
            } else {
                activity.handleError(result.error);
            }
        }
    }

    final class PaymentSelectHandler implements StringCallback {
        final MiAdcPayActivity activity;

        PaymentSelectHandler(MiAdcPayActivity activity) {
            this.activity = activity;
        }

        /**
         * Receives the fixed type string of the tapped row from MiAdcPayListView.
         */
        @Override
        public void onReceive(String payType) {
            SdkLog.debug("MiAdc", "click payment ： " + payType);
            if (TextUtils.equals("WXMWEB", payType)) {
                ReporterUtils.getInstance().reportClick("payment_checkstand", "payment_type_choose_btn", "AccountType_MI_JAR", "WXAPP");
                PackageManager pm = this.activity.getPackageManager();
                boolean isInstalled = false;
                // getPackageInfo throws NameNotFoundException for a missing package. That leaves
                // isInstalled false, so only a toast is shown and the screen stays open for
                // another choice.
                try {
                    isInstalled = pm.getPackageInfo("com.tencent.mm", 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (!isInstalled) {
                    this.activity.runOnUiThread(new WxNotInstalledToast(this));
                } else {
                    this.activity.progressDialog.setMessage("支付中");
                    this.activity.progressDialog.show();
                    // payType and paying are set before the worker is queued, so onResume and
                    // onBackPressed already treat the payment as running.
                    this.activity.payType = payType;
                    this.activity.paying = true;
                    MiAdc.getExecutor().execute(new WxWebPayRunnable(this.activity));
                }

            } else if (TextUtils.equals("ALIPAY", payType)) {
                ReporterUtils.getInstance().reportClick("payment_checkstand", "payment_type_choose_btn", "AccountType_MI_JAR", "ALIPAY");
                PackageManager pm = this.activity.getPackageManager();
                boolean isInstalled = false;
                try {
                    isInstalled = pm.getPackageInfo("com.eg.android.AlipayGphone", 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (!isInstalled) {
                    this.activity.runOnUiThread(new AlipayNotInstalledToast(this));
                } else {
                    this.activity.progressDialog.setMessage("支付中");
                    this.activity.progressDialog.show();
                    this.activity.payType = payType;
                    this.activity.paying = true;
                    MiAdc.getExecutor().execute(new AlipayPayRunnable(this.activity));
                }
            } else {
                // Any type other than WXMWEB or ALIPAY ends the screen with 103010 and sub-code
                // 103.
                this.activity.finishWithError(new MiAdcError(103010, 103, "no callback found, payment failed"));
            }
        }

        final class AlipayNotInstalledToast implements Runnable {
            final PaymentSelectHandler handler;
            AlipayNotInstalledToast(PaymentSelectHandler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                Toast.makeText(this.handler.activity, "未安装支付宝", Toast.LENGTH_SHORT).show();
            }
        }

        final class WxNotInstalledToast implements Runnable {
            final PaymentSelectHandler handler;
            WxNotInstalledToast(PaymentSelectHandler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                Toast.makeText(this.handler.activity, "未安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final class PayWebViewClient extends WebViewClient {
        PayWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SdkLog.debug("MiAdc", url);
            return this.handleCustomScheme(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request is only examined when it is non-null and the API level is at least
            // LOLLIPOP. Otherwise the method returns true and the load is blocked.
            if (request != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                SdkLog.debug("MiAdc", url);
                return this.handleCustomScheme(url);
            } else {
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On M and later, the default onReceivedError with a WebResourceRequest, reached
            // through super below, calls this method for main-frame errors. The version check
            // keeps one failure from being handled twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                SdkLog.error("MiAdc", "request :" + failingUrl);
                SdkLog.error("MiAdc", "error :" + description);
                MiAdcPayActivity.this.handleError(new MiAdcError(103015, "receivedError"));
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            SdkLog.error("MiAdc", "request :" + request.getUrl());
            SdkLog.error("MiAdc", "error :" + error.getDescription());
            // A failed image or script of the page does not fail the payment.
            if (request.isForMainFrame()) {
                MiAdcPayActivity.this.handleError(new MiAdcError(103015, "receivedError"));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so the page never continues past a
            // certificate error. The payment then ends with 103015.
            super.onReceivedSslError(view, handler, error);
            SdkLog.error("MiAdc", "error : " + error.toString());
            MiAdcPayActivity.this.handleError(new MiAdcError(103015, "onReceivedSslError"));
        }

        // Non-http schemes are handed to the payment app
        private boolean handleCustomScheme(String url) {
            SdkLog.debug("MiAdc", url);
            // Only URLs starting with http: or https: are left to the WebView. Any other URL is
            // opened with ACTION_VIEW, and returning true stops the WebView from loading it.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                MiAdcPayActivity.this.startActivity(i);
                ReporterUtils.getInstance().report(ReportType.PAY, 101009);
                return true;
            } else {
                return false;
            }
        }
    }
}
