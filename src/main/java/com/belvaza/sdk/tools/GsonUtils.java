/*
 * Sends class-based parsing and all serialization through GsonUtils2, and keeps a local Gson only
 * for parsing by Type.
 */
package com.belvaza.sdk.tools;

import com.google.gson.Gson;
import com.ys.sdk.utils.GsonUtils2;

import java.lang.reflect.Type;

/**
 * Json 与对象互转, through the mix core's GsonUtils2 where it behaves the same
 */
public class GsonUtils {
    /**
     * Only the Type overload uses this. Gson instances are thread-safe, so one shared instance
     * serves every caller.
     */
    private static Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GsonUtils2.fromJson(json, cls);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;RequestResult&lt;MOSMS&gt;&gt;() {}.getType(). Unlike
     * GsonUtils2.fromJsonWithType, a syntax error is thrown to the caller.
     */
    public static <T> T GsonToBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GsonUtils2.toJson(object);
    }
}
