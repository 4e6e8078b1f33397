package com.melsaria.powermanager.utils;

import com.google.gson.Gson;

/**
 * JSON 转换工具类
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Binds the JSON text to the class by field name; keys the class lacks are skipped.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
