/*
 * Builds signed form bodies for pay-server order calls and decodes the server's encrypted answers.
 * Every request goes through signedForm, which reads the signed-in token from AccountManager and
 * the static appId and signKey, so both statics must be set and an account signed in before any
 * call. getTransactionData is the only method here that also sends: it posts the form, checks the
 * HTTP status, then passes the body to decryptResponse and parses the plaintext as
 * TransactionData. Failures come back as a Result carrying a MiAdcError code instead of an
 * exception.
 */
package com.xiaomi.adc;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pay server calls. A request is a form with the app, the signed-in account, a nonce and the
 * time, signed with signKey (HMAC-SHA1 of the form, sent last as sign). An answer is
 * {retCode, msg, data}; data is the JSON answer, AES encrypted under the MD5 of signKey and
 * written as dotted Base64.
 */
final class OrderApi {
    static Long appId;
    /**
     * Used in two ways: its decimal text is the HMAC-SHA1 key for signing, and the MD5 of that
     * text is the 16-byte AES key for answers.
     */
    static Long signKey;

    private OrderApi() {
    }

    static Result<String> buildCreateOrderRequest(Activity activity, MiBuyInfo buyInfo) {
        // The LinkedHashMap keeps insertion order, and signedForm appends and signs these fields
        // in that order, after the common fields.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cpOrderId", buyInfo.getCpOrderId());
        params.put("cpUserInfo", buyInfo.getCpUserInfo());
        params.put("amount", String.valueOf(buyInfo.getAmount()));
        params.put("packageName", activity.getPackageName());
        return signedForm(params);
    }

    static Result<String> buildQueryOrderRequest(Activity activity, String orderId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", orderId);
        return signedForm(params);
    }

    /**
     * Asks for what one payment method needs to pay the order: the H5 page for WXMWEB, the
     * wallet order string for ALIPAY.
     */
    static Result<TransactionData> getTransactionData(Activity activity, MiAdcOrder order, String payType) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderId", order.orderId);
        params.put("payType", payType);
        Result<String> form = signedForm(params);
        if (form.hasError()) {
            return new Result<>(form.error);
        }
        // The same path names the endpoint and prefixes any error message from decryptResponse.
        String path = "/order-manager/order/v1/getTransactionData";
        HttpRequest request = HttpRequest.create(Config.getPayUrl() + path, HttpRequest.HttpMethod.POST, form.data.getBytes(), null, true);
        HttpResponse response = HttpRequester.send(request);
        if (response == null) {
            return new Result<>(new MiAdcError(103007, "get transaction got null"));
        }
        if (response.code != 200) {
            return new Result<>(new MiAdcError(103008, response.code, "http get " + response.code));
        }
        // An HTTP 200 can still carry a failing retCode, and decryptResponse turns that into error
        // 103003.
        Result<String> json = decryptResponse(response.body, path);
        if (json.hasError()) {
            return new Result<>(json.error);
        }
        TransactionData info = TransactionData.fromJson(json.data);
        // fromJson returns null only when the plaintext is not a JSON object, which is reported as
        // 103000 with the plaintext attached.
        return info == null ? new Result<TransactionData>(new MiAdcError(103000, "parse transaction null " + json.data)) : new Result<>(info);
    }

    static Result<String> decryptResponse(byte[] body, String path) {
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            // optInt reads a missing retCode as 0, so it fails here just as any other non-200
            // value does.
            int retCode = json.optInt("retCode");
            if (retCode != 200) {
                return new Result<>(new MiAdcError(103003, retCode, path + ": " + json.optString("msg")));
            }
            // MD5 always yields 16 bytes. Any Base64, key or padding error in the next line is
            // caught below as 103005.
            byte[] key = HashUtils.md5Bytes(String.valueOf(signKey).getBytes("UTF-8"));
            byte[] data = AesUtils.decrypt(Base64Utils.decodeBase64Dotted(json.optString("data")), key);
            return new Result<>(new String(data, "UTF-8"));
        } catch (Exception e) {
            return new Result<>(new MiAdcError(103005, path + ": " + e));
        }
    }

    private static Result<String> signedForm(Map<String, String> params) {
        TokenInfo token = AccountManager.getInstance().tokenInfo;
        if (token == null) {
            return new Result<>(new MiAdcError(103004, "no signed-in account"));
        }
        try {
            // appId and uid are numbers and are written raw. Only the session and the caller's
            // values are URL-encoded.
            StringBuilder form = new StringBuilder("appId=").append(appId);
            form.append('&').append(SdkConstants.uidKey).append('=').append(token.uid);
            form.append('&').append(SdkConstants.sessionKey).append('=').append(URLEncoder.encode(token.session, "UTF-8"));
            form.append("&nonceStr=").append(HashUtils.randomId());
            form.append('&').append(SdkConstants.timestampKey).append('=').append(System.currentTimeMillis());
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Values are URL-encoded, so "a b&c" becomes a+b%26c and cannot add fields.
                // String.valueOf turns a null value into the text null.
                form.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // The signature covers the form exactly as built, including the random nonce and the
            // millisecond timestamp. Nothing may be appended or reordered before this line.
            String sign = HmacSigner.hmacSha1Hex(form.toString().getBytes("UTF-8"), String.valueOf(signKey));
            // sign is appended after signing, so it is the last field and is not part of what it
            // signs.
            return new Result<>(form.append("&sign=").append(sign).toString());
        } catch (Exception e) {
            return new Result<>(new MiAdcError(103004, "sign failed: " + e));
        }
    }
}
