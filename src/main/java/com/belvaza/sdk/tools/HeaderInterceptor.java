/*
 * OkHttp interceptor that adds clientInfo, token and clientInfoSign headers to every request. The
 * signature is computed over the clientInfo actually sent, after any trimming for the notice
 * endpoint, so the header and its signature always match.
 */
package com.belvaza.sdk.tools;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();

        String urlStr = original.url().encodedPath();
        String clientInfo = Functions.getClientInfo();
        // For the current-notice path, the text from ";macAddr" up to but not including
        // ";uniqueId" is cut out, so "a;macAddr=x;uniqueId=y" becomes "a;uniqueId=y". If
        // ";uniqueId" does not follow, nothing is removed.
        if (urlStr.contains("pass/game/notice/getCurrent")) {
            // get公告不需要传mac地址
            Pattern macPattern = Pattern.compile(";macAddr.*?(?=;uniqueId)");
            Matcher matcher = macPattern.matcher(clientInfo);
            if (matcher.find()) {
                clientInfo = clientInfo.replace(matcher.group(), "");
            }
        }

        requestBuilder.addHeader("clientInfo", clientInfo);
        requestBuilder.addHeader("token", UserStorage.getToken());
        requestBuilder.addHeader("clientInfoSign", Functions.getHeadInfoSign(clientInfo));

        // body里有token时，也加到请求头里
        if (original.body() instanceof FormBody) {
            FormBody body = (FormBody) original.body();
            for (int i = 0; i < body.size(); i++) {
                if (body.encodedName(i).equals("token")) {
                    // header() replaces the token added above, so a token field in a form body
                    // takes priority. Its URL-encoded value is used exactly as it appears in the
                    // body.
                    requestBuilder.header("token", body.encodedValue(i));
                    LogUtil.logInfo("body增加头部token");
                    break;
                }
            }
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
