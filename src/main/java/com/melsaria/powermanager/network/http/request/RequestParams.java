package com.melsaria.powermanager.network.http.request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：字符串参数，以及放在 JSON 请求体里的参数列表。Null values are kept and left out
 * when the request is built.
 */
public class RequestParams {

    final Map<String, String> urlParams = new LinkedHashMap<>();
    final Map<String, List<RequestParams>> listParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void putList(String key, List<RequestParams> list) {
        listParams.put(key, list);
    }
}
