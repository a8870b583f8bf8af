package com.xiaomi.adc.log;

import com.google.gson.Gson;
import com.xiaomi.adc.Config;
import com.xiaomi.adc.HttpRequest;
import com.xiaomi.adc.HttpRequester;
import com.xiaomi.adc.HttpResponse;

import org.json.JSONObject;

/**
 * Posts log entries to the log server (Config.getLoginUrl()) as the JSON {logList: [...]}. The
 * server keeps them when it answers retCode 200.
 */
public final class LogUploadManager {
    private static final LogUploadManager INSTANCE = new LogUploadManager();
    private final Gson gson = new Gson();

    private LogUploadManager() {
    }

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    public UploadResult upload(UploadJsonListLogEntity list) {
        try {
            byte[] body = gson.toJson(list).getBytes("UTF-8");
            HttpResponse response = HttpRequester.send(HttpRequest.create(Config.getLoginUrl(), HttpRequest.HttpMethod.POST, body, null, true));
            if (response == null || response.code != 200) {
                return new UploadResult(UploadResultCode.FAILED, response == null ? "no answer" : "http " + response.code);
            }
            JSONObject answer = new JSONObject(new String(response.body, "UTF-8"));
            return new UploadResult(answer.optInt("retCode") == 200 ? UploadResultCode.SUCCESS : UploadResultCode.FAILED, answer.optString("msg"));
        } catch (Exception e) {
            return new UploadResult(UploadResultCode.FAILED, String.valueOf(e));
        }
    }
}
