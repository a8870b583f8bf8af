/*
 * Sends asynchronous HTTP requests through one shared OkHttp client and delivers every outcome on
 * the main thread. The public static entry points choose a request shape: a signed GET with a
 * query string, a signed form POST, an unsigned JSON POST, or a plain GET. Relative paths get
 * ServerConfig.baseUrl prepended, except in the absolute get. Signed requests add appId, timestamp
 * and nonce, then a SignUtils signature over those same values. Every OkHttp callback ends in
 * notifySuccess or notifyFailure, which post to a main-looper Handler and call onStart before the
 * result.
 */
package com.belvaza.sdk.tools;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.ServerConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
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

public class HttpRequestUtil {

    /**
     * Created lazily by getInstance; all static entry points go through that one instance.
     */
    private static volatile HttpRequestUtil instance;
    /**
     * Static, but assigned in the private constructor, so it exists only after the first
     * getInstance() call. Every request shares its 7-second connect, read and write timeouts and
     * the added header interceptor.
     */
    private static OkHttpClient httpClient;

    final String clientTag = "okhttp";
    /**
     * Bound to the main looper, so callbacks run on the UI thread even though OkHttp calls back on
     * its own worker threads.
     */
    private Handler mainHandler;

    private HttpRequestUtil() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(7, TimeUnit.SECONDS)
                .readTimeout(7, TimeUnit.SECONDS)
                .writeTimeout(7, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

	/**
	 * get with params
	 * @param url url中可以包含参数  eg: http://.....?a=1&b=2
	 */
    private void getRequest(String url, HttpCallback callback) {
        // Nothing is added to the path: no appId, nonce or signature, and no encoding, so it must
        // already be a valid relative URL with any query included.
        String finalUrl = ServerConfig.baseUrl + url;
        Request request = new Request.Builder().url(finalUrl).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure("netFaiure", e, callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                if (response != null && response.isSuccessful()) {
                    data = response.body().string();
                    notifySuccess(data, callback);
                } else {
                    // The body is never read on this path, so the response is closed here to
                    // release the connection; the failure message carries the response's
                    // toString().
                    if (response != null) {
                        response.close();
                    }
                    notifyFailure("请求异常", new IOException(String.valueOf(response)), callback, false);
                }
            }
        });
    }

    // normal request
    public static void get(String url, Map<String, Object> map, HttpCallback callback) {
        // Signed GET to a relative path. Because request() adds appId, timestamp, nonce and the
        // signature to a non-null map, the caller's map gains those entries and must be mutable.
        getInstance().request(url, map, callback, false);
    }

    public static void post(String url, Map<String, Object> map, HttpCallback callback) {
        getInstance().postFormRequest(url, map, callback);
    }

    public static void postJson(String url, Map<String, String> map, HttpCallback callback){
        getInstance().postJsonRequest(url, map, callback);
    }

    // absolute request
    public static void get(String url, HttpCallback callback) {
        // Signed GET to a full URL; the query carries only the four signing fields.
        getInstance().request(url, null, callback, true);
    }

    // default request
    public static void getDefault(String url, HttpCallback callback) { getInstance().getRequest(url, callback);}

    private void postJsonRequest(String targetUrl, Map<String, String> map, HttpCallback callback) {

        // The map is sent as a flat JSON object with no signing fields added.
        String param = new Gson().toJson(map);
        String url = ServerConfig.baseUrl + targetUrl;

        Request request = buildJsonRequest(url, param);

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2), e, callback,false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                if (response.isSuccessful()) {
                    data = response.body().string();
                    notifySuccess(data, callback);
                } else {
                    String msg = String.valueOf(response);
                    response.close();
                    notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2), new IOException(msg),callback, false);
                }
            }
        });
    }

    /**
     * inner method.
     */
    private static synchronized HttpRequestUtil getInstance(){
        if (null == instance) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

	/**
	 * common get request method, appId, timestamp, nonce and signature are appended to the query.
	 *
	 * @param targetUrl 相对路径, outer 为 true 时为完整地址
	 * @param map       请求参数
	 * @param callback  请求回调
	 * @param outer     是否是外网
	 */
    public void request(final String targetUrl, Map<String, Object> map, final HttpCallback callback, final boolean outer) {
        // A fresh map lets callers pass null and still get a signed request.
        if (null == map) {
            map = new HashMap<>();
        }

        map.put("appId", Functions.getAppId());
        map.put("timestamp", Functions.getTimeStamp());
        map.put("nonce", Functions.getRandomString());
        // The signature is computed before the signature key is added; SignUtils also drops that
        // key and signType, so the hash covers only the real parameters.
        String sign = SignUtils.generateSign(map, SignUtils.signTypeKey);
        map.put(SignUtils.signatureKey, sign);
        // For example, with outer false, targetUrl "/u" and a map holding appId, timestamp, nonce
        // and signature, the result is baseUrl +
        // "/u?appId=...&timestamp=...&nonce=...&signature=...", in HashMap iteration order.
        String targeRealUrl = outer ? appendQuery(targetUrl, map) :
                appendQuery(ServerConfig.baseUrl + targetUrl, map);
        Request request = new Request.Builder()
                .url(targeRealUrl).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts report belvazaNetError3; every other I/O failure reports
                // belvazaNetError2. The outer flag is passed on so that failures of absolute URLs
                // never start the server health check.
                if (e instanceof SocketTimeoutException) {
                    notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError3), e, callback, outer);
                } else {
                    notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2), e, callback, outer);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                if (response.isSuccessful()) {
                    data = response.body().string();
                    notifySuccess(data, callback);
                } else {
                    String msg = String.valueOf(response);
                    response.close();
                    notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2),new IOException(msg), callback, outer);
                }
            }
        });
    }

    private void postFormRequest(String url, Map<String, Object> map, HttpCallback callback) {

        if (null == map) {
            map = new HashMap<>();
        }

        // These keys overwrite any caller values of the same name, and the caller's map is changed
        // in place.
        map.put("appId", Functions.getAppId());
        map.put("timestamp", Functions.getTimeStamp());
        map.put("nonce", Functions.getRandomString());

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // A null value goes into the form as an empty string. SignUtils skips null and empty
            // values, so such a field is sent but not signed.
            bodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        String sign = SignUtils.generateSign(map, SignUtils.signTypeKey);
        // The signature goes only into the form body; the map itself never gets a signature entry
        // here.
        bodyBuilder.add(SignUtils.signatureKey, sign);

        FormBody formBody = bodyBuilder.build();

        url = ServerConfig.baseUrl + url;

        Request request = new Request.Builder().url(url).post(formBody).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logTagged("HttpRequestUtil", "onFailure: " + e.getMessage());
                if (e instanceof SocketTimeoutException) {
                    notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError3), e, callback, false);
                } else {
                    notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2), e, callback, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data;
                if (response.isSuccessful()) {
                    response.networkResponse().request().headers();
                    data = response.body().string();
                    notifySuccess(data, callback);
                } else {
                    String msg = String.valueOf(response);
                    response.close();
                    notifyFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2),new IOException(msg), callback, false);
                }
            }
        });
    }

    private Request buildJsonRequest(String url, String json){
        // The body is sent as UTF-8 JSON through the OkHttp RequestBody.create(MediaType, String)
        // overload.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);

        return new Request.Builder().url(url).post(body).build();
    }

    private void notifyFailure(final String message, final IOException e, final HttpCallback callback, final boolean outer) {
        // Connectivity is sampled on the OkHttp thread at the moment the failure arrives, not when
        // the Runnable later runs.
        final boolean networkAvailable = NetworkUtils.isNetworkConnected(BelvazaApi.getInstance().getContext());

        // Only for baseUrl requests, and only on DNS failure or timeout, is the server health
        // check triggered; HTTP error statuses never trigger it.
        if(!outer && (e instanceof UnknownHostException || e instanceof SocketTimeoutException)) {
            BelvaZaRemoteApi.checkServerHealth();
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                    try {
                        // When a network is present, the caller gets the specific message and
                        // exception. When there is none, onError gets the generic belvazaNetError2
                        // text as both title and message, and the exception is dropped.
                        if (networkAvailable) {
                            callback.onFailure(message, e);
                        } else {
                            callback.onError(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2), Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2));
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    private void notifySuccess(final String data, final HttpCallback callback) {
        // Runs on the main thread, and onStart always comes before the outcome.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onStart();
                        // Every success body must parse as a JSON object. A non-JSON body, or an
                        // exception thrown from onSuccess, lands in the catch and becomes
                        // onFailure with belvazaNetError2.
                        JSONObject obj = new JSONObject(data);
                        if(obj.has("errorCode")) {
                            int errorCode = obj.getInt("errorCode");
                            // On this branch the callback gets onStart only, with no onSuccess or
                            // onFailure, because the re-login flow takes over.
                            if(errorCode == 50011) { // 50011: re-login required
                                LoginFlowManager.relogin();
                                ExitCallbackHolder.notifyReLogin();
                                return;
                            }
                        }
                        callback.onSuccess(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(Functions.getResourceStr(ResourceIds.StringIds.belvazaNetError2), new IOException(e));
                    }
                }
            }
        });
    }

    private static String appendQuery(String url, Map<String, Object> map) {
        StringBuilder builder = new StringBuilder(url);
        boolean flag = true;
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // Only the first entry can add "?", and only when the URL has none. For example, "/a"
            // with {x=1, y=2} gives "/a?x=1&y=2", while "/a?k=0" gives "/a?k=0&x=1&y=2".
            if (flag && !url.contains("?")) {
                builder.append("?");
                flag = false;
            } else {
                builder.append("&");
            }
            // Only values are percent-encoded with Uri.encode, not keys; a null value becomes
            // "key=".
            builder.append(entry.getKey()).append("=").
                    append(entry.getValue() == null ? "" : Uri.encode(entry.getValue().toString()));
        }
        return builder.toString();
    }

    /**
     * Methods are called on the main thread, with onStart first. Then comes one of onSuccess,
     * onFailure or onError, except on the re-login error code, where nothing follows onStart. If
     * onSuccess throws, onFailure is called after it.
     */
    public interface HttpCallback {
        void onStart();
        void onSuccess(String data) throws Exception;
        void onFailure(String message, IOException e);
        void onError(String title, String message);
    }
}
