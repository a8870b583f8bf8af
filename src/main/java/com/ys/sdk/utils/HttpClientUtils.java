/*
 * Sends HTTP requests through one lazily built OkHttpClient and delivers the results to caller
 * callbacks. Every static entry point goes through getInstance, whose constructor builds the
 * client and a main-thread Handler; the instance methods then enqueue the call asynchronously.
 * Successful JSON replies go through dispatchJsonResult and transport or status failures through
 * handleFailure, and both post to the main thread, whereas downloadStream invokes its callback on
 * OkHttp's worker thread. postForm and requestWithParams put appId, timestamp, nonce, channelId
 * and a signature into the caller's map before sending.
 */
package com.ys.sdk.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ys.sdk.YSMixApplication;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpClientUtils {
    final String tag = "okhttp";

    private volatile static HttpClientUtils instance;
    /**
     * Static but assigned only by the constructor, which is why downloadStream calls getInstance()
     * before touching it.
     */
    private static OkHttpClient client;
    public static final int TIMEOUT_SECONDS = 10;

    public static final String linkErrorText = "链接异常";
    public static final String linkTimeoutText = "链接超时";
    /**
     * Same text as linkErrorText; requestWithParams uses it for non-timeout transport failures.
     */
    public static final String linkFailureText = linkErrorText;

    /**
     * Bound to the main looper so JSON callbacks run on the UI thread.
     */
    private Handler mainHandler;

    private HttpClientUtils() {
        // Each timeout limits one phase of a call (connect, read, write) to 10 seconds, not the
        // call as a whole.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor());
        client = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the client
     * and handler are built only then.
     */
    private static HttpClientUtils getInstance() {
        if (instance == null) {
            instance = new HttpClientUtils();
        }
        return instance;
    }

    /**
     * onSuccess receives the raw body. onFailure is called for a failure while the device is
     * online. onError is called when it is offline, with linkErrorText in both arguments.
     */
    public interface JsonCallback {
        void onSuccess(final String jsonStr) throws Exception;

        void onFailure(String errorMsg, IOException e);

        void onError(String errorMsg, String httpErrorMsg);
    }

    /**
     * downloadStream passes linkTimeoutText to onFailure for socket timeouts and linkErrorText for
     * other transport failures and non-2xx replies.
     */
    public interface StreamCallback {
        void onStream(InputStream is) throws Exception;

        void onFailure(String err, IOException e);
    }

    private static String appendParams(String requestUrl, Map<String, String> requestParams) {
        StringBuilder sb = new StringBuilder(requestUrl);
        boolean firstFlag = true;
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            if (firstFlag) {
                // When the URL already contains ?, firstFlag stays true, but this branch then
                // emits & for every entry, so the output matches the normal case.
                if (!requestUrl.contains("?")) {
                    sb.append("?");
                    firstFlag = false;
                } else {
                    sb.append("&");
                }
            } else {
                sb.append("&");
            }

            sb.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * Wraps jsonStr as a UTF-8 application/json body of a POST to url.
     */
    private Request buildJsonRequest(String url, String jsonStr) {
        // 构建请求体，包含 JSON 数据
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // 构建请求对象
        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * The body must be a JSON object with an integer errorCode. Otherwise, or when onSuccess throws,
     * the exception is printed and onFailure gets linkErrorText. Any other errorCode still goes to
     * onSuccess.
     */
    private void dispatchJsonResult(String json, JsonCallback callback){
        // Parsing and the callback both run on the main thread after the post.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int errorCode = jsonObject.getInt("errorCode");
                        // When errorCode is 50011, the plugin callback's reLoginCallBack runs
                        // instead and the caller's callback gets neither onSuccess nor onFailure.
                        if(errorCode == 50011){
                            YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
                            return;
                        }
                        callback.onSuccess(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(HttpClientUtils.linkErrorText, new IOException(e));
                    }
                }
            }
        });
    }

    /**
     * The stream is handed over on OkHttp's worker thread and closed when onStream returns.
     * Exceptions thrown by onStream are printed and swallowed.
     */
    public static void downloadStream(String url, final StreamCallback callback) {
        Request request = new Request.Builder().url(url).build();
        // Called only for its side effect of building the static client.
        getInstance();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = linkErrorText;
                // A socket timeout picks linkTimeoutText; any other transport failure keeps
                // linkErrorText.
                if (e instanceof SocketTimeoutException) {
                    msg = HttpClientUtils.linkTimeoutText;
                }
                if (callback != null) {
                    callback.onFailure(msg, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-2xx reply reports a fixed message, with an IOException carrying the same
                // text.
                if (response == null || !response.isSuccessful()) {
                    if (callback != null) {
                        String errMsg = "链接异常";
                        callback.onFailure(errMsg, new IOException(errMsg));
                    }
                } else {
                    try {
                        // byteStream reads from the open connection, so onStream must consume it
                        // before returning, because the response is closed right after.
                        InputStream is = response.body().byteStream();
                        callback.onStream(is);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs on both branches so the connection is released whether or not the stream
                // was handed out.
                if (response != null) {
                    response.close();
                }
            }
        });
    }

    /**
     * Connectivity is read at failure time to choose between onFailure (online) and onError
     * (offline). The health check runs only for DNS failures or timeouts, and only when
     * showHttpErrorMsg is false.
     */
    private void handleFailure(String errMsg, IOException e, JsonCallback callback, boolean showHttpErrorMsg) {
        // Read on the OkHttp thread at failure time, before posting, so the posted runnable uses
        // this snapshot.
        final boolean networkConnected = NetworkUtils.isNetworkConnected(YSMixApplication.getContext());
        // getWithCheck passes true, so its DNS and timeout failures skip the health check; the
        // other callers pass false.
        if (!showHttpErrorMsg && (e instanceof UnknownHostException || e instanceof SocketTimeoutException)) {
            YSMixRequestUtils.healthCheck();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        if (networkConnected) {
                            callback.onFailure(errMsg, e);
                        } else {
                            callback.onError(HttpClientUtils.linkErrorText, HttpClientUtils.linkErrorText);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Signed form POST: the caller's map, or a new one when null, receives the four common fields,
     * all entries are sent with null values as empty strings, then the signature computed over
     * that map is appended.
     */
    private void postForm(String url, Map<String, String> paramHashMap, final JsonCallback callback) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<>();
        }
        paramHashMap.put("appId", YSMixConfig.getInstance().appId);
        paramHashMap.put("timestamp", YSMixFunctions.getTimeStamp());
        paramHashMap.put("nonce", YSMixFunctions.getRandomString());
        paramHashMap.put("channelId", YSMixFunctions.getChannelId());
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : paramHashMap.keySet()) {
            String value = paramHashMap.get(key);
            if (value == null) {
                value = "";
            }
            builder.add(key, value);
        }
        // The signature goes only into the form body, not the map, so it is not part of its own
        // input.
        builder.add(SignatureUtils.SIGN_PARAM, SignatureUtils.sign(paramHashMap, SignatureUtils.SIGN_KEY));

        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (e instanceof SocketTimeoutException) {
                    handleFailure(HttpClientUtils.linkTimeoutText, e, callback, false);
                } else {
                    handleFailure(HttpClientUtils.linkErrorText, e, callback, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.networkResponse().request().headers();
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    final String json = response.body().string();
                    dispatchJsonResult(json, callback);
                } else {
                    // Response.toString gives protocol, code, message and URL, which become the
                    // exception message.
                    IOException statusError = new IOException("" + response);
                    response.close();
                    handleFailure(HttpClientUtils.linkErrorText, statusError, callback, false);
                }
            }
        });
    }

    /**
     * Plain GET with no added parameters or signature.
     */
    private void getJson(String url, final JsonCallback callback) {
        Request request = new Request.Builder()
                .url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (e instanceof SocketTimeoutException) {
                    handleFailure(HttpClientUtils.linkTimeoutText, e, callback, false);
                } else {
                    handleFailure(HttpClientUtils.linkErrorText, e, callback, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Non-2xx replies close the body before reporting, since it is never read.
                if (response == null || !response.isSuccessful()) {
                    IOException statusError = new IOException("" + response);
                    if (response != null) {
                        response.close();
                    }
                    handleFailure(HttpClientUtils.linkErrorText, statusError, callback, false);
                } else {
                    final String json = response.body().string();
                    dispatchJsonResult(json, callback);
                }
            }
        });
    }


    /**
     * Serializes the map as a JSON object body with its own Gson; a null map yields the body null.
     * Unlike postForm, no common fields or signature are added.
     */
    private void postJson(String url, Map<String, String> paramHashMap, final JsonCallback callback) {
        Gson gson = new Gson();
        String clientJson = gson.toJson(paramHashMap);

        Request request = buildJsonRequest(url, clientJson);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (e instanceof SocketTimeoutException) {
                    handleFailure(HttpClientUtils.linkTimeoutText, e, callback, false);
                } else {
                    handleFailure(HttpClientUtils.linkErrorText, e, callback, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String json = response.body().string();
                    dispatchJsonResult(json, callback);
                } else {
                    IOException statusError = new IOException("" + response);
                    response.close();
                    handleFailure(HttpClientUtils.linkErrorText, statusError, callback, false);
                }
            }
        });
    }

    /**
     * Signed GET whose DNS and timeout failures do not trigger the health check.
     */
    public static void getWithCheck(String url, HttpClientUtils.JsonCallback callback) {
        HttpClientUtils.getInstance().requestWithParams(url, null, callback, true);
    }

    /**
     * Builds the same signed GET as getWithCheck, with paramHashMap in the query string, and lets
     * DNS and timeout failures trigger the health check.
     */
    public static void postWithCheck(String url, Map<String, String> paramHashMap, HttpClientUtils.JsonCallback callback) {
        HttpClientUtils.getInstance().requestWithParams(url, paramHashMap, callback, false);
    }

    public static void getRequest(String url, final JsonCallback callback) {
        HttpClientUtils.getInstance().getJson(url, callback);
    }

    public static void postFormRequest(String url, Map<String, String> paramHashMap, final JsonCallback callback) {
        HttpClientUtils.getInstance().postForm(url, paramHashMap, callback);
    }

    public static void postJsonRequest(String url, Map<String, String> paramHashMap, final JsonCallback callback) {
        HttpClientUtils.getInstance().postJson(url, paramHashMap, callback);
    }


    /**
     * Signed GET: the common fields and then the signature are added to the map, and the whole map
     * becomes the query string.
     */
    public void requestWithParams(String url, Map<String, String> paramHashMap, final HttpClientUtils.JsonCallback jsonCallback, boolean showHttpErrorMsg) {
        if (paramHashMap == null) {
            paramHashMap = new HashMap<>();
        }
        paramHashMap.put("appId", YSMixConfig.getInstance().appId);
        paramHashMap.put("timestamp", YSMixFunctions.getTimeStamp());
        paramHashMap.put("nonce", YSMixFunctions.getRandomString());
        paramHashMap.put("channelId", YSMixFunctions.getChannelId());
        // The signature is computed from the map before the sign entry exists, then stored in it
        // so appendParams emits it with the rest.
        paramHashMap.put(SignatureUtils.SIGN_PARAM, SignatureUtils.sign(paramHashMap, SignatureUtils.SIGN_KEY));

        url = appendParams(url, paramHashMap);

        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (e instanceof SocketTimeoutException) {
                    handleFailure(HttpClientUtils.linkTimeoutText, e, jsonCallback, showHttpErrorMsg);
                } else {
                    handleFailure(HttpClientUtils.linkFailureText, e, jsonCallback, showHttpErrorMsg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String json = response.body().string();
                    dispatchJsonResult(json, jsonCallback);
                } else {
                    IOException statusError = new IOException("" + response);
                    response.close();
                    handleFailure(HttpClientUtils.linkErrorText, statusError, jsonCallback, showHttpErrorMsg);
                }
            }
        });
    }

}
