/*
 * Application subclass that keeps the base context in a static field for getContext and forwards
 * lifecycle events to ApplicationProxy. It forwards initialization when the base context attaches,
 * then configuration changes and creation.
 */
package com.ys.sdk;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.ace.gshell.AceApplication;

public class YSMixApplication extends AceApplication {


    private static Context context = null;


    public static Context getContext() {
        return context;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before ApplicationProxy.initialize, so classes loaded during that
        // initialization can come from secondary dex files.
        MultiDex.install(this);

        YSMixApplication.context = base;
        ApplicationProxy.initialize(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ApplicationProxy.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ApplicationProxy.dispatchProxyCreate(this);
    }

}
