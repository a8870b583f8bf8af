package com.xiaomi.adc;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * SDK初始化请求的响应参数
 */
public final class SdkInitResponse implements Serializable {
    /**
     * Missing numeric keys read as 0 and missing strings as "".
     */
    public int retCode;
    CrashNotice crashNotice;

    public static SdkInitResponse fromJson(JSONObject obj) {
        SdkInitResponse rsp = new SdkInitResponse();
        rsp.retCode = obj.optInt("retCode");
        // The response must carry a crashNotice object; without it the next line throws
        // NullPointerException.
        JSONObject noticeObj = obj.optJSONObject("crashNotice");
        CrashNotice notice = new CrashNotice();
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

    public final static class CrashNotice implements Serializable {
        int crashRetCode;
        String crashTitle;
        String crashContent;
        String crashContentUrl;
        int isInterception;
    }
}
