/*
 * Converts between JSON text and Java objects with one shared Gson instance, plus an org.json
 * lookup of a single field. The parse helpers differ in error handling: fromJsonWithType and
 * fromJsonObject print a JsonSyntaxException and return null, while fromJson, fromJsonToMap and
 * parseJson let it reach the caller.
 */
package com.ys.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class GsonUtils2 {

    /**
     * Assigned once here and never reassigned in this class, so the null checks in fromJson and
     * fromJsonToMap always take the parsing branch.
     */
    private static Gson gson = new Gson();

    private GsonUtils2() {

    }

    /**
     * 将Json数据解析成相应的映射对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (gson != null) {
            return gson.fromJson(json, classOfT);
        }
        return null;
    }

    public static Object fromJsonWithType(String json, Type type) {
        Object result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return Json String
     */
    public static String toJson(Object src) {
        String json = null;
        if (src == null) {
            // A null source is serialized as JsonNull, so the result is the text null rather than
            // a null reference.
            json = gson.toJson(JsonNull.INSTANCE);
        } else {
            try {
                json = gson.toJson(src);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * @return key对应的Json String
     */
    public static String getJsonField(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key or unparsable json throws into the catch below, which returns null.
            return jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将json字符串解析输出到map
     */
    public static <T> Map<String, T> fromJsonToMap(String json, Class<T> valueClass) {
        Map<String, T> map = null;
        if (gson != null) {
            // Builds Map<String, valueClass> at runtime so each value is parsed as valueClass;
            // with Integer, {"a":1} becomes a map from a to 1.
            Type type = TypeToken.getParameterized(Map.class, String.class, valueClass).getType();
            map = gson.fromJson(json, type);
        }
        return map;
    }

    public static <T> Object fromJsonObject(String json, Class<T> cls) {
        Object obj = null;
        try {
            obj = gson.fromJson(json, (Type) cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }
}
