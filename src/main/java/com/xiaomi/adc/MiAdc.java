/*
 * Holds the SDK's process-wide static state and runs its three flows: one-time setup of app
 * identity, analytics and logging; the user's privacy consent, which loads the cached account,
 * enables tracking, sends a launch report and fetches a remote init check; and payment. init has
 * to run before acceptUserPrivacy, whose second background task reads appKey, and pay throws until
 * consent has been given in this process. Payment either calls an installed service through the
 * interface held by GameSdkConnector or opens a local container activity, depending on the
 * service's version code, sometimes after an upgrade dialog. Blocking work goes through one lazily
 * created cached thread pool, and results are posted back to the activity's UI thread.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.adc.log.LogManager;
import com.xiaomi.gamecenter.reportsdk.ReportType;
import com.xiaomi.gamecenter.reportsdk.model.Bid522Report;
import com.xiaomi.gamecenter.reportsdk.model.EXT;
import com.xiaomi.gamecenter.sdk.IGameCenterSDK;
import com.xiaomi.gamecenter.sdk.ScreenOrientation;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.robust.MiPatchManager;
import com.xiaomi.onetrack.OnMainThreadException;
import com.xiaomi.onetrack.OneTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the state below is shared by the whole process and is read and
 * written from the caller's thread, pool threads and the UI thread.
 */
public class MiAdc {
    public static final String TAG = "MiAdc";
    /**
     * Set by the first init call and not reset later; it feeds the launch report and patch setup
     * in acceptUserPrivacy and is copied into OrderApi by placeOrder.
     */
    public static Long appId;
    /**
     * Also serves as the "already initialised" marker: once it is non-null, later init calls
     * return at once, and it supplies the context for Toasts and SharedPreferences.
     */
    public static Context appContext;
    /**
     * Built once in init from the id, key and the host app's version name.
     */
    public static MiAppInfo appInfo;

    /**
     * Null until init runs; placeOrder hands it to OrderApi as the signing key, and the consent
     * task turns it into a string for the init request.
     */
    private static Long appKey;
    /**
     * Kept in memory only. This class writes the consent to SharedPreferences but does not read it
     * back, so after a process restart pay keeps throwing until acceptUserPrivacy is called again.
     */
    private static boolean privacyAccepted;

    /**
     * Lets one payment run at a time. pay sets it, and in this class only the wrapping listener
     * inside pay clears it, on success or failure. Until that happens, further pay calls return
     * without calling their listener.
     */
    private static boolean payInProgress;
    /**
     * Set on the UI thread when the init response demands interception. After that, each resumed
     * activity other than ViewFaultNoticeActivity launches the notice again.
     */
    static SdkInitResponse.CrashNotice crashNotice;

    // 记录页面
    public static WeakReference<Activity> payActivity, foregroundActivity;
    /**
     * Read again from PackageVerifier just before each routing decision; a value below 7000500
     * sends the payment to the local container.
     */
    public static long serviceVersionCode;
    /**
     * Compared with ServiceInfo's versionName when the user presses "continue" after downloading;
     * this class reads it but does not assign it.
     */
    public static String serviceVersionName;

    /**
     * Created on first use by getExecutor and not replaced or shut down here.
     */
    private static ExecutorService executor;

    /**
     * SharedPreferences file and boolean key that the consent task sets to true.
     */
    public final static String ACCEPT_USER_PRIVACY_SP = "accept_user_privacy_sp";
    public final static String ACCEPT_USER_PRIVACY_KEY = "accept_user_privacy_key";


    /**
     * Public way in for callers outside the package, because init itself is package-private; it
     * forwards the arguments unchanged.
     */
    @Deprecated
    public static void manualInit(Context context, Long appId, Long appKey) {
        init(context, appId, appKey);
    }

