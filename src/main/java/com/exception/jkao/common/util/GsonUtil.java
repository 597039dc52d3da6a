package com.exception.jkao.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversion with Gson.
 */
public class GsonUtil {
    /**
     * Gson is thread-safe, so one shared instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    public static Gson buildGson() {
        return GSON;
    }

    public static String returnJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T paraJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Parses a JSON array into a list of cls; null or empty text gives an empty list.
     */
    public static <T> List<T> paraListJson(String json, Class<T> cls) {
        // The parameterized type makes items real cls objects, not maps. Gson gives null for null
        // or empty text, and malformed text still throws JsonSyntaxException.
        List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
