/*
 * Hosts one payment. It reads the buy info and callback id from its intent. On the first resume it
 * starts a log uploader, then either pays with the cached account (directly or after a login-wait
 * dialog) or runs an OAuth web login. The auth code from that login is exchanged for a session
 * before the order is placed. PlaceOrderTask places the order on the MiAdc executor while a
 * non-cancelable loading dialog shows. Failures go to the listener registered under the callback
 * id, and the page then finishes. onDestroy marks a running task as cancelled and reports 103010
 * if the id is still registered.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.adc.log.LogManager;
import com.xiaomi.gamecenter.reportsdk.ReportType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class MiAdcContainerActivity extends Activity {
    private MiBuyInfo buyInfo;
    /**
     * Is -1 when the intent carries no id, and is reset to -1 after request code 99999 returns.
     */
    long callbackId;
    AlertDialog loadingDialog;
    /**
     * The task and its future are cleared by the task itself once the order call returns, unless
     * the task was cancelled.
     */
    private Future<Boolean> payFuture;
    private PlaceOrderTask payTask;
    /**
     * Set on the first resume, so the flow never starts twice for this instance.
     */
    private boolean flowStarted;

    /**
     * Runs on a background executor thread; the order call blocks it, and UI work is posted back
     * to the main thread.
     */
    public final class PlaceOrderTask implements Callable<Boolean> {
        boolean cancelled = false;

        public final Boolean call() throws Exception {
            SdkLog.error("MiAdc", "start pay");
            final Result<Boolean> result = MiAdc.placeOrder(MiAdcContainerActivity.this, MiAdcContainerActivity.this.buyInfo, CallbackRegistry.get(MiAdcContainerActivity.this.callbackId));
            SdkLog.error("MiAdc", "pay end");
            // Once onDestroy has set the flag, the result is dropped without touching fields,
            // dialogs or the listener.
            if (this.cancelled) {
                return false;
            }
            MiAdcContainerActivity.this.payTask = null;
            MiAdcContainerActivity.this.payFuture = null;
            MiAdcContainerActivity.this.runOnUiThread(new Runnable() {

                public final void run() {
                    if (!(MiAdcContainerActivity.this.loadingDialog == null || !MiAdcContainerActivity.this.loadingDialog.isShowing())) {
                        MiAdcContainerActivity.this.loadingDialog.dismiss();
                    }
                    // On success only the loading dialog is closed and the page stays open.
                    if (result.hasError()) {
                        final MiAdcPayResultListener listener = CallbackRegistry.getListener(MiAdcContainerActivity.this.callbackId);
                        if (listener != null) {
                            SdkLog.error("MiAdc", "PayResultFailed:" + String.valueOf(result.error));
                            // This already runs on the UI thread, so runOnUiThread runs the call
                            // at once, before finish below.
                            MiAdcContainerActivity.this.runOnUiThread(new Runnable() {

                                public final void run() {
                                    listener.onPayFailed(result.error);
                                }
                            });
                        }
                        MiAdcContainerActivity.this.finish();
                    }
                }
            });
            return true;
        }
    }

    private LoginWebFragment webLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.buyInfo = getIntent().getParcelableExtra("buyInfo");
        // -1 when the extra is missing.
        this.callbackId = getIntent().getLongExtra("callback", -1);
    }

    private void startOAuthLogin() {
        Bundle bundle = new Bundle();
        String state = HashUtils.randomId();
        String redirect = "http://game.example/oauthcallback/mioauth";
        try {
            // If encoding fails, the unencoded URL set above stays in use.
            redirect = URLEncoder.encode("http://game.example/oauthcallback/mioauth", "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        bundle.putString("_url", "https://account.example/oauth2/authorize?client_id=YOUR_CLIENT_ID&response_type=code&scope=1 3&redirect_uri=" + redirect + "&state=" + state);
        bundle.putString("_state", state);
        this.webLoginFragment = new LoginWebFragment();
        this.webLoginFragment.setArguments(bundle);
        // The callbacks are written to work from any thread: failure and cancel move to the UI
        // thread, and the code exchange runs on the executor.
        this.webLoginFragment.oauthCallback = new OAuthCallback() {

            @Override
            public final void onFailed(final String msg) {
                MiAdcContainerActivity.this.runOnUiThread(new Runnable() {

                    public final void run() {
                        MiAdcPayResultListener listener = CallbackRegistry.getListener(MiAdcContainerActivity.this.callbackId);
                        // A web login failure maps to code 102003, keeping the login message.
                        MiAdcError error = new MiAdcError(102003, msg);
                        ReporterUtils.getInstance().reportError(error);
                        if (listener != null) {
                            SdkLog.error("MiAdc", "PayResultFailed:" + String.valueOf(error));
                            listener.onPayFailed(error);
                        }
                        MiAdcContainerActivity.this.finish();
                    }
                });
            }

            @Override
            public final void onCanceled() {
                MiAdcContainerActivity.this.runOnUiThread(new Runnable() {

                    public final void run() {
                        MiAdcPayResultListener listener = CallbackRegistry.getListener(MiAdcContainerActivity.this.callbackId);
                        // A user cancel maps to code 4509.
                        MiAdcError error = new MiAdcError(4509, "mi oauth login canceled");
                        ReporterUtils.getInstance().reportError(error);
                        if (listener != null) {
                            SdkLog.error("MiAdc", "PayResultFailed:" + String.valueOf(error));
                            listener.onPayFailed(error);
                        }
                        MiAdcContainerActivity.this.finish();
                    }
                });
            }

            @Override
            public final void onAuthCode(final String code) {
                // The code exchange does network work, so it stays off the main thread.
                MiAdc.getExecutor().submit(new Runnable() {

                    public final void run() {
                        final Result<Boolean> loginResult = LoginService.loginWithCode(MiAdcContainerActivity.this, MiAdc.appId, code);
                        if (loginResult.hasError()) {
                            MiAdcContainerActivity.this.runOnUiThread(new Runnable() {

                                public final void run() {
                                    MiAdcPayResultListener listener = CallbackRegistry.getListener(MiAdcContainerActivity.this.callbackId);
                                    ReporterUtils.getInstance().reportError(loginResult.error);
                                    if (listener != null) {
                                        SdkLog.error("MiAdc", "PayResultFailed:" + String.valueOf(loginResult.error));
                                        listener.onPayFailed(loginResult.error);
                                    }
                                    MiAdcContainerActivity.this.finish();
                                }
                            });
                            return;
                        }
                        ReporterUtils.getInstance().report(ReportType.LOGIN, 4508);
                        ReporterUtils.getInstance().report(ReportType.LOGIN, 20);
                        // Called from the executor thread; startPayTask posts its UI work to the
                        // main thread itself.
                        MiAdcContainerActivity.this.startPayTask();
                    }
                });
            }
        };
        ReporterUtils.getInstance().report(ReportType.LOGIN, 1);
        ReporterUtils.getInstance().report(ReportType.LOGIN, 4507);
        // commitAllowingStateLoss lets the fragment be added even after the activity's state has
        // been saved.
        getFragmentManager().beginTransaction().add(android.R.id.content, this.webLoginFragment, "LoginWebView").commitAllowingStateLoss();
    }

    private void startPayTask() {
        ReporterUtils.getInstance().reportNum(110);
        runOnUiThread(new Runnable() {

            public final void run() {
                // Created and shown on the UI thread before the task is submitted, so the task's
                // result handler always finds a dialog to close.
                MiAdcContainerActivity.this.loadingDialog = new AlertDialog.Builder(MiAdcContainerActivity.this).setCancelable(false).create();
                MiAdcContainerActivity.this.loadingDialog.setMessage("\u6b63\u5728\u521b\u5efa\u8ba2\u5355");
                MiAdcContainerActivity.this.loadingDialog.show();
                MiAdcContainerActivity.this.payTask = new PlaceOrderTask();
                MiAdcContainerActivity.this.payFuture = MiAdc.getExecutor().submit(MiAdcContainerActivity.this.payTask);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the flow only once, so later resumes do nothing, also while the cached
        // account's wait dialog shows.
        if (this.webLoginFragment == null && this.loadingDialog == null && !this.flowStarted) {
            this.flowStarted = true;
            // A new session id for the reports, the MD5 hex of a random UUID.
            ReporterUtils.getInstance().sessionId = HashUtils.md5Hex(UUID.randomUUID().toString().getBytes());
            LogManager logManager = LogManager.getInstance();
            // appIdKey holds the app id as decimal text.
            String appIdKey = Long.toString(MiAdc.appId.longValue());
            String sessionId = ReporterUtils.getInstance().sessionId;
            // For app id 123 the file is rootDir/123/adc_pay/<random id>.log.
            if (logManager.enabled) {
                StringBuilder path = new StringBuilder();
                path.append(logManager.rootDir);
                path.append(File.separator);
                path.append(appIdKey);
                path.append(File.separator);
                path.append("adc_pay");
                File file = new File(path.toString());
                if (!file.exists()) {
                    file.mkdirs();
                }
                StringBuilder fileName = new StringBuilder();
                fileName.append(path);
                fileName.append(File.separator);
                fileName.append(HashUtils.randomId());
                fileName.append(".log");
                LogUploader uploader = new LogUploader(fileName.toString(), sessionId);
                // Registered under a key built from app id and "adc_pay"; a later put with the
                // same key replaces the earlier uploader in the map.
                logManager.uploaders.put(LogManager.buildKey(appIdKey, "adc_pay"), uploader);
                logManager.executor.execute(uploader);
            }
            if (AccountManager.getInstance().hasCachedAccount()) {
                SdkLog.debug("MiAdc", "cached account : " + AccountManager.getInstance().account.userName + ": " + AccountManager.getInstance().account.avatarUrl);
                // Some cached sessions pay right away without showing the wait dialog.
                if (AccountManager.shouldSkipLoginWait(this)) {
                    startPayTask();
                    return;
                }
                // True clears the cached account and starts OAuth; false pays with the cached
                // account.
                NoticeDialog.showLoginWait(this, new BoolCallback() {

                    @Override
                    public final void onResult(final boolean login) {
                        // Both branches run on the executor, so startOAuthLogin may be called from
                        // a background thread.
                        MiAdc.getExecutor().execute(new Runnable() {

                            public final void run() {
                                if (login) {
                                    AccountManager.getInstance().clearAccount(MiAdcContainerActivity.this);
                                    MiAdcContainerActivity.this.startOAuthLogin();
                                    return;
                                }
                                MiAdcContainerActivity.this.startPayTask();
                            }
                        });
                    }
                });
                return;
            }
            startOAuthLogin();
        }
    }

    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With callbackId reset, onDestroy looks up -1 instead of the real id, so the
        // destroyed-page error is not sent for this payment.
        if (requestCode == 99999) {
            this.callbackId = -1;
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An order still being placed is left to finish without touching this page.
        if (this.payTask != null) {
            this.payTask.cancelled = true;
        }
        // The error is sent only while the id is still registered.
        if (CallbackRegistry.contains(this.callbackId)) {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            MiAdcPayResultListener listener = CallbackRegistry.getListener(this.callbackId);
            if (listener != null) {
                SdkLog.error("MiAdc", "PayResultFailed: MiAdcContainerActivity 103010");
                // Code 103010 tells the caller the page closed before a result was delivered.
                listener.onPayFailed(new MiAdcError(103010, "MiAdcContainerActivity payment page destroyed"));
            }
        }
    }
}
