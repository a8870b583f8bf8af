/*
 * Builds the two SDK requests and sends each as a GET query string to a path under EnvConfig's
 * base URL. Each raw response becomes exactly one GMCallback outcome. HttpUtil delivers its
 * callbacks on the main thread, so the GMCallback methods run there too. Transport failures pass
 * HttpUtil's code and message straight on, so callers only ever see success or a code/message
 * pair.
 */
package com.ys.gm.utils;

import com.google.gson.Gson;
import com.belvaza.sdk.model.NormalResult;
import com.ys.gm.callback.GMCallback;
import com.xiaomi.adc.HashUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GMApi {


    public static void getGateway(String version, String appId, final GMCallback<String> callback) {
        LogUtil.log("get gateway");

        Map<String, String> param = new HashMap<>();

        param.put("version", version);
        param.put("appId", appId);

        HttpUtil.getWithParams(EnvConfig.getInstance().baseUrl + "gateway", param, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String respString) {

                LogUtil.log("get gateway :" + respString);

                try {
                    JSONObject json = new JSONObject(respString);
                    // A nonzero errorCode is a refusal from the server; the number becomes a
                    // string, e.g. 3 becomes "3", with errorMsg as the reason.
                    int result = json.getInt("errorCode");

                    if(result != 0)
                    {
                        String reason = json.getString("errorMsg");
                        callback.onFailure(result + "", reason);
                       return;
                    }

                    // A missing data field or malformed JSON lands in the catch below and reaches
                    // the caller as ERROR_CODE_NETWORK with the link-error message.
                    String data = json.getString("data");

                    callback.onSuccess(data);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(HttpUtil.ERROR_CODE_NETWORK, HttpUtil.MSG_LINK_ERROR);
                }
            }

            @Override
            public void onFailure(String code, String msg, IOException ex) {
                callback.onFailure(code, msg);
                LogUtil.log("get gateway failed : " + msg);
            }

            @Override
            public void onError(String code, String msg, String errorMsg) {
                callback.onFailure(code, msg);
                LogUtil.log("get gateway failed : NoConnect, "+ msg);
            }
        });
    }


    public static void getGift(String uidSign, String giftCode, final GMCallback callback){

        Map<String, String> param = new HashMap<>();

        param.put("uidSign", uidSign);
        param.put("key", giftCode);
        // The sign is HashUtils.md5HexOfString over uidSign directly followed by giftCode, with no
        // separator, so the order of the two matters.
        param.put("sign", HashUtils.md5HexOfString(uidSign + giftCode));

        HttpUtil.getWithParams(EnvConfig.getInstance().baseUrl + "operation/gift/getGiftByKey", param, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String respString) {
                LogUtil.log("giftCode : requestSuccess, " + respString);
                // Parsing is not wrapped here; an exception thrown from this onSuccess is caught
                // by HttpUtil.postSuccess and comes back as this callback's onFailure, which
                // reports the link-error message.
                NormalResult result = new Gson().fromJson(respString, NormalResult.class);

                if(result.isSuccess())
                {
                    // A granted gift carries no payload; callers get an empty string.
                    callback.onSuccess("");
                }
                else
                {
                    callback.onFailure(result.getErrorCode(), result.getErrorMsg());
                }

            }

            @Override
            public void onFailure(String code, String msg, IOException ex) {
                callback.onFailure(code, msg);
                // Logging comes after the callback, so it is skipped if the callback throws, since
                // postFailure discards that exception.
                LogUtil.log("giftCode : requestFailure, " + ex.getMessage());
            }

            @Override
            public void onError(String code, String msg, String errorMsg) {
                callback.onFailure(code, msg);
                LogUtil.log("giftCode : NoConnect, "+ msg);
            }
        });
    }

}
