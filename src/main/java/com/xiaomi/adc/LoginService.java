/*
 * Builds and parses the account server exchanges. buildSdkInitRequest makes a signed form,
 * parseSdkInitResponse reads the init answer and loads its serviceInfo, and loginWithCode posts an
 * OAuth code, checks both parts of the answer and stores them through AccountManager. Failures
 * come back as null, as a MiAdcError inside Result, or as IllegalStateException, never as checked
 * exceptions.
 */
package com.xiaomi.adc;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Account server calls: the SDK init (which carries the crash notice) and the OAuth code
 * exchange. Requests are forms; answers are JSON.
 */
final class LoginService {

    private LoginService() {
    }

    /**
     * The app, its package and the SDK version, signed with the app key (HMAC-SHA1 of the form,
     * sent last as sign).
     */
    static String buildSdkInitRequest(Context context, Long appId, String pkg, String appKey) {
        try {
            String form = "appId=" + appId + "&packageName=" + URLEncoder.encode(pkg, "UTF-8")
                    + "&sdkVersion=MIO_SDK_ADC_1.6.0&deviceId=" + DeviceInfo.getDeviceId()
                    + "&" + SdkConstants.timestampKey + "=" + System.currentTimeMillis();
            // The signature covers the form exactly as sent, so the form must not change after
            // this line.
            return form + "&sign=" + HmacSigner.hmacSha1Hex(form.getBytes("UTF-8"), appKey);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when the body is not a whole answer. An answer may also name the game service version
     * the server wants (serviceInfo).
     */
    static SdkInitResponse parseSdkInitResponse(byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body, "UTF-8"));
            // serviceInfo is loaded before the answer is parsed, so it is kept even when fromJson
            // then fails and null is returned.
            ServiceInfo.getInstance().load(json.optJSONObject("serviceInfo"));
            return SdkInitResponse.fromJson(json);
        } catch (Exception e) {
            SdkLog.error("MiAdc", "parseSdkInitResponse: " + e);
            return null;
        }
    }

    /**
     * Trades the code from the OAuth page for the account and its service token, and keeps
     * them as the signed-in account. The answer is {oauth, serviceToken}, each with its own code.
     */
    static Result<Boolean> loginWithCode(Activity activity, Long appId, String code) {
        try {
            // The code is encoded because it comes from a redirect URL and may hold characters
            // that have a meaning in a form.
            String form = "appId=" + appId + "&code=" + URLEncoder.encode(code, "UTF-8") + "&deviceId=" + DeviceInfo.getDeviceId();
            HttpRequest request = HttpRequest.create(Config.getHostUrl() + SdkConstants.loginPath,
                    HttpRequest.HttpMethod.POST, form.getBytes("UTF-8"), null, true);
            HttpResponse response = HttpRequester.send(request);
            // A null response and a non-200 status share error 102004; only the status case
            // carries the code.
            if (response == null) {
                return new Result<>(new MiAdcError(102004, "login got null"));
            }
            if (response.code != 200) {
                return new Result<>(new MiAdcError(102004, response.code, "http get " + response.code));
            }
            JSONObject json = new JSONObject(new String(response.body, "UTF-8"));
            OauthLoginResult oauth = OauthLoginResult.fromJson(json.getJSONObject("oauth"));
            ServiceTokenResult token = ServiceTokenResult.fromJson(json.getJSONObject("serviceToken"));
            // Either part failing gives 102005 with the oauth code and text, even when it was the
            // token that failed.
            if (oauth.code != 200 || token.retCode != 200) {
                return new Result<>(new MiAdcError(102005, oauth.code, oauth.toString()));
            }
            // setAccount throws on a token it cannot turn into an account, and the catch below
            // turns that into 102005 as well.
            AccountManager.getInstance().setAccount(activity, oauth, token);
            return new Result<>(true);
        } catch (Exception e) {
            return new Result<>(new MiAdcError(102005, "login failed: " + e));
        }
    }
}
