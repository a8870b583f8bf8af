/*
 * Reads the app's manifest meta-data and builds two sets of listeners from comma-separated class
 * names: application listeners, kept in a static list, and third-party SDK listeners, handed to
 * the shared ThirdSdkListenerManager. Each class is created by reflection. Names that are empty or
 * cannot be created are skipped. Later application lifecycle events are forwarded to the
 * application listeners in the order they were listed. initialize must run before the dispatch
 * methods, because the listener list stays null until loadProxies creates it.
 */
package com.ys.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIApplicationListener;
import com.ys.sdk.baseinterface.YSMixThirdSDKListener;
import com.ys.sdk.bean.YSMixChannelConfig;
import com.ys.sdk.plugin.YSMixOAID;
import com.ys.sdk.ui.ActivationDialogFragment;
import com.ys.sdk.utils.ThirdSdkListenerManager;

import java.util.ArrayList;
import java.util.List;

public class ApplicationProxy {

    private static final String APPLICATION_PROXY_NAME_KEY = "YS_MIX_APPLICATION_PROXY_NAME";
    private static final String THIRD_SDK_IMPL_KEY = "YS_MIX_THIRD_SDK_IMPL";
    /**
     * Holds the meta-data bundle most recently read by loadProxies.
     */
    private static Bundle metaData;
    /**
     * Starts as null and is replaced by a fresh list on each loadProxies call, so calling
     * initialize again does not add duplicate listeners.
     */
    private static List<YSMixIApplicationListener> applicationListeners = null;

    /**
     * Returns null when the name is empty or the class cannot be found or created, and loadProxies
     * skips null results. The named class needs an accessible no-argument constructor.
     */
    private static YSMixIApplicationListener createApplicationListener(String proxyName) {
        if (proxyName != null && !YSMixSDKTools.isNullOrEmpty(proxyName)) {
            try {
                Class<?> proxyClass = Class.forName(proxyName);
                return (YSMixIApplicationListener) proxyClass.newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Clears the static loginNeeded flag at the start of every initialize.
     */
    private static void resetUiState() {
        ActivationDialogFragment.loginNeeded = false;
    }

    public static void dispatchProxyCreate(Application application) {
        // Listeners are called in the order their names appear in the meta-data value.
        for (YSMixIApplicationListener listener : applicationListeners) {
            listener.onProxyCreate(application);
        }
    }

    private static void loadProxies(Context context) {
        applicationListeners = new ArrayList<>();
        metaData = MetaDataManager.getInstance().getMetaData(context);
        // For example, the value "a.B,,c.D" splits into "a.B", "" and "c.D", and the empty middle
        // entry is skipped. Names are not trimmed, so " c.D" fails Class.forName and is left out.
        if (metaData.containsKey(APPLICATION_PROXY_NAME_KEY)) {
            String[] applicationProxyNames = metaData.getString(APPLICATION_PROXY_NAME_KEY).split(",");
            for (String proxyName : applicationProxyNames) {
                if (!TextUtils.isEmpty(proxyName)) {
                    Log.d("Mix", "add a new application listener: " + proxyName);
                    YSMixIApplicationListener proxy = createApplicationListener(proxyName);
                    if (proxy != null) {
                        applicationListeners.add(proxy);
                    }
                }
            }
        }
        // The manager was cleared in initialize, so this repopulates it from scratch.
        if (metaData.containsKey(THIRD_SDK_IMPL_KEY)) {
            String[] thirdSdkImplNames = metaData.getString(THIRD_SDK_IMPL_KEY).split(",");
            for (String implName : thirdSdkImplNames) {
                if (!TextUtils.isEmpty(implName)) {
                    Log.d("Mix", "add a new ThirdSDKInitListener: " + implName);
                    YSMixThirdSDKListener listener = createThirdSdkListener(implName);
                    if (listener != null) {
                        ThirdSdkListenerManager.getInstance().addListener(listener);
                    }
                }
            }
        }
        // onProxyAttachBaseContext is sent only after both listener sets are built.
        for (YSMixIApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(context);
        }
    }

    public static void dispatchConfigurationChanged(Configuration newConfig) {
        for (YSMixIApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Works the same way as createApplicationListener, but casts the instance to the third-party
     * SDK listener type.
     */
    private static YSMixThirdSDKListener createThirdSdkListener(String implName) {
        if (implName != null && !YSMixSDKTools.isNullOrEmpty(implName)) {
            try {
                Class<?> implClass = Class.forName(implName);
                return (YSMixThirdSDKListener) implClass.newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void initialize(Context context) {
        // Order matters here: stale state is cleared first, then MetaDataManager is initialised
        // before loadProxies queries it, and the OAID plugin is loaded before it is initialised.
        resetUiState();
        ThirdSdkListenerManager.getInstance().clearListeners();
        YSMixChannelConfig.loadFromManifest(context);
        MetaDataManager.getInstance().init(context);
        loadProxies(context);
        YSMixOAID.getInstance().loadPlugin();
        YSMixOAID.getInstance().init();
    }
}