    /**
     * Runs once per process: the appContext check makes repeat calls no-ops, even with different
     * ids. Because appContext is assigned before appId.toString and appKey.toString run, a null id
     * or key throws after the marker is set, and a later call then returns early with half-built
     * state. Analytics receives the consent flag as it is at this moment, so it sees true only if
     * consent was given first.
     */
    static void init(Context context, Long appId, Long appKey) {
        // 如果已经有实例，直接返回，不重复初始化
        if (appContext != null) {
            return;
        }
        appContext = context;
        Config.initDebug(context);
        MiAdc.appId = appId;
        MiAdc.appKey = appKey;

        appInfo = new MiAppInfo();
        appInfo.setAppId(appId.toString());
        appInfo.setAppKey(appKey.toString());
        // Orientation is fixed to vertical, and the SDK version string is the same literal used in
        // the log line and the launch report.
        appInfo.setOrientation(ScreenOrientation.vertical);
        appInfo.setSdkVerName("MIO_SDK_ADC_1.6.0");
        appInfo.setGameVerName(SystemUtils.getVersionName(context));

        Analytics.SingletonHolder.INSTANCE.init(context, privacyAccepted);
        GameSdkConnector.getInstance().setAppContext(context);

        // LogManager has to be initialised with the context before start is called.
        LogManager.getInstance().init(context);

        LogManager.getInstance().start();
        SdkLog.error(TAG,"miadc init : MIO_SDK_ADC_1.6.0 : "+appId+" : "+appKey);
    }

