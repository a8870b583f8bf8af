/*
 * Wraps one OkHttp client behind static helpers for query-string GET, raw GET, form POST and JSON
 * POST. Each helper builds a request, enqueues it on OkHttp's worker threads and reduces the
 * result to a body string or a code/message pair. postSuccess and postFailure then hand that
 * result to the caller's HttpCallback through a Handler on the main looper, so callers may touch
 * UI directly. HTTP errors report the status as the code, while all I/O failures use
 * ERROR_CODE_NETWORK, with the timeout message only for socket timeouts.
 */
package com.ys.gm.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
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

public class HttpUtil {

    final String clientName = "okhttp";
    /**
     * Static but assigned in the constructor, so it exists only after getInstance has run once;
     * every helper goes through getInstance first.
     */
    private static OkHttpClient client;
    private static volatile HttpUtil instance;
    /**
     * Connect, read and write each get this limit separately, so one request can take longer than
     * ten seconds in total.
     */
    public static final int TIMEOUT_SECONDS = 10;
    public static final String MSG_LINK_ERROR = "链接异常";
    public static final String MSG_LINK_TIMEOUT = "链接超时";
    public static final String MSG_CHECK_NETWORK = "请检查网络链接";
    /**
     * Shared code for every failure that has no HTTP status: timeouts, connection errors and
     * exceptions thrown from onSuccess.
     */
    public static final String ERROR_CODE_NETWORK = "-1009";
    private Handler mainHandler;


    private static HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    private HttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // The main looper is used rather than the caller's looper, so callbacks reach the UI
        // thread even when a request starts on a background thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Equivalent to getWithParams with no parameters: buildUrl adds nothing for an empty map, so
     * the url is sent as given.
     */
    public static void get(String url, HttpCallback httpCallback) {
        getInstance().enqueue(url, null, httpCallback, true);
    }

    public static void getWithParams(String url, Map<String, String> params, HttpCallback httpCallback) {
        getInstance().enqueue(url, params, httpCallback, false);
    }

    /**
     * Unlike get, the url never passes through buildUrl.
     */
    public static void getRaw(String url, HttpCallback httpCallback) {
        getInstance().enqueueGet(url, httpCallback);
    }

    public static void postForm(String url, Map<String, String> params, HttpCallback httpCallback) {
        getInstance().enqueueForm(url, params, httpCallback);
    }

    public static void postJson(String url, Map<String, String> params, HttpCallback httpCallback) {
        getInstance().enqueueJson(url, params, httpCallback);
    }

    /**
     * Joins params into a query string. The first pair uses ? unless url already contains one, in
     * which case it uses &. For example, "x/gateway" with version=1 gives "x/gateway?version=1",
     * and "x?a=0" gives "x?a=0&version=1". Only values are Uri-encoded; keys go in as they are.
     * HashMap iteration order decides the order of the pairs.
     */
    private static String buildUrl(String url, Map<String, String> params) {
        StringBuilder urlBuilder = new StringBuilder(url);
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isFirst) {
                isFirst = false;
                if (!url.contains("?")) {
                    urlBuilder.append("?");
                } else {
                    urlBuilder.append("&");
                }
            } else {
                urlBuilder.append("&");
            }
            urlBuilder.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
        }
        return urlBuilder.toString();
    }

    public void enqueue(String url, Map<String, String> params, final HttpCallback callback, final boolean retry) {
        // A null map becomes empty so buildUrl can iterate it.
        if (params == null) {
            params = new HashMap<>();
        }
        url = buildUrl(url, params);

        Request request = new Request.Builder()
                .url(url)
                .build();
        // OkHttp runs the call on its own thread; both branches below hand off to the main thread
        // through postSuccess or postFailure.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                if (ex instanceof SocketTimeoutException) {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_TIMEOUT, ex, callback, retry);
                } else {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_ERROR, ex, callback, retry);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so only the failure branch
                    // needs an explicit close.
                    postSuccess(response.body().string(), callback);
                } else {
                    response.close();
                    // A non-2xx status such as 404 is reported as code "404" with the link-error
                    // message and an IOException holding the response's text form.
                    postFailure(response.code() + "", MSG_LINK_ERROR, new IOException(response + ""), callback, retry);
                }
            }
        });
    }

    private Request buildJsonRequest(String url, String json) {
        // The body is sent as UTF-8 JSON; a map holding a=1 goes out as {"a":"1"}, since every
        // value is a string.
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return new Request.Builder()
                .url(url)
                .post(jsonBody)
                .build();
    }


    private void enqueueForm(String url, Map<String, String> params, final HttpCallback callback) {
        if (null == params) {
            params = new HashMap<String, String>();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty fields instead of being dropped, so every key in the
            // map appears in the form.
            builder.add(entry.getKey(), (entry.getValue() == null ? "" : entry.getValue()));
        }
        RequestBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                if (ex instanceof SocketTimeoutException) {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_TIMEOUT, ex, callback, false);
                } else {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_ERROR, ex, callback, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.networkResponse().request().headers();
                    postSuccess(response.body().string(), callback);
                } else {
                    response.close();
                    postFailure(response.code() + "", MSG_LINK_ERROR, new IOException(response + ""), callback, false);
                }
            }
        });
    }

    private void enqueueGet(String url, final HttpCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                if (ex instanceof SocketTimeoutException) {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_TIMEOUT, ex, callback, false);
                } else {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_ERROR, ex, callback, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    postSuccess(response.body().string(), callback);
                } else {
                    response.close();
                    postFailure(response.code() + "", MSG_LINK_ERROR, new IOException(response + ""), callback, false);
                }
            }
        });
    }

    private void enqueueJson(String url, Map<String, String> params, final HttpCallback callback) {
        String json = new Gson().toJson(params);
        Request request = buildJsonRequest(url, json);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                if (ex instanceof SocketTimeoutException) {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_TIMEOUT, ex, callback, false);
                } else {
                    postFailure(ERROR_CODE_NETWORK, MSG_LINK_ERROR, ex, callback, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    postSuccess(response.body().string(), callback);
                } else {
                    response.close();
                    postFailure(response.code() + "", MSG_LINK_ERROR, new IOException(response + ""), callback, false);
                }
            }
        });
    }

    /**
     * Runs onSuccess on the main thread. Any exception it throws, such as a parse error, becomes
     * onFailure on the same callback with ERROR_CODE_NETWORK, the link-error message and the
     * exception wrapped in an IOException, so it does not propagate out of the main-thread
     * Runnable.
     */
    private void postSuccess(final String respString, final HttpCallback httpCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (httpCallback != null) {
                    try {
                        httpCallback.onSuccess(respString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        httpCallback.onFailure(ERROR_CODE_NETWORK, MSG_LINK_ERROR, new IOException(e));
                    }
                }
            }
        });
    }

    /**
     * Delivers onFailure on the main thread and discards anything it throws, so a failing callback
     * never reaches the Handler.
     */
    private void postFailure(final String code, final String msg, final IOException ex, final HttpCallback httpCallback, final boolean retry) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (httpCallback != null) {
                    try {
                        httpCallback.onFailure(code, msg, ex);
                    } catch (Exception e) {
                    }
                }

            }
        });
    }

    /**
     * Each request posts onSuccess or onFailure on the main thread. onSuccess may throw, and its
     * exception is turned into an onFailure on the same callback.
     */
    public interface HttpCallback {
        void onSuccess(String respString) throws Exception;

        void onFailure(String code, String msg, IOException ex);

        void onError(String code, String msg,String errorMsg);
    }

}
