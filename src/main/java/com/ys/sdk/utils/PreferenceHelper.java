/*
 * Wraps one private SharedPreferences file, "ys_mix_sdk_preference", behind a lazily created
 * singleton with typed get and put methods. Every write goes through apply.
 */
package com.ys.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ys.sdk.YSMixApplication;

/**
 * 数据持久化到SharedPreferences
 */
public class PreferenceHelper {
    private static PreferenceHelper instance = null;

    private SharedPreferences preferences;

    /**
     * The application context comes from YSMixApplication.getContext, so getInstance must not be
     * called before that returns a context.
     */
    private PreferenceHelper() {
        // 初始化 SharedPreferences 实例
        preferences = YSMixApplication.getContext().getSharedPreferences("ys_mix_sdk_preference", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }

        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * A missing key reads as an empty string, so an absent value and a stored "" look the same.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
