/*
 * Value object for a login response, mapped to and from JSON whose short keys (st, msg,
 * headimgurl) differ from the field names; toString gives a readable dump of the same fields.
 */
package com.xiaomi.adc;

import org.json.JSONException;
import org.json.JSONObject;

public final class OauthLoginResult {
    long uuid;
    String serviceToken;
    String mid;
    String nickName;
    String headImageUrl;
    private String message;
    public int code;

    /**
     * Missing keys do not throw: optInt and optLong yield 0 and optString an empty string, so an
     * absent code reads as 0.
     */
    public static OauthLoginResult fromJson(JSONObject param) {
        OauthLoginResult result = new OauthLoginResult();
        result.code = param.optInt("code");
        result.uuid = param.optLong("uuid");
        result.serviceToken = param.optString("st");
        result.nickName = param.optString("nickname");
        result.headImageUrl = param.optString("headimgurl");
        result.message = param.optString("msg");
        result.mid = param.optString("mid");
        return result;
    }

    /**
     * Writes the same keys that fromJson reads, so the output can be parsed back; a JSONException
     * is printed and whatever was already put is still returned.
     */
    public final String toJson() {
        JSONObject param = new JSONObject();
        try {
            param.put("code", this.code);
            param.put("uuid", this.uuid);
            param.put("st", this.serviceToken);
            param.put("nickname", this.nickName);
            param.put("headimgurl", this.headImageUrl);
            param.put("msg", this.message);
            param.put("mid", this.mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
       return param.toString();
    }

    @Override
    public final String toString() {
        return "OauthLoginResult{uuid=" + this.uuid + ", serviceToken='" + this.serviceToken + "', nickName='" + this.nickName + "', headImageUrl='" + this.headImageUrl + "', retCode=" + this.code + ", message=" + this.message + ", mid=" + this.mid + "}";
    }
}
