/*
 * Parses a JSON string into whatever type the caller names. One overload uses a default Gson. The
 * other builds a Gson with a map of per-class adapters registered before parsing.
 */
package com.gz.inital.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * gson 解析, 返回调用者需要的类型
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Each adapter (a JsonSerializer or JsonDeserializer from the serializable package) is
     * registered for the class it is keyed by.
     */
    public static <T> T fromJson(String json, Type type, Map<Class, Object> adapters) {
        // A new builder is made on every call, so adapters passed here affect only this one parse.
        GsonBuilder builder = new GsonBuilder();
        for (Map.Entry<Class, Object> entry : adapters.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        return builder.create().fromJson(json, type);
    }
}
