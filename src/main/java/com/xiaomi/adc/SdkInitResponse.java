/*
 * Holds the parsed reply to an SDK init request, a return code plus an optional crash notice,
 * which fromJson builds from a JSONObject.
 */
package com.xiaomi.adc;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * SDK初始化请求的响应参数
 */
public final class SdkInitResponse implements Serializable {
    public int retCode;
    /**
     * Null when the reply had no crashNotice object.
     */
    CrashNotice crashNotice;

    public static SdkInitResponse fromJson(JSONObject obj) {
        SdkInitResponse rsp = new SdkInitResponse();
        // optInt yields 0 when retCode is missing or not a number.
        rsp.retCode = obj.optInt("retCode");
        // A response without a crashNotice object has no notice to show.
        JSONObject noticeObj = obj.optJSONObject("crashNotice");
        if (noticeObj == null) {
            return rsp;
        }
        CrashNotice notice = new CrashNotice();
        // Missing notice fields become empty strings or 0, never null.
        notice.crashContent = noticeObj.optString("crashContent");
        notice.crashContentUrl = noticeObj.optString("crashContentUrl");
        notice.crashRetCode = noticeObj.optInt("crashRetCode");
        notice.crashTitle = noticeObj.optString("crashTitle");
        notice.isInterception = noticeObj.optInt("isInterception");
        rsp.crashNotice = notice;
        return rsp;
    }

    @Override
    public String toString() {
        return "SdkInitRsp{" +
                "retCode=" + retCode +
                ", crashNotice=" + crashNotice +
                '}';
    }

    /**
     * Plain holder, filled only by fromJson.
     */
    public final static class CrashNotice implements Serializable {
        int crashRetCode;
        String crashTitle;
        String crashContent;
        String crashContentUrl;
        int isInterception;
    }
}
