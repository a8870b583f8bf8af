package com.ys.sdk.baseinterface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application events forwarded by ApplicationProxy to the listeners named in the meta-data
 * YS_MIX_APPLICATION_PROXY_NAME. Implementations need a public no-arg constructor.
 */
public interface YSMixIApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate(Application application);
}
