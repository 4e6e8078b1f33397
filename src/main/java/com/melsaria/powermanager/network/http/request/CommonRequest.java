/*
 * toMap and toList call each other, so RequestParams lists nest to any depth as JSON arrays of
 * objects. Key order follows insertion, because LinkedHashMap is used throughout.
 */
package com.melsaria.powermanager.network.http.request;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 生成 GET（参数放在 URL 上）和 POST（JSON 请求体）请求
 */
public class CommonRequest {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static Request createGetRequest(String url, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a URL that is not http or https.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                // Null values are skipped, so a = "1" and b = null give ?a=1.
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    public static Request createPostJSONRequest(String url, RequestParams params) {
        // Null params give an empty JSON object, {}.
        return createPostRequest(url, GSON.toJson(toMap(params)));
    }

    public static Request createPostJSONRequest(String url, List<RequestParams> params) {
        // A null list reaches Gson as null and is sent as the text "null".
        return createPostRequest(url, GSON.toJson(toList(params)));
    }

    private static Request createPostRequest(String url, String json) {
        return new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build();
    }

    private static Map<String, Object> toMap(RequestParams params) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (params != null) {
            // Null string values are copied too, but Gson drops null map entries by default, so
            // they never reach the body.
            map.putAll(params.urlParams);
            for (Map.Entry<String, List<RequestParams>> entry : params.listParams.entrySet()) {
                // A key present in both maps ends up holding the list, since it is put after the
                // strings.
                map.put(entry.getKey(), toList(entry.getValue()));
            }
        }
        return map;
    }

    private static List<Map<String, Object>> toList(List<RequestParams> params) {
        if (params == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (RequestParams item : params) {
            list.add(toMap(item));
        }
        return list;
    }
}
