/*
 * Runs a captcha check in two stages and reports the outcome through a GeetestCallback.
 * startVerify first fetches init data with a GET to GEETEST_INIT. An offline response ends the run
 * with onVerifySkipped; any other successful response is rewritten into the JSON the captcha
 * library expects, stored in api1Json, and the custom flow is started. When the library calls
 * onButtonClick, that JSON is loaded into the config and the challenge is requested, and a dialog
 * result is parsed into a GeetestVerifySuccessBean that onSuccess passes on. The first startVerify
 * builds the config, listener and init callback, and later calls reuse all three, so the shared
 * fields carry state between runs.
 */
package com.belvaza.sdk.geetest;

import android.app.Activity;
import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.GeetestInitResult;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestVerifier {
    static final String TAG = "GeetestUtils";
    /**
     * Captcha user id from the latest init response; it is reset on each startVerify and copied
     * into the success bean.
     */
    private String userId = "";

    private GT3GeetestUtils gtUtils;
    private GT3ConfigBean configBean;
    private BelvaZaCallBack<String> callback;
    private String api1Json; // 网站主后台返回的api1数据
    /**
     * Holds the latest failure text. It is set when a dialog result cannot be parsed or init
     * returns an error code, and cleared in onFailed.
     */
    private String errorMessage;
    /**
     * Filled by onDialogResult and handed on by onSuccess, so it is the bean from the most recent
     * dialog result.
     */
    private GeetestVerifySuccessBean verifySuccess;
    /**
     * Replaced on every startVerify. The listener and init callback read this field rather than
     * capturing a value, so they always report to the latest caller.
     */
    private GeetestCallback verifyCallback;

    /**
     * Does nothing after destroy, because gtUtils is then null.
     */
    public void changeDialogLayout() {
        if (gtUtils != null) {
            gtUtils.changeDialogLayout();
        }
    }

    /**
     * 极验验证，包括2次验证请求
     * 1.初始化验证信息，获取极验验证码数据
     * 2.执行极验验证
     */
    public void startVerify(GeetestCallback geetestCallback) {
        // Clearing both first stops a skipped or failed run from reusing the previous run's data.
        // An onButtonClick that comes before new data arrives meets JSONException on the empty
        // string; the exception is caught and only printed.
        api1Json = "";
        userId = "";
        LogUtil.logTagged(TAG, "customVerify");

        verifyCallback = geetestCallback;
        // 配置项已存在则直接复用，否则新建配置项信息
        if (configBean != null) {
            // Reuses the listener and callback from the first run; the new verifyCallback is still
            // picked up through the field.
            gtUtils.init(configBean);
            // Passes the stored first-run callback, not a new one, so a successful init again
            // stores api1Json and starts the custom flow.
            initGeetest(this.callback);
            return;
        }
        configBean = new GT3ConfigBean();

        // 设置验证模式
        configBean.setPattern(1);
        // 点击外部区域不关闭
        configBean.setCanceledOnTouchOutside(false);
        // 不指定语言
        configBean.setLang(null);
        // 设置超时时间，单位毫秒
        configBean.setTimeout(10000);
        // 设置webview请求超时，单位毫秒
        configBean.setWebviewTimeout(10000);

        // The listener is created once and lives in configBean, so its handlers serve every later
        // run.
        configBean.setListener(new GT3Listener() {
            @Override
            public void onReceiveCaptchaCode(int code) {

            }

            @Override
            public void onDialogResult(String result) {
                LogUtil.logTagged(TAG, "GT3BaseListener-->onDialogResult-->" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);

                    // All three keys must be present. A missing key throws JSONException, and the
                    // run then ends with onVerifyError. The values are paired with userId from the
                    // init response.
                    verifySuccess = new GeetestVerifySuccessBean(jsonObject.getString("geetest_challenge"),
                            jsonObject.getString("geetest_validate"), jsonObject.getString("geetest_seccode"), userId);
                    // The bean is only stored here; verifyCallback receives it later, in
                    // onSuccess.
                    gtUtils.showSuccessDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = "数据解析失败";
                    verifyCallback.onVerifyError(errorMessage);
                }
            }

            @Override
            public void onDialogReady(String result) {
                LogUtil.logTagged(TAG, "GT3BaseListener-->onDialogReady-->" + result);
            }

            @Override
            public void onClosed(int status) {
                LogUtil.logTagged(TAG, "GT3BaseListener-->onClosed-->" + status);
                verifyCallback.onVerifyClosed(status);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logTagged(TAG, "GT3BaseListener-->onSuccess-->" + result);
                // Passes whatever verifySuccess holds, which is still null if no dialog result has
                // been parsed in this object's life.
                verifyCallback.onVerifySuccess(verifySuccess);
            }

            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                LogUtil.logTagged(TAG, "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
                // Passes on the captcha's own error text, and clears any stored message.
                verifyCallback.onVerifyFailed(gt3ErrorBean.errorDesc);
                errorMessage = "";
            }

            @Override
            public void onButtonClick() {
                Log.e(TAG, "onButtonClick");
                try {
                    // api1Json is the text built in initGeetest. If it is not valid JSON, the
                    // exception is printed and the challenge is not requested.
                    configBean.setApi1Json(new JSONObject(api1Json));
                    gtUtils.getGeetest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatistics(String result) {
                LogUtil.logTagged(TAG, "GT3BaseListener-->onStatistics-->" + result);
            }
        });
        // Initialised before the first init request is sent, so the library is ready when the init
        // callback starts the custom flow.
        gtUtils.init(configBean);

        // Created once and kept in a field, so reuse runs hand this same callback to initGeetest.
        callback = new BelvaZaCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                api1Json = result;
                //自定义开始点击
                gtUtils.startCustomFlow();
            }

            @Override
            public void onFailure(int errorCode, String err) {
                // Init errors only show a toast here; verifyCallback is not told.
                ToastUtils.show(err);
            }
        };
        initGeetest(callback);
    }

    /**
     * The Activity goes only to the captcha library; nothing reaches verifyCallback until
     * startVerify has set it.
     */
    public GeetestVerifier(Activity context) {
        gtUtils = new GT3GeetestUtils(context);
    }

    /**
     * 初始化获取极验验证信息
     *
     * @param callback
     */
    private void initGeetest(BelvaZaCallBack<String> callback) {
        // Sends no parameters. Every outcome goes to callback except the offline case, which
        // reports straight to verifyCallback.
        HttpRequestUtil.get(ApiUrls.GEETEST_INIT, null, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.logTagged(TAG, "极验初始化返回=" + result);
                GeetestInitResult geetestInitResult = GsonUtils.GsonToBean(result, GeetestInitResult.class);
                // Only errorCode 0 counts as success; any other code builds a message for
                // callback.onFailure with code -1.
                if (geetestInitResult.getErrorCode() == 0) {
                    // The offline case skips callback entirely, so api1Json stays empty and no
                    // custom flow starts.
                    if (geetestInitResult.getData().isOffline()) {//离线，跳过验证
                        Log.d("belvaza", "跳过验证");
                        verifyCallback.onVerifySkipped();
                    } else {
                        userId = geetestInitResult.getData().getGeetestUserId();
                        //拼接api1需要的字符串
                        String data = GsonUtils.toJson(geetestInitResult.getData());
                        String suc = geetestInitResult.getData().getSuccess();
                        // Only the exact string "true" maps to 1; "false", "TRUE" or any other
                        // value maps to 0.
                        int isSuccess = suc.equals("true") ? 1 : 0;
                        String oldSuccess = "\"success\":\"" + suc + "\"";
                        String newSuccess = "\"success\":\"" + isSuccess + "\"";
                        // For example, a serialised {"captchaId":"x","success":"true"} becomes
                        // {"gt":"x","success":"1"}. String.replace changes every occurrence,
                        // including any inside values, and changes nothing when the text lacks
                        // that exact quoted form.
                        data = data.replace("captchaId", "gt").replace(oldSuccess, newSuccess);
                        LogUtil.logTagged(TAG, "传参=" + data);
                        callback.onSuccess(data);

                    }
                } else {
                    errorMessage = Functions.getServerResponseMsg(geetestInitResult.getErrorCode() + "", geetestInitResult.getErrorMsg());
                    callback.onFailure(-1, errorMessage);
                }
            }

            @Override
            public void onFailure(String requestUrl, IOException e) {
                LogUtil.logTagged(TAG, "极验初始化失败返回  requestFailure:" + requestUrl);
                // The request URL, not an error text, is what reaches callback as the message.
                callback.onFailure(-1, requestUrl);
            }

            @Override
            public void onError(String requestUrl, String paramString) {
                LogUtil.logTagged(TAG, "极验初始化链接失败返回  requestFailure:" + requestUrl);
                // Also reports the URL as the message.
                callback.onFailure(-1, requestUrl);
            }

            @Override
            public void onStart() {

            }

        });
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // The null guard makes a second destroy call a no-op.
        if (gtUtils != null) {
            LogUtil.logTagged(TAG, "销毁gt3GeetestUtils");
            gtUtils.destory();
            gtUtils = null;
        }
    }
}
