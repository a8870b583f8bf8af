/*
 * Fans analytics calls out to every analytics plugin supplied by MetaDataManager, and relays
 * payment results to registered pay callbacks. init must run first, because it loads the plugin
 * list and creates the callback list. Until then, every forwarding method returns without effect
 * and setPayCallbacks drops what it is given. Query methods answer from the first plugin that has
 * a value, and event methods call each plugin in list order.
 */
package com.ys.sdk.plugin;

import android.text.TextUtils;

import com.ys.sdk.MetaDataManager;
import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixAnalyticsPayCallback;
import com.ys.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YSMixAnalytics {

    private static YSMixAnalytics instance;

    /**
     * Null until init, and may stay null or empty when no analytics plugin is registered; every
     * method treats that as nothing to do.
     */
    private List<YSMixIAnalytics> analyticsPlugins;

    private List<YSMixAnalyticsPayCallback> payCallbacks;

    private YSMixAnalytics() {
    }

    public static YSMixAnalytics getInstance() {
        if (instance == null) {
            instance = new YSMixAnalytics();
        }
        return instance;
    }

    public void afterLogin(YSMixLoginInfo loginInfo) {
        if (analyticsPlugins == null || analyticsPlugins.size() == 0) {
            return;
        }
        for (YSMixIAnalytics analytics : analyticsPlugins) {
            analytics.afterLogin(loginInfo);
        }
    }

    public void clearPublicEventProperties() {
        if (analyticsPlugins == null || analyticsPlugins.size() == 0) {
            return;
        }
        for (YSMixIAnalytics analytics : analyticsPlugins) {
            analytics.clearPublicEventProperties();
        }
    }

    public void firstInstall(Map<String, Object> map) {
        if (analyticsPlugins == null || analyticsPlugins.size() == 0) {
            return;
        }
        for (YSMixIAnalytics analytics : analyticsPlugins) {
            analytics.firstInstall(map);
        }
    }

    /**
     * Returns the first non-empty channel string in plugin order, or null when there are no
     * plugins or every plugin reports null or empty. If the plugins return "" and then "abc", the
     * result is "abc".
     */
    public String getAnalyticsChannelInfo() {
        if (analyticsPlugins == null || analyticsPlugins.size() == 0) {
            return null;
        }
        for (YSMixIAnalytics analytics : analyticsPlugins) {
            String analyticsChannel = analytics.getAnalyticsChannel();
            if (!TextUtils.isEmpty(analyticsChannel)) {
                return analyticsChannel;
            }
        }
        return null;
    }

    /**
     * Returns the first non-null map from a plugin's getPresetProperties in list order, or null
     * when no plugin has one.
     */
    public Map<String, Object> getPresetProperties() {

        if (analyticsPlugins == null || analyticsPlugins.size() <= 0) {
            return null;
        }
        for (int i = 0; i < analyticsPlugins.size(); i++) {
            YSMixIAnalytics analytics = analyticsPlugins.get(i);
            if (analytics.getPresetProperties() != null) {
                return analytics.getPresetProperties();
            }
            if (i == analyticsPlugins.size() - 1) {
                return null;
            }
        }
        return null;

    }

    public void init() {
        payCallbacks = new ArrayList<>();
        // The registry result is cast through a raw List, so the entry for this plugin type has to
        // be a list of YSMixIAnalytics. An element of another type only fails when a method
        // iterates over it.
        analyticsPlugins = (List) MetaDataManager.getInstance().getPlugin(YSMixIAnalytics.PLUGIN_TYPE);
    }

    /**
     * Delivers a payment outcome to every registered callback, choosing onSuccess or onFailure by
     * isSuccess; all other arguments pass through unchanged and in the same order.
     */
    public void payCallback(final boolean isSuccess, final String orderID, final String couponCode,
                            String productID, final String productName, final int productCount, final String productDesc,
                            final String currencyType, final int orderAmount) {
        if (payCallbacks != null && payCallbacks.size() > 0) {
            for (YSMixAnalyticsPayCallback payCallback : payCallbacks) {
                if (isSuccess) {
                    payCallback.onSuccess(orderID, couponCode, productID, productName, productCount,
                            productDesc, currencyType, orderAmount);
                } else {
                    payCallback.onFailure(orderID, couponCode, productID, productName, productCount,
                            productDesc, currencyType, orderAmount);
                }
            }
        }
    }

    public void setPayCallbacks(YSMixAnalyticsPayCallback callback) {
        // Ignores registration before init and ignores duplicates as judged by contains, so a
        // callback object registered twice is still called once per payment.
        if (payCallbacks != null && !payCallbacks.contains(callback)) {
            payCallbacks.add(callback);
        }
    }

    public void setPublicEventProperties(Map<String, Object> map) {
        if (analyticsPlugins == null || analyticsPlugins.size() == 0) {
            return;
        }
        // Skips a null map entirely, unlike submitEvent, which forwards a null map to each plugin.
        if (map != null) {
            for (YSMixIAnalytics analytics : analyticsPlugins) {
                LogUtils.logDebug("setPublicEventProperties, parameters.size=" + map.size());
                analytics.setPublicEventProperties(map);
            }
        }
    }

    public void submitEvent(String eventName, Map<String, Object> map) {
        if (analyticsPlugins == null || analyticsPlugins.size() == 0) {
            return;
        }
        for (YSMixIAnalytics analytics : analyticsPlugins) {
            LogUtils.logDebug("submitEvent, eventId=" + eventName);
            analytics.submitEvent(eventName, map);
        }
    }

}
