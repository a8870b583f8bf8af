/*
 * Keeps one process-wide, lazily created list of YSMixThirdSDKListener objects that callers
 * register and later read back.
 */
package com.ys.sdk.utils;

import com.ys.sdk.baseinterface.YSMixThirdSDKListener;

import java.util.ArrayList;
import java.util.List;

public class ThirdSdkListenerManager {
    private static ThirdSdkListenerManager instance = null;
    private List<YSMixThirdSDKListener> listeners = new ArrayList<>();

    private ThirdSdkListenerManager() {

    }

    public static ThirdSdkListenerManager getInstance() {
        if (instance == null) {
            instance = new ThirdSdkListenerManager();
        }

        return instance;
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void addListener(YSMixThirdSDKListener listener) {
        // Null listeners, and listeners already registered as judged by equals, are ignored, so
        // each listener appears at most once.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public List<YSMixThirdSDKListener> getListeners() {
        // Returns the live list, not a copy, so changes made by the caller alter the registry.
        return listeners;
    }
}
