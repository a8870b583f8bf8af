package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvaza.sdk.BelvazaApi;

/**
 * 数据持久化到SharedPreferences. Created on first use, which needs BelvazaApi.init to have run.
 */
public class SharedPrefs {
    private static SharedPrefs instance;
    private SharedPreferences preferences;

    private SharedPrefs() {
        preferences = BelvazaApi.getInstance().getContext().getApplicationContext()
                .getSharedPreferences("ys_mix_sdk_preference", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    /**
     * A missing key gives "", not null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
