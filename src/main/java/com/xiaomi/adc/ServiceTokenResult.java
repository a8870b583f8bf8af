/*
 * Carries the result of a service-token request: fromJson reads it from JSON, toJson writes it
 * back, and toString prints every field.
 */
package com.xiaomi.adc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取serviceToken的返回值
 */
public final class ServiceTokenResult {
    /**
     * appAccountId, serviceToken and retCode are the fields other classes can read directly; the
     * rest are private and reachable only through toJson and toString.
     */
    long appAccountId;
    private String nickName;
    private String session;
    private long lastLoginTime;
    private String errMsg;
    String serviceToken;
    private boolean isRealName;
    private boolean isAdult;
    private boolean isNewUser;
    private String unionId;
    private int riskCode;
    private String riskMsg;
    private int action;
    public int retCode;
    private String msg;

    /**
     * A missing key becomes a default rather than an error: 0 for numbers, false for booleans and
     * an empty string for text, so a reply of {} yields retCode 0 and an empty serviceToken.
     */
    public static ServiceTokenResult fromJson(JSONObject obj) {
        ServiceTokenResult result = new ServiceTokenResult();
        result.retCode = obj.optInt("retCode");
        result.appAccountId = obj.optLong("appAccountId");
        result.nickName = obj.optString("nickName");
        result.session = obj.optString("session");
        result.lastLoginTime = obj.optLong("lastLoginTime");
        result.errMsg = obj.optString("errMsg");
        result.serviceToken = obj.optString("serviceToken");
        result.isRealName = obj.optBoolean("isRealName");
        result.isAdult = obj.optBoolean("isAdult");
        result.isNewUser = obj.optBoolean("isNewUser");
        result.unionId = obj.optString("unionId");
        result.riskCode = obj.optInt("riskCode");
        result.riskMsg = obj.optString("riskMsg");
        result.action = obj.optInt("action");
        result.msg = obj.optString("msg");
        return result;
    }

    /**
     * Writes every field that fromJson reads except errMsg, so fromJson applied to this output
     * gives an empty errMsg.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("retCode", retCode);
            obj.put("appAccountId", appAccountId);
            obj.put("nickName", nickName);
            obj.put("session", session);
            obj.put("lastLoginTime", lastLoginTime);
            obj.put("serviceToken", serviceToken);
            obj.put("isRealName", isRealName);
            obj.put("isAdult", isAdult);
            obj.put("isNewUser", isNewUser);
            obj.put("unionId", unionId);
            obj.put("riskCode", riskCode);
            obj.put("riskMsg", riskMsg);
            obj.put("action", action);
            obj.put("msg", msg);
        } catch (JSONException e) {
            // On failure the keys put so far are still returned as a partial object.
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public String toString() {
        return "ServiceTokenResult{" +
                "appAccountId=" + appAccountId +
                ", nickName='" + nickName + '\'' +
                ", session='" + session + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", errMsg='" + errMsg + '\'' +
                ", serviceToken='" + serviceToken + '\'' +
                ", isRealName=" + isRealName +
                ", isAdult=" + isAdult +
                ", isNewUser=" + isNewUser +
                ", unionId='" + unionId + '\'' +
                ", riskCode=" + riskCode +
                ", riskMsg='" + riskMsg + '\'' +
                ", action=" + action +
                ", retCode=" + retCode +
                ", message=" + msg +
                '}';
    }

}
