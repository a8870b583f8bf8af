/*
 * Contract for the analytics plugin, type 5. It submits named events, sets or clears properties
 * shared across events, reports preset properties, and handles first-install and post-login
 * notifications.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.Map;

public interface YSMixIAnalytics extends YSMixIPlugin {

    public static final int PLUGIN_TYPE = 5;

    void submitEvent(String eventName, Map<String, Object> params);

    void setPublicEventProperties(Map<String, Object> params);

    void clearPublicEventProperties();

    Map<String, Object> getPresetProperties();

    void firstInstall(Map<String, Object> params);

    void afterLogin(YSMixLoginInfo loginInfo);

    String getAnalyticsChannel();

}
