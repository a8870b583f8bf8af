/*
 * Rebuilds each outgoing OkHttp request with three added headers before passing it on through the
 * chain.
 */
package com.ys.sdk.utils;

import android.os.Build;

import com.ys.sdk.SdkBuildConfig;
import com.ys.sdk.bean.YSMixConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds to every mix request the client info, its signature and the login token.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        YSMixConfig config = YSMixConfig.getInstance();
        // Built anew for every request, so a changed subId or token shows up on the next call.
        String clientInfo = "sdkVersion=android-" + SdkBuildConfig.VERSION_NAME
                + ";sysVersion=" + Build.VERSION.RELEASE
                + ";subId=" + YSMixFunctions.getHeaderChannelInfo();
        // The sign is the MD5 of clientInfo followed directly by appId and appSecret, with no
        // separators. addHeader appends, so a request that already carries one of these names ends
        // up with two values.
        Request request = chain.request().newBuilder()
                .addHeader("clientInfo", clientInfo)
                .addHeader("clientInfoSign", SignatureUtils.md5(clientInfo + config.appId + config.appSecret))
                .addHeader("token", YSMixDataUtils.getToken())
                .build();
        return chain.proceed(request);
    }
}
