package com.belvaza.sdk.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 与对象互转
 */
public class GsonUtils {
    private static Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;RequestResult&lt;MOSMS&gt;&gt;() {}.getType().
     */
    public static <T> T GsonToBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
