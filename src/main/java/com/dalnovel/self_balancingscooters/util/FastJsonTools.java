package com.dalnovel.self_balancingscooters.util;

import com.google.gson.Gson;

/**
 * Json 转 Bean, handed on to Gson. Keys map to the bean's fields by name; a number or boolean
 * read into a String field keeps its text.
 */
public class FastJsonTools {
    private static final Gson GSON = new Gson();

    public static <T> T createJsonBean(String jsonString, Class<T> cls) {
        return GSON.fromJson(jsonString, cls);
    }
}