    /**
     * Does nothing after the first call, since the flag is set before any work. It expects to be
     * called on the UI thread with a live activity, because it registers lifecycle callbacks and
     * starts activities. Two tasks go to the pool and can run at the same time as the rest of this
     * method. As a result, the launch report built below may be sent before the account cache or
     * the oaid has loaded, and then it carries no mid or oaid.
     */
    public static void acceptUserPrivacy(final Activity activity) {
        if (privacyAccepted) {
            return;
        }
        // Set before the background work starts, so a second call made while it runs also returns
        // at once.
        privacyAccepted = true;
        final Context applicationContext = activity.getApplicationContext();

        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // 读取缓存的oauth和serviceToken
                AccountManager accountManager = AccountManager.getInstance();
                // Marked initialized whether or not a cache file exists or can be read.
                if (!accountManager.initialized) {
                    accountManager.initialized = true;
                }
                File cacheFile = AccountManager.getCacheFile(applicationContext);
                // Cache layout as this code reads it: the whole file is AES-decrypted with
                // accountCacheKey and decoded as UTF-8. It is then split on the separator; part 0
                // is a device id, and part 1 is dotted Base64 holding JSON with "oauth" and
                // "serviceToken" object strings.
                if (cacheFile.exists()) {
                    String separator = SdkConstants.accountCacheSeparator;
                    RandomAccessFile file = null;
                    try {
                        file = new RandomAccessFile(cacheFile, "r");
                        // Reads the whole file into one buffer sized from its length, with a
                        // single read call.
                        byte[] bytes = new byte[(int) file.length()];
                        file.read(bytes);
                        byte[] decrypted = AesUtils.decrypt(bytes, SdkConstants.accountCacheKey.getBytes());
                        String[] parts = new String(decrypted, "UTF-8").split(separator);
                        String deviceId = DeviceInfo.getDeviceId();
                        // 缓存只对同一设备有效
                        if (parts[0].equals(deviceId)) {
                            String json = new String(Base64Utils.decodeBase64Dotted(parts[1]), "UTF-8");
                            // A JSON error here is caught on its own. Fields assigned before the
                            // failing line stay set; for example, a valid "oauth" followed by a
                            // bad "serviceToken" leaves oauthInfo loaded and serviceToken
                            // unchanged.
                            try {
                                JSONObject object = new JSONObject(json);
                                accountManager.oauthInfo = OauthLoginResult.fromJson(new JSONObject(object.optString("oauth")));
                                accountManager.serviceToken = ServiceTokenResult.fromJson(new JSONObject(object.optString("serviceToken")));
                                accountManager.tokenInfo = TokenInfo.parse(accountManager.serviceToken.serviceToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SdkLog.debug(TAG, "loadAccountFromCache");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // If the file was never opened, the close call on null throws, and
                            // that is swallowed by the empty catch below.
                            assert file != null;
                            file.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                // 读取oauth和serviceToken后，再获取oaid
                try {
                    // Writes oaid while holding the DeviceInfo class lock, so other code that
                    // locks the same class does not see the write half-done. oaid becomes an empty
                    // string when no OneTrack instance exists.
                    synchronized (DeviceInfo.class) {
                        // 后台获取一下oaid
                        Analytics analytics = Analytics.SingletonHolder.INSTANCE;
                        DeviceInfo.oaid = analytics.oneTrack == null ? "" : analytics.oneTrack.getOAID(applicationContext);
                    }
                    // Runs after the cache has been read, so the account fields are settled before
                    // the oaid lookup.
                    SdkLog.info(TAG, "oaid : " + DeviceInfo.getOaid(applicationContext));
                } catch (OnMainThreadException e) {
                    e.printStackTrace();
                }
            }
        });

        // 开启OneTrack的自定义隐私策略
        Analytics analytics = Analytics.SingletonHolder.INSTANCE;
        // Skipped when Analytics created no OneTrack instance, and tracking then keeps its
        // previous state.
        if (analytics.oneTrack != null) {
            analytics.oneTrack.setCustomPrivacyPolicyAccepted(true);
            OneTrack.setDisable(false);
        }

        // Gives the init-response task below a foreground activity even before any
        // onActivityResumed callback fires.
        foregroundActivity = new WeakReference<>(activity);

        // Registered by hand because lifecycle callbacks only report events after they are
        // registered, and this activity was created before that.
        SystemUtils.registerActivity(activity);

        // ReporterUtils has to be initialised before getInstance is used, because the report reads
        // the context and appId it stores.
        ReporterUtils.init(activity, String.valueOf(appId));
        // 上报打开
        ReporterUtils reporter = ReporterUtils.getInstance();
        Bid522Report report = new Bid522Report(reporter.context);
        report.setAppid(ReporterUtils.appId);
        report.ver = "MIO_SDK_ADC_1.6.0";
        // The same channel value fills both the channel and the cp-channel fields.
        report.setChannelId(ChannelUtils.getChannel(reporter.context));
        report.setCpChannel(ChannelUtils.getChannel(reporter.context));
        report.setClient("miadc");
        // oauthInfo is set only if the background cache load has already finished; otherwise the
        // report goes out without a mid.
        if (AccountManager.getInstance().oauthInfo != null) {
            report.setMid(AccountManager.getInstance().oauthInfo.mid);
        }
        EXT ext = report.getExt();
        ext.from = "miadc";
        String md5Imei = DeviceInfo.getImeiSecureHash(reporter.context);
        report.imei = DeviceInfo.getImei(reporter.context);
        report.setBidImei(report.imei);
        report.setMd5imei(md5Imei);
        // Udid and oaid are attached only when non-empty; oaid is empty while the background
        // lookup is still pending.
        if (!TextUtils.isEmpty(DeviceInfo.getUdid())) {
            report.setUdid(DeviceInfo.getUdid());
        }
        if (!TextUtils.isEmpty(DeviceInfo.getOaid(reporter.context))) {
            report.setOaid(DeviceInfo.getOaid(reporter.context));
        }
        SdkLog.debug("MiAdc.ReporterUtils", report.toString());
        // Sends the report object first, then a separate EVENT_OPEN event whose payload is the
        // same EXT serialized by the reporter's Gson.
        report.send();
        ReporterUtils.sendEvent("EVENT_OPEN", "", "", "bid522", reporter.gson.toJson(ext));

        PatchProviders.init(applicationContext, String.valueOf(appId));

        // 注册 Activity 生命周期回调
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Adds each activity created after registration to SystemUtils;
                // onActivityDestroyed removes it.
                SystemUtils.registerActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Keeps foregroundActivity pointing at the most recently resumed activity. That is
                // the activity the init task uses to show the fault notice.
                foregroundActivity = new WeakReference<>(activity);
                SdkLog.error("onActivityResumed==", "activity=====" + activity.getLocalClassName());
                // The notice activity itself is skipped; otherwise resuming it would launch
                // another copy of itself.
                if (!activity.getLocalClassName().equals("com.xiaomi.adc.ViewFaultNoticeActivity")) {
                    // Only isInterception equal to 1 blocks the app; any other value leaves
                    // activities alone.
                    if (crashNotice != null && crashNotice.isInterception == 1) {
                        SdkLog.error("onActivityResumed==", "activitybring2Front=====");
                        Intent intent = new Intent(activity, ViewFaultNoticeActivity.class);
                        intent.putExtra("crashNotice", crashNotice);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                SystemUtils.unregisterActivity(activity);
            }
        });

        // 保存授权状态
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences(ACCEPT_USER_PRIVACY_SP, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(ACCEPT_USER_PRIVACY_KEY, true);
                // commit writes to disk synchronously, which is acceptable here because this runs
                // on a pool thread.
                editor.commit();
                final Context context = appContext;
                final Long appId = MiAdc.appId;
                final String pkgName = appContext.getPackageName();
                // Throws if init has not run, since appKey is still null then.
                final String appKey = MiAdc.appKey.toString();
                SdkLog.debug(TAG, "getCrashNotice: " + Config.getHostUrl() + SdkConstants.accountInitPath);
                HttpRequest httpRequest = HttpRequest.create(Config.getHostUrl() + SdkConstants.accountInitPath,
                        HttpRequest.HttpMethod.POST, LoginService.buildSdkInitRequest(context, appId, pkgName, appKey).getBytes(),
                        null, true);

                Result<SdkInitResponse> accountInitResult;
                HttpResponse result = new HttpRequester().send(httpRequest);
                // Sorts the reply into a Result. A null response, a non-200 HTTP status, a body
                // that won't parse and a retCode other than 200 each give error 103018, carrying a
                // message, the HTTP code, 102006 or the retCode in turn. Only retCode 200 gives
                // data.
                if (result != null) {
                    if (result.code == 200) {
                        SdkInitResponse response = LoginService.parseSdkInitResponse(result.body);
                        if (response != null) {
                            if (response.retCode == 200) {
                                accountInitResult = new Result<>(response);
                            } else {
                                accountInitResult = new Result<>(new MiAdcError(103018, response.retCode, response.toString()));
                            }
                        } else {
                            accountInitResult = new Result<>(new MiAdcError(103018, 102006));
                        }
                    } else {
                        accountInitResult = new Result<>(new MiAdcError(103018, result.code, "http get " + result.code));
                    }
                } else {
                    accountInitResult = new Result<>(new MiAdcError(103018, "SdkInitRsp  return null"));
                }
                // The error cases above are only built; nothing reports them to the caller or the
                // listener.
                if (accountInitResult.data != null) {
                    final SdkInitResponse.CrashNotice notice = accountInitResult.data.crashNotice;
                    if (notice != null) {
                        if (notice.isInterception == 1) {
                            SdkLog.info("crashNotice==","强拦截=====");
                            ReporterUtils.getInstance().report(ReportType.LOGIN, 4160);
                            // 在主线程中弹出故障通知
                            final Activity activity = foregroundActivity.get();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Assigned on the UI thread, the same thread on which
                                        // onActivityResumed reads it.
                                        crashNotice = notice;
                                        Intent intent = new Intent(activity, ViewFaultNoticeActivity.class);
                                        intent.putExtra("crashNotice", notice);
                                        activity.startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Sends the order request synchronously on the calling thread. Success means only that
     * MiAdcPayActivity was launched with request code 99999; the payment outcome arrives through
     * the listener. Error codes: 103001 for a null response, 103002 for a non-200 status with that
     * code, 103000 for an order that won't parse. Errors from building the request or decrypting
     * the reply are passed through unchanged.
     */
    static Result<Boolean> placeOrder(final Activity activity, final MiBuyInfo buyInfo, final MiAdcPayResultListener listener) {
        // Reports code 3006 before the request and 3011 once an order has been parsed.
        ReporterUtils.getInstance().report(ReportType.PAY, 3006);

        // Sets static fields on OrderApi that buildCreateOrderRequest and decryptResponse use, so
        // it has to run after init.
        OrderApi.appId = appId;
        OrderApi.signKey = appKey;

        String url = Config.getPayUrl() + "/order-manager/order/v1/createTUnifiedOrder";
        SdkLog.debug(TAG, "createOrder: " + url);

        Result<MiAdcOrder> orderResult;
        Result<String> jsonResult = OrderApi.buildCreateOrderRequest(activity, buyInfo);
        if (!jsonResult.hasError()) {
            SdkLog.debug(TAG, "createOrder: " + jsonResult.data);
            HttpRequest httpRequest = HttpRequest.create(url, HttpRequest.HttpMethod.POST, jsonResult.data.getBytes(), null, true);
            HttpResponse response = new HttpRequester().send(httpRequest);
            if (response != null) {
                if (response.code == 200) {
                    // The response body is decrypted with the same path string as the request URL.
                    Result<String> decryptResult = OrderApi.decryptResponse(response.body, "/order-manager/order/v1/createTUnifiedOrder");
                    if (!decryptResult.hasError() && decryptResult.data != null) {
                        String json = decryptResult.data;
                        MiAdcOrder order = MiAdcOrder.fromJson(json);
                        if (order == null) {
                            orderResult = new Result<>(new MiAdcError(103000, "parse order result null " + json));
                        } else {
                            orderResult = new Result<>(order);
                        }

                    } else {
                        orderResult = new Result<>(decryptResult.error);
                    }
                } else {
                    orderResult = new Result<>(new MiAdcError(103002, response.code, "http get " + response.code));
                }
            } else {
                orderResult = new Result<>(new MiAdcError(103001, "create order got null"));
            }
        } else {
            orderResult = new Result<>(jsonResult.error);
        }

        MiAdcError error = null;
        if (orderResult.hasError()) {
            error = orderResult.error;
        } else {
            ReporterUtils.getInstance().report(ReportType.PAY, 3011);

            // go pay using the order
            Intent schemeIntent = new Intent(activity, MiAdcPayActivity.class);
            schemeIntent.putExtra("order", orderResult.data);
            // The listener object is not put in the intent. The value returned by
            // CallbackRegistry.register goes in, and the launched activity uses it to find the
            // listener.
            schemeIntent.putExtra("callback", CallbackRegistry.register(listener));
            activity.startActivityForResult(schemeIntent, 99999);
        }

        if (error != null) {
            return new Result<>(error);
        }

        return new Result<>(true);
    }

    /**
     * Checks run in this order: a null listener throws IllegalArgumentException; missing consent
     * posts a Toast and throws IllegalStateException to the caller; a missing permission shows a
     * dialog; a payment already running returns silently. In the last two cases the listener is
     * never called and payInProgress is left as it was.
     */
    public static void pay(final Activity activity, final MiBuyInfo buyInfo, final MiAdcPayResultListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("MiAdcPayResultListener can not be null");
        }

        if (!privacyAccepted) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "请在调用MiAdc.acceptUserPrivacy();后再调用支付", Toast.LENGTH_LONG).show();
                }
            });
            throw new IllegalStateException("请在调用MiAdc.acceptUserPrivacy();后再调用支付");
        }

        // The permission dialog is posted to the UI thread twice over. Pressing its button
        // dismisses it and finishes the caller's activity.
        if (!PermissionUtil.hasPermission(activity, "com.xiaomi.sdk.permission.PAYMENT")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("SDK接入错误");
                            builder.setMessage("请确保AndroidManifest.xml中配置了<uses-permission android:name=\"com.xiaomi.sdk.permission.PAYMENT\" />");
                            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
            });
            // Returns before payInProgress is set, so a later call after fixing the manifest is
            // not blocked.
            return;
        }

        // 还有支付未完成
        if (payInProgress) {
            SdkLog.debug(TAG, "last pay not finished");
            return;
        }
        payInProgress = true;

        // Wraps the caller's listener. It clears payInProgress before forwarding, so the caller
        // can start a new pay from inside its own callback.
        final MiAdcPayResultListener payResultListener = new MiAdcPayResultListener() {
            @Override
            public void onPaySucceed(String message) {
                payInProgress = false;
                listener.onPaySucceed(message);
            }

            @Override
            public void onPayFailed(MiAdcError error) {
                payInProgress = false;
                listener.onPayFailed(error);
            }
        };
        // 记录当前页面
        payActivity = new WeakReference<>(activity);

        // 耗时操作，异步执行
        getExecutor().submit(new Runnable() {
            public void run() {
                // Upgrade branch: the views are inflated and filled on the pool thread, then the
                // dialog is shown on the UI thread. Close and left go on to pay, with close
                // failing instead when the update is forced. Right opens a download and, after 300
                // ms, turns into a "continue" button.
                if (ServiceInfo.getInstance().needsUpgrade(activity)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View dialogView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "mi_adc_upgrade"), null);
                    final Button close = (Button) dialogView.findViewById(ResourceUtils.getIdId(activity, "btn_close"));
                    final Button left = (Button) dialogView.findViewById(ResourceUtils.getIdId(activity, "btn_left"));
                    final Button right = (Button) dialogView.findViewById(ResourceUtils.getIdId(activity, "btn_right"));
                    final TextView content = (TextView) dialogView.findViewById(ResourceUtils.getIdId(activity, "tv_info"));
                    final TextView title = (TextView) dialogView.findViewById(ResourceUtils.getIdId(activity, "tv_title"));
                    SdkLog.info(TAG, ServiceInfo.getInstance().content);
                    content.setText(ServiceInfo.getInstance().content);
                    title.setText(ServiceInfo.getInstance().title);


                    // When the update is forced, the left button is hidden, leaving close, which
                    // fails the payment, and right.
                    if (ServiceInfo.getInstance().forceUpdate) {
                        left.setVisibility(View.GONE);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReporterUtils.getInstance().reportNum(102204);
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                            // The custom view is set after show because AlertDialog builds its
                            // default content while it is being shown, which would replace a view
                            // set earlier.
                            dialog.getWindow().setContentView(dialogView);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            // Back presses and outside touches can't dismiss the dialog, so it
                            // closes only through its buttons.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // A forced update ends the payment here with error -1, which
                                    // also clears payInProgress through the wrapper. An optional
                                    // update goes on to the same routing as the no-upgrade branch.
                                    if (ServiceInfo.getInstance().forceUpdate) {
                                        ReporterUtils.getInstance().reportNum(102207);
                                        payResultListener.onPayFailed(new MiAdcError(-1, "force update service"));
                                        return;
                                    } else {
                                        ReporterUtils.getInstance().reportNum(102206);
                                    }
                                    // service可能是新版本
                                    serviceVersionCode = PackageVerifier.getServiceVersionCode(activity);
                                    SdkLog.info(TAG, "service version code : " + serviceVersionCode);
                                    // service 是旧版本
                                    if (serviceVersionCode < 7000500L) {
                                        SdkLog.info(TAG, "pay local");
                                        // 服务版本比较旧，本地支付
                                        startLocalPay(activity, buyInfo, payResultListener);
                                    } else {
                                        getExecutor().submit(new Runnable() {
                                            public void run() {
                                                try {
                                                    IGameCenterSDK sdk = GameSdkConnector.getSdk();
                                                    if (sdk != null) {
                                                        SdkLog.info(TAG, "connected to service, pay remote");
                                                        // 调用服务进行支付
                                                        final MiAdcError error = sdk.adcPay(buyInfo);
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // handle buy result
                                                                if (error.errorCode == 0) {
                                                                    payResultListener.onPaySucceed(error.message);
                                                                } else {
                                                                    payResultListener.onPayFailed(error);
                                                                }
                                                            }
                                                        });

                                                    } else {
                                                        // no service connected, use container
                                                        SdkLog.info(TAG, "connect to service failed , pay local");
                                                        startLocalPay(activity, buyInfo, payResultListener);
                                                    }
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                    payResultListener.onPayFailed(new MiAdcError(-1, "服务异常"));
                                                }
                                            }
                                        });
                                    }
                                }
                            });

                            // The "later" button skips the upgrade and pays with whatever service
                            // version is installed.
                            left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    ReporterUtils.getInstance().reportNum(102205);
                                    // service可能是新版本
                                    serviceVersionCode = PackageVerifier.getServiceVersionCode(activity);
                                    SdkLog.info(TAG, "service version code : " + serviceVersionCode);
                                    // service 是旧版本
                                    if (serviceVersionCode < 7000500L) {
                                        SdkLog.info(TAG, "pay local");
                                        // 服务版本比较旧，本地支付
                                        startLocalPay(activity, buyInfo, payResultListener);
                                    } else {
                                        getExecutor().submit(new Runnable() {
                                            public void run() {
                                                try {
                                                    IGameCenterSDK sdk = GameSdkConnector.getSdk();
                                                    if (sdk != null) {
                                                        SdkLog.info(TAG, "connected to service, pay remote");
                                                        // 调用服务进行支付
                                                        final MiAdcError error = sdk.adcPay(buyInfo);
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // handle buy result
                                                                if (error.errorCode == 0) {
                                                                    payResultListener.onPaySucceed(error.message);
                                                                } else {
                                                                    payResultListener.onPayFailed(error);
                                                                }
                                                            }
                                                        });

                                                    } else {
                                                        // no service connected, use container
                                                        SdkLog.info(TAG, "connect to service failed , pay local");
                                                        startLocalPay(activity, buyInfo, payResultListener);
                                                    }
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                    payResultListener.onPayFailed(new MiAdcError(-1, "服务异常"));
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            // Opens the service's store page when the app store is installed, or
                            // else ServiceInfo's download URL. The resolveActivity check prevents
                            // startActivity from throwing ActivityNotFoundException when no app
                            // can open the link. The dialog stays open.
                            right.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    ReporterUtils.getInstance().reportNum(102208);
                                    if (AccountManager.isAppStoreInstalled(activity)) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.xiaomi.com/details?id=com.xiaomi.gamecenter.sdk.service&back=true&ref=gamesdkjar&startDownload=true"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceInfo.getInstance().downloadUrl));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // 确保有可接受跳转的app
                                        if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                            activity.startActivity(intent);
                                        } else {
                                            Toast.makeText(appContext, "需要浏览器才能打开链接", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // 延迟修改按钮
                                    v.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            left.setText("下次再说");
                                            right.setText(ServiceInfo.getInstance().forceUpdate ? "已安装，继续支付" : "继续");
                                            // 判断service版本再决定继续支付还是提示
                                            right.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // service可能是新版本
                                                    serviceVersionCode = PackageVerifier.getServiceVersionCode(activity);
                                                    // The version names decide the next step: equal
                                                    // names pay at once. TextUtils.equals counts two
                                                    // nulls as equal, so a null serviceVersionName
                                                    // matches a null ServiceInfo versionName.
                                                    if (TextUtils.equals(serviceVersionName, ServiceInfo.getInstance().versionName)) {
                                                        ReporterUtils.getInstance().reportNum(102209);
                                                        dialog.dismiss();
                                                        // service可能是新版本
                                                        serviceVersionCode = PackageVerifier.getServiceVersionCode(activity);
                                                        SdkLog.info(TAG, "service version code : " + serviceVersionCode);
                                                        // service 是旧版本
                                                        if (serviceVersionCode < 7000500L) {
                                                            SdkLog.info(TAG, "pay local");
                                                            // 服务版本比较旧，本地支付
                                                            startLocalPay(activity, buyInfo, payResultListener);
                                                        } else {
                                                            getExecutor().submit(new Runnable() {
                                                                public void run() {
                                                                    try {
                                                                        IGameCenterSDK sdk = GameSdkConnector.getSdk();
                                                                        if (sdk != null) {
                                                                            SdkLog.info(TAG, "connected to service, pay remote");
                                                                            // 调用服务进行支付
                                                                            final MiAdcError error = sdk.adcPay(buyInfo);
                                                                            activity.runOnUiThread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // handle buy result
                                                                                    if (error.errorCode == 0) {
                                                                                        payResultListener.onPaySucceed(error.message);
                                                                                    } else {
                                                                                        payResultListener.onPayFailed(error);
                                                                                    }
                                                                                }
                                                                            });

                                                                        } else {
                                                                            // no service connected, use container
                                                                            SdkLog.info(TAG, "connect to service failed , pay local");
                                                                            startLocalPay(activity, buyInfo, payResultListener);
                                                                        }
                                                                    } catch (RemoteException e) {
                                                                        e.printStackTrace();
                                                                        payResultListener.onPayFailed(new MiAdcError(-1, "服务异常"));
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // Names differ and the update is forced: a Toast is
                                                        // shown and the download page reopens, and the
                                                        // dialog stays up for another try.
                                                        if (ServiceInfo.getInstance().forceUpdate) {
                                                            ReporterUtils.getInstance().reportNum(102211);
                                                            Toast.makeText(activity, "请升级后继续支付", Toast.LENGTH_SHORT).show();
                                                            if (AccountManager.isAppStoreInstalled(activity)) {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.xiaomi.com/details?id=com.xiaomi.gamecenter.sdk.service&back=true&ref=gamesdkjar&startDownload=true"));
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                activity.startActivity(intent);
                                                            } else {
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceInfo.getInstance().downloadUrl));
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                //确保有可接受跳转的app
                                                                if (intent.resolveActivity(appContext.getPackageManager()) != null) {
                                                                    activity.startActivity(intent);
                                                                } else {
                                                                    Toast.makeText(appContext, "需要浏览器才能打开链接", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        } else {
                                                            // Names differ but the update is optional: code
                                                            // 102210 is reported and the payment goes ahead with
                                                            // the installed version.
                                                            ReporterUtils.getInstance().reportNum(102210);
                                                            dialog.dismiss();
                                                            // service可能是新版本
                                                            serviceVersionCode = PackageVerifier.getServiceVersionCode(activity);
                                                            SdkLog.info(TAG, "service version code : " + serviceVersionCode);
                                                            // service 是旧版本
                                                            if (serviceVersionCode < 7000500L) {
                                                                SdkLog.info(TAG, "pay local");
                                                                // 服务版本比较旧，本地支付
                                                                startLocalPay(activity, buyInfo, payResultListener);
                                                            } else {
                                                                getExecutor().submit(new Runnable() {
                                                                    public void run() {
                                                                        try {
                                                                            IGameCenterSDK sdk = GameSdkConnector.getSdk();
                                                                            if (sdk != null) {
                                                                                SdkLog.info(TAG, "connected to service, pay remote");
                                                                                // 调用服务进行支付
                                                                                final MiAdcError error = sdk.adcPay(buyInfo);
                                                                                activity.runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        // handle buy result
                                                                                        if (error.errorCode == 0) {
                                                                                            payResultListener.onPaySucceed(error.message);
                                                                                        } else {
                                                                                            payResultListener.onPayFailed(error);
                                                                                        }
                                                                                    }
                                                                                });

                                                                            } else {
                                                                                // no service connected, use container
                                                                                SdkLog.info(TAG, "connect to service failed , pay local");
                                                                                startLocalPay(activity, buyInfo, payResultListener);
                                                                            }
                                                                        } catch (RemoteException e) {
                                                                            e.printStackTrace();
                                                                            payResultListener.onPayFailed(new MiAdcError(-1, "服务异常"));
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }, 300);
                                }
                            });
                        }
                    });
                } else {
                    // service可能是新版本
                    serviceVersionCode = PackageVerifier.getServiceVersionCode(activity);
                    SdkLog.info(TAG, "service version code : " + serviceVersionCode);
                    // service 是旧版本
                    if (serviceVersionCode < 7000500L) {
                        SdkLog.info(TAG, "pay local");

                        // 服务版本比较旧，本地支付
                        startLocalPay(activity, buyInfo, payResultListener);
                    } else {
                        // Submitting from inside a pool task does not wait on the outer task,
                        // because a cached pool starts a new thread when none is idle.
                        getExecutor().submit(new Runnable() {
                            public void run() {
                                try {
                                    IGameCenterSDK sdk = GameSdkConnector.getSdk();
                                    if (sdk != null) {
                                        SdkLog.info(TAG, "connected to service, pay remote");
                                        // 调用服务进行支付
                                        final MiAdcError error = sdk.adcPay(buyInfo);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // handle buy result
                                                if (error.errorCode == 0) {
                                                    payResultListener.onPaySucceed(error.message);
                                                } else {
                                                    payResultListener.onPayFailed(error);
                                                }
                                            }
                                        });

                                    } else {
                                        // no service connected, use container
                                        SdkLog.info(TAG, "connect to service failed , pay local");
                                        startLocalPay(activity, buyInfo, payResultListener);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    payResultListener.onPayFailed(new MiAdcError(-1, "服务异常"));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Launches MiAdcContainerActivity with the registered callback and the purchase info. It uses
     * startActivity without a request code, unlike placeOrder, so the outcome reaches
     * payResultListener only through the registry.
     */
    static void startLocalPay(final Activity activity, final MiBuyInfo buyInfo, final MiAdcPayResultListener payResultListener) {
        Intent schemeIntent = new Intent(activity, MiAdcContainerActivity.class);
        schemeIntent.putExtra("callback", CallbackRegistry.register(payResultListener));
        schemeIntent.putExtra("buyInfo", buyInfo);
        activity.startActivity(schemeIntent);
    }

    /**
     * Returns null if pay has never been called or the recorded activity has been collected.
     */
    public static Activity getPayActivity() {
        if (payActivity != null) {
            return payActivity.get();
        }
        return null;
    }

    /**
     * Creates the pool on first call, using a second null check under the class lock so that two
     * threads arriving together create only one pool. A cached pool reuses idle threads and starts
     * new ones as needed, with no upper limit.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (MiAdc.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }
}
