/*
 * Caches the application's meta-data Bundle in a lazily created singleton and turns plugin keys in
 * it into instances by reflection. init clears the cache and reloads it. getPlugin reads only what
 * was loaded, so it returns null until init or getMetaData has run once. createPlugin passes the
 * context held by YSMixSDK to each constructor, so YSMixSDK must hold that context before any
 * plugin is made.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the application meta-data and creates the plugins it names. Each plugin type has its own
 * key holding a class name; the analytics key holds a comma-separated list. Plugin classes need a
 * public constructor taking the Activity passed to YSMixSDK.init.
 */
public class MetaDataManager {

    public static final String USER_PLUGIN_KEY = "YS_MIX_USER_PLUGIN";
    public static final String PAY_PLUGIN_KEY = "YS_MIX_PAY_PLUGIN";
    public static final String PUSH_PLUGIN_KEY = "YS_MIX_PUSH_PLUGIN";
    public static final String SHARE_PLUGIN_KEY = "YS_MIX_SHARE_PLUGIN";
    public static final String ANALYTICS_PLUGIN_KEY = "YS_MIX_ANALYTICS_PLUGIN";
    public static final String DOWNLOAD_PLUGIN_KEY = "YS_MIX_DOWNLOAD_PLUGIN";
    public static final String CUSTOMER_SERVICE_PLUGIN_KEY = "YS_MIX_CUSTOMER_SERVICE_PLUGIN";
    public static final String CHANNEL_MARKET_PLUGIN_KEY = "YS_MIX_CHANNEL_MARKET_PLUGIN";

    /**
     * Meta-data key of each plugin type, indexed by type id (1 user ... 8 channel market).
     */
    private static final String[] PLUGIN_KEYS = {null, USER_PLUGIN_KEY, PAY_PLUGIN_KEY,
            PUSH_PLUGIN_KEY, SHARE_PLUGIN_KEY, ANALYTICS_PLUGIN_KEY, DOWNLOAD_PLUGIN_KEY,
            CUSTOMER_SERVICE_PLUGIN_KEY, CHANNEL_MARKET_PLUGIN_KEY};

    private static MetaDataManager instance;

    private Bundle metaData;

    private MetaDataManager() {
    }

    /**
     * Creates the instance on the first call, without locking.
     */
    public static MetaDataManager getInstance() {
        if (instance == null) {
            instance = new MetaDataManager();
        }
        return instance;
    }

    /**
     * Reads the meta-data again, so a later call sees the current manifest.
     */
    public void init(Context context) {
        // Clearing first forces getMetaData past its cache check.
        metaData = null;
        getMetaData(context);
    }

    /**
     * Never null: an application without meta-data, or one that cannot be read, gives an empty
     * bundle.
     */
    public Bundle getMetaData(Context context) {
        // Once metaData is set, this method never reloads it; only init clears it.
        if (metaData == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (metaData == null) {
                metaData = new Bundle();
            }
        }
        return metaData;
    }

    /**
     * Creates the plugin of the given type, or returns null when the meta-data names none or the
     * class cannot be created. Type 5 returns a List of every analytics plugin that could be
     * created.
     */
    public Object getPlugin(int type) {
        // Type ids run from 1 to 8. Zero, negatives, anything past the key table and a manager
        // that was never loaded all give null.
        if (type <= 0 || type >= PLUGIN_KEYS.length || metaData == null) {
            return null;
        }
        // getString gives null for a missing key, and also for a value stored as another type such
        // as an integer.
        String classNames = metaData.getString(PLUGIN_KEYS[type]);
        // For analytics the result is a List, possibly empty but never null, so callers must cast
        // according to the type.
        if (type == YSMixIAnalytics.PLUGIN_TYPE) {
            List<Object> plugins = new ArrayList<>();
            if (classNames != null) {
                // Names are trimmed, so "a.B, c.D" gives two plugins. An empty piece, as in
                // "a.B,,c.D", is skipped by createPlugin.
                for (String className : classNames.split(",")) {
                    Object plugin = createPlugin(className.trim());
                    if (plugin != null) {
                        plugins.add(plugin);
                    }
                }
            }
            return plugins;
        }
        // Every other type takes the whole value as one class name, untrimmed.
        return createPlugin(classNames);
    }

    private Object createPlugin(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(className);
            // Needs a public constructor whose parameter type is exactly Activity, because
            // getConstructor does not match a constructor declared with a Context parameter.
            return pluginClass.getConstructor(Activity.class).newInstance(YSMixSDK.getInstance().getContext());
        } catch (ReflectiveOperationException | LinkageError e) {
            LogUtils.logError("plugin " + className + " not created: " + e);
            return null;
        }
    }
}
